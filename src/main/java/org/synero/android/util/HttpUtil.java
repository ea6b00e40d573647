/*
 * Performs a blocking GET with HttpURLConnection and returns the response body as a string.
 */
package org.synero.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP请求
 */
public class HttpUtil {

    /**
     * GET请求，返回响应内容；失败返回空串
     */
    public static String methodGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after ten seconds. A timeout lands in the catch
            // and yields an empty string, as a non-200 status does, so callers cannot tell a
            // failure from an empty body.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
