/*
 * Downloads one URL's body as bytes on a background thread with OkHttp and hands the outcome to a
 * FetchCallback on the main thread. Headers and the user agent build up on a single request
 * builder, so they must be added before fetch(). The request itself is built only inside
 * doInBackground. As with any AsyncTask, an instance can be executed once.
 */
package com.torvotia.izle.vendor;

import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp istekleriyle yeni veri cekmek icin kullanilir
 */
public class HttpFetchTask extends AsyncTask<String, Void, byte[]> {

    private OkHttpClient httpClient;
    private Request.Builder requestBuilder;
    private FetchCallback callback;

    public HttpFetchTask() {
        this.httpClient = new OkHttpClient();
        this.requestBuilder = new Request.Builder();
        // Both connect and read give up after 30 seconds, and a timeout surfaces as an IOException
        // in downloadBytes.
        this.httpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
        this.httpClient.setReadTimeout(30L, TimeUnit.SECONDS);
    }

    public void addHeader(String key, String val) {
        this.requestBuilder.addHeader(key, val);
    }

    public void setUserAgent(String userAgent) {
        // The header is added, not replaced, so calling this twice sends two User-Agent headers.
        this.requestBuilder.addHeader("User-Agent", userAgent);
    }

    public void fetch(String url, FetchCallback callback) {
        this.callback = callback;
        this.execute(url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    private Request buildRequest(String url) {
        this.requestBuilder.url(url);
        return requestBuilder.build();
    }

    @Override
    protected byte[] doInBackground(String... params) {
        return this.downloadBytes(params);
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        this.deliverResult(bytes);
    }

    protected byte[] downloadBytes(String... strings) {
        byte[] response = null;
        try {
            // Only the first URL is used. OkHttp returns a response for any HTTP status, so an
            // error page's body still comes back as bytes.
            response = this.httpClient.newCall(buildRequest(strings[0])).execute().body().bytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void deliverResult(byte[] bytes) {
        super.onPostExecute(bytes);
        if (this.callback != null) {
            // A null result, which comes from any IOException, is reported as failure with code
            // 401 and null headers, body and throwable. Any byte array, even an empty one, is
            // reported as success with code 200.
            if (bytes != null) {
                this.callback.onSuccess(HttpURLConnection.HTTP_OK, null, bytes);
            } else {
                this.callback.onFailure(HttpURLConnection.HTTP_UNAUTHORIZED, null, null, null);
            }
        }
    }

    public interface FetchCallback {
        void onStart();
        void onSuccess(int code, Header[] headers, byte[] body);
        void onFailure(int code, Header[] headers, byte[] body, Throwable throwable);
    }

}
