package net.quaritor.mobicontrol.webservice;

import com.turbomanage.httpclient.HttpResponse;

public class WebServiceException extends Exception {
    public WebServiceException(HttpResponse response) {
        // A null response yields the message "HTTP -1: Unknown error"; otherwise the status code
        // and the response body are used.
        super(String.format("HTTP %d: %s", (response == null) ? -1 : response.getStatus(),
                (response == null) ? "Unknown error" : response.getBodyAsString()));
    }

    public WebServiceException(HttpResponse response, Throwable e) {
        super(String.format("HTTP %d: %s", (response == null) ? -1 : response.getStatus(),
                (response == null) ? "Unknown error" : response.getBodyAsString()), e);
    }
}
