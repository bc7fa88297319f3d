// Stand-in for the Android flavour of basic-http-client (com.turbomanage.httpclient.android.AndroidHttpClient),
// which no registry serves: the served http-client-java AsyncHttpClient, with requests run on a
// background thread and the callback answered on the main thread.
package com.turbomanage.httpclient.android;

import android.os.Handler;
import android.os.Looper;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.AsyncRequestExecutor;
import com.turbomanage.httpclient.AsyncRequestExecutorFactory;
import com.turbomanage.httpclient.BasicRequestHandler;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.RequestHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidHttpClient extends AsyncHttpClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final AsyncRequestExecutorFactory FACTORY = new AsyncRequestExecutorFactory() {
        @Override
        public AsyncRequestExecutor getAsyncRequestExecutor(final AsyncHttpClient client, final AsyncCallback callback) {
            return new AsyncRequestExecutor() {
                @Override
                public void execute(final HttpRequest request) {
                    final Handler main = new Handler(Looper.getMainLooper());
                    EXECUTOR.execute(() -> {
                        try {
                            final HttpResponse response = client.tryMany(request);
                            main.post(() -> callback.onComplete(response));
                        } catch (final Exception e) {
                            main.post(() -> callback.onError(e));
                        }
                    });
                }
            };
        }
    };

    public AndroidHttpClient() {
        this("", new BasicRequestHandler() {
        });
    }

    public AndroidHttpClient(final String baseUrl, final RequestHandler requestHandler) {
        super(FACTORY, baseUrl, requestHandler);
    }
}
