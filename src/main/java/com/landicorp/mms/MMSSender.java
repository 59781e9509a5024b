/*
 * Posts an encoded multimedia message to the message center through an HTTP proxy and reports
 * whether the server answered 200. The center URL and proxy host are static fields, written by the
 * instance setters and read by the static sendMMS. The setters must therefore be called first, and
 * their values are shared by every caller in the process.
 */
package com.landicorp.mms;

import com.landicorp.poslog.Log;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

class MMSSender {
	private final static String TAG = "landi_tag_mms";

	private final static String HDR_KEY_ACCEPT = "Accept";
	private final static String HDR_KEY_ACCEPT_LANGUAGE = "Accept-Language";
	private final static String HDR_VALUE_ACCEPT = "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic";

	private final static int MMS_PORT = 80;
	/**
	 * Static and initially null; every instance shares it, so the last setter call wins.
	 */
	private static String MMS_PROXY;
	private static String mmsCenter;

	public static boolean sendMMS(byte[] bytes) {
		Log.i(TAG, "进入sendMMS方法");
		boolean isTrue = false;
		
		// Only the center is checked here; any exception while building or sending the request is
		// caught below and gives false.
		if (mmsCenter == null) {
			// MMSCenter is empty
			Log.i(TAG, "mmsCenter == null");
			isTrue = false;
		} else {
			try {
				// Check the proxy and its port
				HttpHost httpHost = new HttpHost(MMS_PROXY, MMS_PORT);
				// Create parameters
				HttpParams httpParams = new BasicHttpParams();
				// Each request goes through the proxy on port 80, while the POST target stays the
				// full center URL.
				httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
				// Both the connect timeout and the response read timeout are set to 30 s.
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				// Create a HttpClient instance
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				// Create a HttpPost instance to connect to MMSC Url
				HttpPost httpPost = new HttpPost(mmsCenter);

				// Set the request binary entity
				ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
				// The body is sent as binary with the MMS message type that the center expects.
				byteArrayEntity.setContentType("application/vnd.wap.mms-message");
				httpPost.setEntity(byteArrayEntity);

				// Set the header
				httpPost.addHeader(HDR_KEY_ACCEPT, HDR_VALUE_ACCEPT);
				httpPost.addHeader(HDR_KEY_ACCEPT_LANGUAGE, "UTF-8");
				httpPost.addHeader("user-agent","Mozilla/5.0(Linux;U;Android 2.1-update1;zh-cn;ZTE-C_N600/ZTE-C_N600V1.0.0B02;240*320;CTC/2.0)" + "AppleWebkit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17");

				HttpProtocolParams.setContentCharset(httpClient.getParams(),"UTF-8");

				// Execute the request
				HttpResponse response;
				try {
					Log.i(TAG, "准备执行发送");
					response = httpClient.execute(httpPost);
					Log.i(TAG, "开始发送");
					StatusLine status = response.getStatusLine();
					Log.i(TAG, "status: " + status.getStatusCode());
					// Any status other than 200, including other 2xx codes, counts as a failure.
					if (status.getStatusCode() != HttpStatus.SC_OK) {
						Log.d(TAG, "!200 服务器连接失败 HTTP error: " + status.getStatusCode() + "\r\n" + status.getReasonPhrase());
						isTrue = false;
					} else {
						isTrue = true;
					}
				} catch (IOException e) {
					// An I/O failure during execute leaves the result false.
					e.printStackTrace();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				isTrue = false;
			}
		}
		return isTrue;
	}

	public void setMMSUrl(String mmsUrl) {
		Log.i(TAG, "setMmsCenter:" + mmsUrl);
		mmsCenter = mmsUrl;
	}

	public void setProxy(String proxy) {
		Log.i(TAG, "setProxy:" + proxy);
		MMS_PROXY = proxy;
	}

}
