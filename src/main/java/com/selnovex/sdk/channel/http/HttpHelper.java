/*
 * Blocking HTTP client built on HttpURLConnection. request dispatches an IRequest to get or post
 * by its method, and the shorter get and post overloads fill in null params and user agent.
 * getJSON, getBitmap and getFile fetch raw bytes through httpGetByte. Every call opens its
 * connection through openHttpURLConnection, so all share the same 10-second connect and read
 * limits, and builds its key=value string with toUrlEncodedFormParams. A non-200 status or an I/O
 * error gives null; the error body is only logged, and connections and streams are released in
 * finally blocks.
 */
package com.selnovex.sdk.channel.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpHelper {

    private static final String TAG = "DFSDKHttp";

    protected final static int REQUEST_HTTP_TIMEOUT = 10 * 1000;
    private final static String CHARSET = "utf-8";
    private final static String CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";

    /**
     * Methods other than GET and POST leave the result as "", while a failed GET or POST yields
     * null, so callers must check for both.
     */
    public static String request(IRequest request) throws Exception {
        String url = request.getUrl();
        String result = "";
        switch (request.getMethod()) {
            case GET:
                // A null map picks the overload without parameters. An empty map ends up the same
                // way, because get and post skip parameters when the map has no entries.
                if (request.getParams() == null) {
                    result = get(url);
                } else {
                    result = get(url, request.getParams());
                }
                break;
            case POST:
                if (request.getParams() == null) {
                    result = post(url);
                } else {
                    result = post(url, request.getParams());
                }
                break;
            default:
                break;

        }

        return result;
    }

    public static String get(String url) {
        return get(url, null);
    }

    public static String get(String url, Map<String, Object> params) {
        return get(url, params, null);
    }

    public static String get(String url, Map<String, Object> params, String userAgent) {
        StringBuffer buffer = new StringBuffer(url);
        String result = null;

        Log.d(TAG, "request method:" + "GET" + " url--->" + url);

        if (params != null && params.size() > 0) {
            String paramString = toUrlEncodedFormParams(params);
            buffer.append("?");
            buffer.append(paramString);
            Log.d(TAG, "params--->" + paramString);
        }


        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            conn = openHttpURLConnection(buffer.toString());
            conn.setRequestMethod("GET");
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }

            // Only status 200 counts as success. Any other status, such as 201 or 404, leaves
            // result null after logging the error body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                result = readString(inputStream);
                Log.d(TAG, url + " GET result--->" + result);
            } else {
                String errorResult = readString(conn.getErrorStream());
                Log.d(TAG, url + " GET result--->" + errorResult);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on success and failure alike, and closeStream accepts the
            // null inputStream left by a non-200 answer.
            if (conn != null)
                conn.disconnect();
            closeStream(inputStream);
        }

        return result;
    }

    /**
     * Same flow as the three-argument get, without a user agent, but the body is kept as raw bytes
     * so callers can decode text or images themselves.
     */
    private static byte[] httpGetByte(String url, Map<String, Object> params) {
        StringBuffer buffer = new StringBuffer(url);
        byte[] result = null;

        Log.d(TAG, "request method:" + "GET" + " url--->" + url);

        if (params != null && params.size() > 0) {
            String paramString = toUrlEncodedFormParams(params);
            buffer.append("?");
            buffer.append(paramString);
            Log.d(TAG, "params--->" + paramString);
        }


        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            conn = openHttpURLConnection(buffer.toString());
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                result = readByte(inputStream);
            } else {
                String errorResult = readString(conn.getErrorStream());
                Log.d(TAG, url + " GET result--->" + errorResult);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
            closeStream(inputStream);
        }

        return result;
    }

    /**
     * Decodes the bytes as UTF-8, whereas get and post read text with the platform default
     * charset.
     */
    public static String getJSON(String url) {
        byte[] jsonByte = httpGetByte(url, null);
        if (jsonByte != null) {
            try {
                return new String(jsonByte, CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Bitmap getBitmap(String url) {
        byte[] imageBytes = httpGetByte(url, null);
        if (imageBytes != null) {
            // BitmapFactory returns null for bytes it cannot decode, so a null result may mean a
            // failed download or a body that is not an image.
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        return null;
    }

    public static Bitmap getFile(String url) {
        byte[] fileBytes = httpGetByte(url, null);
        if (fileBytes != null) {
            // Same decoding as getBitmap, so the body must be an image for a non-null result.
            return BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
        }
        return null;
    }

    public static String post(String url) {
        return post(url, null);
    }

    public static String post(String url, Map<String, Object> params) {
        return post(url, params, null);
    }

    /**
     * The parameters travel in the request body rather than in the URL.
     */
    public static String post(String url, Map<String, Object> params, String userAgent) {
        HttpURLConnection conn = null;

        InputStream inputStream = null;
        OutputStream outputStream = null;

        String result = null;

        Log.d(TAG, "request method:" + "POST" + " url--->" + url);

        try {
            conn = openHttpURLConnection(url);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE_URL_ENCODED);
            conn.setRequestProperty("Charset", CHARSET);
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }


            // The output stream is opened even without parameters, so a POST without them goes out
            // with an empty body.
            outputStream = conn.getOutputStream();
            if (params != null && params.size() > 0) {
                String paramString = toUrlEncodedFormParams(params);
                Log.d(TAG, "params--->" + paramString);
                // getBytes encodes the body with the platform default charset.
                outputStream.write(paramString.getBytes());
                outputStream.flush();
            }

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                result = readString(inputStream);
                Log.d(TAG, url + " POST result--->" + result);
            } else {
                String errorResult = readString(conn.getErrorStream());
                Log.d(TAG, url + " POST result--->" + errorResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
            closeStream(inputStream);
            closeStream(outputStream);
        }

        return result;
    }

    /**
     * The connection is only configured here, not yet opened. The connect limit bounds opening it
     * and the read limit bounds each wait for data, both 10,000 ms.
     */
    public static HttpURLConnection openHttpURLConnection(String url) throws IOException {
        URL httpURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) httpURL.openConnection();
        conn.setConnectTimeout(REQUEST_HTTP_TIMEOUT);
        conn.setReadTimeout(REQUEST_HTTP_TIMEOUT);
        return conn;
    }

    public static String toUrlEncodedFormParams(Map<String, Object> params) {
        return toUrlEncodedFormParams(params, null);
    }

    public static String toUrlEncodedFormParams(Map<String, Object> params, String[] excludeKeys) {


        // Excluded keys are removed from the caller's own map, so that map is changed after the
        // call.
        if (excludeKeys != null && excludeKeys.length > 0) {
            for (String excludeKey : excludeKeys) {
                params.remove(excludeKey);
            }
        }

        StringBuffer buffer = new StringBuffer();
        Iterator<String> keys = params.keySet().iterator();

        // Each value goes through StringBuffer.append(Object), so a null value is written as
        // "null". "&" is added only while another key follows, which leaves no trailing separator.
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                Object obj = params.get(key);
                buffer.append(key);
                buffer.append("=");
                buffer.append(obj);
                if (keys.hasNext()) {
                    buffer.append("&");
                }
            } catch (Exception e) {
                Log.d(TAG, keys.next() + " key is error");
            }

        }

        return buffer.toString();
    }

    /**
     * Reads in 128-byte chunks until read returns -1, then returns everything collected.
     */
    private static byte[] readByte(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buf = new byte[128];
        int len = 0;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }

        byte[] byteArray = bos.toByteArray();
        bos.flush();

        closeStream(bos);

        return byteArray;
    }

    private static String readString(InputStream is) throws IOException {
        // Uses the default charset. readLine drops line breaks, so a body of "a\nb" comes back as
        // "ab". A missing stream, such as an error answer without a body, gives null.
        if (is == null) {
            return null;
        }
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        StringBuffer result = new StringBuffer();
        String lineString;
        while ((lineString = br.readLine()) != null) {
            result.append(lineString);
        }

        // Closing the reader also closes the stream it wraps, so a later closeStream on that same
        // stream has nothing left to do.
        closeStream(isr);

        return result.toString();
    }

    /**
     * Only InputStream, OutputStream and Reader values are closed; null or any other type is
     * ignored, and a failing close is printed instead of thrown.
     */
    public static void closeStream(Object stream) {
        if (stream != null && stream instanceof InputStream) {
            InputStream is = (InputStream) stream;
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (stream != null && stream instanceof OutputStream) {
            OutputStream os = (OutputStream) stream;
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (stream != null && stream instanceof Reader) {
            Reader reader = (Reader) stream;
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
