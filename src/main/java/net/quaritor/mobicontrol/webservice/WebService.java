/*
 * Posts a byte body to a URL, either with a callback or by waiting for the response body.
 */
package net.quaritor.mobicontrol.webservice;

import com.turbomanage.httpclient.AsyncCallback;

public interface WebService {

    void postAsync(String url, byte[] body, AsyncCallback callback);

    byte[] post(String url, byte[] body) throws WebServiceException;
}
