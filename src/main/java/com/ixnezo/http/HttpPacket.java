package com.ixnezo.http;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnezo.upperclass.BannerImgDown;
import com.ixnezo.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * A request to the app's web server. clone() makes the packet of a named request, the Bundle
 * given to makeSendBuffer becomes its parameters, and SendRequest runs it on a worker thread and
 * sends the parsed answer to the handler as a MSG_RESPONSE message.
 * <p>
 * GetBannerImg: the answer {"banners":[{"img_name","img_url","web_url"}, ...]} is passed on as
 * "BannerImgDownList" (ArrayList of BannerImgDown), with the request's "language".
 */
public class HttpPacket {
    public static final int MSG_RESPONSE = 0;
    public static final String REQ_BANNER_IMG = "GetBannerImg";
    /** Same vendor web server as Config.privacy_policy_url. */
    private static final String SERVER = "http://app.vendor.example/";
    private static final String PATH_BANNER_IMG = "app_banner/get_banner.php";
    private static final int TIMEOUT_MS = 15000;

    private final String name;
    private final String path;
    private final Handler handler;
    private Bundle params = new Bundle();
    private String query = "";

    private HttpPacket(String name, String path, Handler handler) {
        this.name = name;
        this.path = path;
        this.handler = handler;
    }

    /**
     * The packet of the named request, answering to handler; null for an unknown name.
     */
    public static HttpPacket clone(Context context, String name, Handler handler) {
        if (REQ_BANNER_IMG.equals(name)) {
            return new HttpPacket(name, PATH_BANNER_IMG, handler);
        }
        return null;
    }

    public void makeSendBuffer(Bundle data) {
        params = data;
        Uri.Builder b = new Uri.Builder();
        for (String key : data.keySet()) {
            Object value = data.get(key);
            b.appendQueryParameter(key, value == null ? "" : value.toString());
        }
        String q = b.build().getEncodedQuery();
        query = q == null ? "" : q;
    }

    /**
     * Sends the request with method ("GET" puts the parameters in the URL, otherwise they are the
     * form body). Nothing is sent to the handler when the request fails.
     */
    public void SendRequest(final String method) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle answer = parse(request(method));
                    Message msg = handler.obtainMessage(MSG_RESPONSE);
                    msg.setData(answer);
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Log.Activity.e(name + " request failed: " + e);
                } catch (JSONException e) {
                    Log.Activity.e(name + " bad answer: " + e);
                }
            }
        }).start();
    }

    private String request(String method) throws IOException {
        boolean get = "GET".equalsIgnoreCase(method);
        String url = SERVER + path + (get && query.length() > 0 ? "?" + query : "");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.getOutputStream().write(query.getBytes("UTF-8"));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private Bundle parse(String body) throws JSONException {
        Bundle answer = new Bundle();
        if (REQ_BANNER_IMG.equals(name)) {
            JSONArray banners = new JSONObject(body).optJSONArray("banners");
            ArrayList<BannerImgDown> list = new ArrayList<BannerImgDown>();
            for (int i = 0; banners != null && i < banners.length(); i++) {
                JSONObject item = banners.getJSONObject(i);
                BannerImgDown img = new BannerImgDown();
                img.str_img_name = item.optString("img_name");
                img.down_url = item.optString("img_url");
                img.str_url = item.optString("web_url");
                list.add(img);
            }
            answer.putSerializable("BannerImgDownList", list);
            answer.putString("language", params.getString("language"));
        }
        return answer;
    }
}
