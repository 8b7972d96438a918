package com.pelravex.wn_platform.util;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 请求接口并把返回解析成 JSONObject
 */
public class JsonUtils {

    /**
     * GET 请求 url（系统的代理设置生效），返回的内容不是 JSON 时返回 null。
     */
    public static JSONObject initSSLWithHttpClinet(String url) throws ClientProtocolException, IOException {
        CloseableHttpClient client = HttpClients.createSystem();
        try {
            CloseableHttpResponse response = client.execute(new HttpGet(url));
            try {
                HttpEntity entity = response.getEntity();
                String text = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
                return new JSONObject(text);
            } catch (JSONException e) {
                return null;
            } finally {
                response.close();
            }
        } finally {
            client.close();
        }
    }
}
