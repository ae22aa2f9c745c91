/*
 * Performs one blocking HTTP GET and returns the whole body decoded as UTF-8, or null on any
 * IOException. Callers here run it from doInBackground and check the result for null.
 */
package com.elvolix.pakistanmobileprices;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a GET request and returns the response body, or null when the request fails.
 */
public class HttpHandler {

    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the body in 4096-byte chunks until read signals the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e("HttpHandler", "Exception: " + e.getMessage());
            return null;
        } finally {
            // Runs on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
