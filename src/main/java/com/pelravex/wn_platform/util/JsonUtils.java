/*
 * Fetches a URL with a GET and parses the body as one JSON object.
 */
package com.pelravex.wn_platform.util;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求接口并把返回解析成 JSONObject
 */
public class JsonUtils {

    /**
     * GET 请求 url（系统的代理设置生效）；返回码不是 200 时抛出 ClientProtocolException，
     * 返回的内容不是 JSON 时返回 null。
     */
    public static JSONObject initSSLWithHttpClinet(String url) throws ClientProtocolException, IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // getResponseCode is what actually sends the request and waits for the status line.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ClientProtocolException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares; a body that is
            // not a JSON object throws JSONException, which the catch below turns into null.
            return new JSONObject(out.toString("UTF-8"));
        } catch (JSONException e) {
            return null;
        } finally {
            // Runs on every path, including the exception thrown for a non-200 code.
            conn.disconnect();
        }
    }
}
