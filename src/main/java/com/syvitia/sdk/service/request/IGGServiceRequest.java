package com.syvitia.sdk.service.request;

import com.syvitia.sdk.error.IGGException;

import java.util.Map;

/**
 * One request to an SDK service: the URL builder of its path, its method, headers and parameters,
 * and the listener its answer goes to. Made with a {@link Builder}, sent by {@link IGGServiceCall}.
 */
public class IGGServiceRequest {
    private IGGServiceURLBuilder serviceURLBuilder;
    private Map<String, String> heads;
    private Map<String, String> parameters;
    private RequestMethod method;
    private IGGServiceRequestFinishListener requestFinishListener;

    public enum RequestMethod {
        GET,
        POST
    }

    public interface IGGServiceRequestFinishListener {
        /**
         * Called on the main thread: noneException() and the response body, or the transport error
         * (IGGService's codes) and null.
         */
        void onFinished(IGGException error, String body);
    }

    /**
     * This is a URL builder, not a URL; build() on it gives the URL.
     */
    public IGGServiceURLBuilder getServiceURLBuilder() {
        return serviceURLBuilder;
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public IGGServiceRequestFinishListener getRequestFinishListener() {
        return requestFinishListener;
    }

    /**
     * The builder fills a single request object. build() returns that same object each time, so
     * setters called after build() still change it.
     */
    public static class Builder {
        /**
         * Fields that are never set stay null.
         */
        private final IGGServiceRequest request = new IGGServiceRequest();

        public Builder serviceURLBuilder(IGGServiceURLBuilder serviceURLBuilder) {
            request.serviceURLBuilder = serviceURLBuilder;
            return this;
        }

        /**
         * Extra headers, or null for none.
         */
        public Builder heads(Map<String, String> heads) {
            request.heads = heads;
            return this;
        }

        public Builder parameters(Map<String, String> parameters) {
            request.parameters = parameters;
            return this;
        }

        public Builder method(RequestMethod method) {
            request.method = method;
            return this;
        }

        public Builder requestFinishListener(IGGServiceRequestFinishListener requestFinishListener) {
            request.requestFinishListener = requestFinishListener;
            return this;
        }

        public IGGServiceRequest build() {
            return request;
        }
    }
}
