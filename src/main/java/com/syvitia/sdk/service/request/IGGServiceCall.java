package com.syvitia.sdk.service.request;

import android.content.Context;

import java.util.HashMap;

/**
 * Sends IGGServiceRequests to the URL their builder makes, in the form of the given legacy
 * request, and hands the answer to the request's listener on the main thread. The legacy CGI form
 * is not signed, so the game id and secret key the call is made with are not used.
 */
public class IGGServiceCall {

    public IGGServiceCall(Context context, String gameId, String secretKey) {
    }

    public void call(final IGGServiceRequest request, IGGCGIServiceLegacyRequest legacyRequest) {
        String url = request.getServiceURLBuilder().build();
        // The request's heads are copied on each use; null heads mean the request carries no
        // headers at all, not even the default ones.
        IGGService.HeaderDelegate headers = request.getHeads() == null ? null : () -> new HashMap<>(request.getHeads());
        IGGService.GeneralRequestListener listener =
                (exception, statusCode, body) -> request.getRequestFinishListener().onFinished(exception, body);
        // Any method other than GET is sent as a form POST.
        if (request.getMethod() == IGGServiceRequest.RequestMethod.GET) {
            legacyRequest.getRequest(url, request.getParameters(), headers, listener);
        } else {
            legacyRequest.postRequest(url, request.getParameters(), headers, listener);
        }
    }
}
