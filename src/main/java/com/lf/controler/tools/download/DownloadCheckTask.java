package com.lf.controler.tools.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: its address and its query params. Query values go out as the callers give them
 * (they encode what needs it), but spaces and characters outside ASCII are sent UTF-8
 * percent-encoded, as Android's HTTP stack does; post params are form-encoded.
 */
public class DownloadCheckTask {

    /** The backend's placeholder host; the system property "coupon.server" replaces it when set. */
    private static final String SERVER = "https://coupon.example";

    public boolean mIsSimple;
    public String mUrl;
    private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Sends the request with the task's params and the given ones, a POST when post params are
     * given, and returns the answer's text.
     */
    public String download(Map<String, String> params, Map<String, String> postParams) throws IOException {
        Map<String, String> all = new LinkedHashMap<String, String>(mParams);
        if (params != null) {
            all.putAll(params);
        }
        StringBuilder url = new StringBuilder(mUrl);
        String server = System.getProperty("coupon.server");
        if (server != null && mUrl.startsWith(SERVER)) {
            url.replace(0, SERVER.length(), server);
        }
        if (url.indexOf("?") < 0) {
            url.append('?');
        }
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (entry.getValue() != null) {
                char last = url.charAt(url.length() - 1);
                url.append(last == '?' || last == '&' ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        StringBuilder ascii = new StringBuilder();
        for (byte b : url.toString().getBytes("UTF-8")) {
            ascii.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ascii.toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (postParams != null && !postParams.isEmpty()) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> entry : postParams.entrySet()) {
                    body.append(body.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
