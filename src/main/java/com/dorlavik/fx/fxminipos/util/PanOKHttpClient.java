/*
 * Sends blocking POST requests over one shared OkHttp client and returns the response body as a
 * string. doPostHttp builds either a URL-encoded form carrying a Base64 request_json or a
 * multipart form carrying extra fields and files, both starting with token, merchant and version.
 * serviceExecte wraps the body in a request tagged with the caller's object and using the app
 * version as User-Agent. parseResponse turns unsuccessful codes into GoldException and stores any
 * token header in AppCookie.
 */
package com.dorlavik.fx.fxminipos.util;

import android.text.TextUtils;
import android.util.Base64;

import com.dorlavik.fx.fxminipos.AppCookie;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PanOKHttpClient {


    /**
     * Shared client, built on first use by getOkHttpClient.
     */
    private static OkHttpClient client = null;

    /**
     * The second null check inside the lock means concurrent first calls build only one client.
     * Timeouts are 30 seconds to connect and 60 seconds to read.
     */
    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (PanOKHttpClient.class) {
                if (client == null) {
                    OkHttpClient.Builder build = new OkHttpClient.Builder();
                    build.connectTimeout(30, TimeUnit.SECONDS);
                    build.readTimeout(60, TimeUnit.SECONDS);
                    client = build.build();
                }
            }
        }
        return client;
    }


    private static Request createRequest(Object tag, String url, RequestBody body) {
        return new Request.Builder().url(url).post(body).header("User-Agent", CommonUtil.getVersionName()).tag(tag).build();
    }


    public static void cancle(Object tag) {
    }

    /**
     * Throws GoldException with the HTTP status before any body is read. A non-empty token header
     * replaces the stored token, so the server can refresh it on any successful call.
     */
    public static String parseResponse(Response response) throws IOException, GoldException {

        if (!response.isSuccessful()) {
            throw new GoldException(response.code());
        }
        String headerToken = response.header("token");
        if (!TextUtils.isEmpty(headerToken)) {
            AppCookie.getInstance().saveToken(headerToken);
        }
        return response.body().string();
    }

    /**
     * Each params entry becomes a text part, and each filemap entry becomes a file part named by
     * its key, using the file's name and a MIME type guessed from that name. Null maps are
     * skipped.
     */
    private static RequestBody buildMultipartFormRequestBody(String token, String merchant, String version, HashMap<String, String> params, HashMap<String, String> filemap) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("token", token);
        builder.addFormDataPart("merchant", merchant);
        builder.addFormDataPart("version", version);

        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }

        if (filemap != null) {
            for (String fileKey : filemap.keySet()) {
                File mFile = new File(filemap.get(fileKey));
                String fileName = mFile.getName();
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), mFile);
                builder.addFormDataPart(fileKey, fileName, fileBody);
            }
        }
        return builder.build();
    }

    private static RequestBody buildFormRequestBody(String token, String merchant, String version, String request_json, String type) {
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        // A null token is sent as an empty field. A null request_json is sent as the literal text
        // null; otherwise its platform-charset bytes are encoded with Base64.DEFAULT, which
        // inserts line breaks.
        formEncodingBuilder.add("token", (token == null ? "" : token));
        formEncodingBuilder.add("merchant", merchant);
        formEncodingBuilder.add("version", version);
        formEncodingBuilder.add("service_type", type);
        if (request_json != null) {
            formEncodingBuilder.add("request_json", Base64.encodeToString(request_json.getBytes(Charset.defaultCharset()), Base64.DEFAULT));
        } else {
            formEncodingBuilder.add("request_json", "null");
        }
        return formEncodingBuilder.build();
    }


    /**
     * Falls back to application/octet-stream when the JDK file name map has no entry, as for a
     * name without a known extension.
     */
    private static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Call.execute runs on the calling thread, so callers must stay off the Android main thread.
     */
    private static String serviceExecte(Object tag, String url, String token, RequestBody formBody) throws IOException, GoldException {
        Call call = getOkHttpClient().newCall(createRequest(tag, url, formBody));
        Response response = call.execute();
        return parseResponse(response);
    }

    public static String doPostHttp(Object tag, String url, String token, String merchant, String version, String request_json, String type) throws IOException, GoldException {
        Log.d("<<<<<<<<<<<<doPostHttp");
        return serviceExecte(tag, url, token, buildFormRequestBody(token, merchant, version, request_json, type));
    }

    /**
     * Multipart variant, used for file uploads.
     */
    public static String doPostHttp(Object tag, String url, String token, String merchant, String version, HashMap<String, String> params, HashMap<String, String> filemap) throws IOException, GoldException {
        return serviceExecte(tag, url, token, buildMultipartFormRequestBody(token, merchant, version, params, filemap));
    }

}
