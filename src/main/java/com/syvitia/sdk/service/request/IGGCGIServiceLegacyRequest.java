package com.syvitia.sdk.service.request;

/**
 * The legacy CGI form of a service request, IGGService's plain one: the parameters as an
 * application/x-www-form-urlencoded UTF-8 body (a POST) or as the query (a GET), null values left
 * out. It adds no signature: the callers sign what they send.
 */
public class IGGCGIServiceLegacyRequest extends IGGService {
}
