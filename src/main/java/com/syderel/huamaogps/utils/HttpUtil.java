/*
 * Performs one blocking HTTP GET with the Apache client and returns the body text, throwing for
 * any status other than 200. Each call opens its own client and shuts it down in finally.
 */
package com.syderel.huamaogps.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    /**
     * GET 请求，状态码 200 时返回 UTF-8 文本，否则抛出 HttpResponseException（ClientProtocolException）
     */
    public static String doGet(String url) throws ClientProtocolException, IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // UTF-8 applies only when the response names no charset.
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            // A 500 reply, for example, throws HttpResponseException with 500; it is an
            // IOException, so the callers' IOException handlers catch it.
            throw new HttpResponseException(response.getStatusLine().getStatusCode(),
                    response.getStatusLine().getReasonPhrase());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
