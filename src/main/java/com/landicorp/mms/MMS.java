/*
 * Sends text messages through the platform SmsManager and sends multimedia messages over the
 * mobile data network. For a multimedia send, the SIM's subscriber ID picks a message-center URL,
 * a proxy host and an expected APN name. Wi-Fi is then switched off and the mobile MMS feature is
 * started; if the connection is still coming up, the inner receiver opens a shared condition
 * variable once a matching connection is reported. The bytes built by MMSInfo are posted by
 * MMSSender, and afterwards the receiver is unregistered and the network feature released.
 */
package com.landicorp.mms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MMS {
	private static final String TAG = "landi_tag_andcomlib_MMS";
	
	private static final String SMS_SEND_ACTION = "SMS_SEND_ACTION"; 
	private static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	/**
	 * Longest wait, in milliseconds, for a matching connection broadcast once the feature request
	 * is pending.
	 */
	private static final int TIMEOUT = 30 * 1000;
	
	/**
	 * Presets read by initMMS; they are public and mutable, so a change affects every later send.
	 */
	public static String mmscUrl_ct = "http://mmsc.vnet.mobi";// 电信彩信中心
	public static String mmsProxy_ct = "10.0.0.200";
	
	public static String mmscUrl_cm = "http://mmsc.monternet.com";// 移动彩信中心
	public static String mmsProxy_cm = "10.0.0.172";
	
	public static String mmscUrl_uni = "http://mmsc.vnet.mobi";// 联通彩信中心
	public static String mmsProxy_uni = "10.0.0.172";
	
	Context context;
	ConnectivityManager connectivityManager;
	/**
	 * connectNetwork blocks on this, and the receiver opens it when the MMS APN reports CONNECTED.
	 */
	ConditionVariable conditionVariable;
	ConnectivityBroadcastReceiver mReceiver; 
	 
	/**
	 * Set by initMMS and compared with a connection's extra info to recognize the MMS APN; it
	 * stays null or unchanged if no prefix matches.
	 */
	String mmsSimType;
	String mmsCenter;// 彩信中心
	String mmsProxy;// 代理

	public MMS(Context context){
		this.context = context;
		conditionVariable = new ConditionVariable();
		this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);	
	}

	/**
	 * 发送短信
	 * 
	 * @param phoneNumber 接受人手机号
	 * @param message     发生短信的内容
	 */
	public void sendSMS(String phoneNumber, String message) {
		// Both PendingIntents use request code 0 and flags 0, and nothing in this class registers
		// for their actions, so the send and delivery results only reach receivers registered
		// elsewhere.
		SmsManager sms = SmsManager.getDefault(); // 使用手机默认的SmsManager发送SMS

		Intent sentIntent = new Intent(SMS_SEND_ACTION);
		// SMS_SEND_ACTION: 点击发送按钮时对应的Action
		
		// 真正完成发送SMS的PendingIntent
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,sentIntent, 0); // 0: 请求码

		// 点击发送按钮，并且发送短信的行为完成之后，调用对应的广播
		Intent deliverIntent = new Intent(SMS_DELIVERED_ACTION);

		// 完成发送和发送完成（用户可能未开启接受广播功能）都会发送Intent
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,deliverIntent, 0);

		// 开始真正的发送操作sendTextMessage(String目的手机号, String短信服务中心, String发送内容, PendingIntent发送成功广播, PendingIntent送达广播)
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);	
	}

	/**
	 * 发送彩信
	 * 
	 * @param phoneNumber 接受人手机号
	 * @param fileName    附件文件路径
	 * @param theme       彩信主题
	 * */
	public boolean sendMMS(String phoneNumber, String fileName, String theme) {
		// Must run first because it fills mmsCenter and mmsProxy, which the setters copy into
		// MMSSender's static fields; an unrecognized SIM leaves the previous values (null on a new
		// object), and a null center makes the send return false.
		initMMS(context);

		MMSSender sender = new MMSSender();
		sender.setMMSUrl(mmsCenter);// 首先设置彩信中心的URL
		sender.setProxy(mmsProxy);// 然后设置彩信代理服务器有 URL
		// True only once a mobile MMS connection is active; when false, no message is built and
		// cleanup still runs.
		boolean isTrue = connectNetwork();

		if (isTrue) {
			MMSInfo mms = new MMSInfo(context, phoneNumber, theme);
			mms.addPart(fileName);
			byte[] bytes = mms.getMMSBytes();

			// Static call that reads the center and proxy stored by the two setters above, not the
			// sender object itself.
			isTrue = MMSSender.sendMMS(bytes);
		}

		// 仅在网络请求时注册过Receiver，连接超时也要注销
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		// Runs on every path, including when starting the feature failed, so each start is paired
		// with a stop.
		connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");

		return isTrue;
	}

	/**
	 * Compares the start of the subscriber ID with five-digit prefixes, so an ID beginning 46002
	 * gets the same settings as 46000; a null ID or another prefix leaves all three fields
	 * untouched.
	 */
	private void initMMS(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String info = telManager.getSubscriberId();
		if (info != null) {
			if (info.startsWith("46000") || info.startsWith("46002")) {
				// 中国移动
				Log.i(TAG, "当前SIM卡：移动网络");
				mmsCenter = mmscUrl_cm;
				mmsProxy = mmsProxy_cm;
				mmsSimType = "cmwap";
			} else if (info.startsWith("46001")) {
				// 中国联通
				Log.i(TAG, "当前SIM卡：联通");
				mmsCenter = mmscUrl_uni;
				mmsProxy = mmsProxy_uni;
				mmsSimType = "3gwap";
			} else if (info.startsWith("46003")) {
				// 中国电信
				Log.i(TAG, "当前SIM卡：电信");
				mmsCenter = mmscUrl_ct;
				mmsProxy = mmsProxy_ct;
				mmsSimType = "ctwap";
			}

		}
	}

	//将ip地址转换为int类型
	private static int lookupHost(String hostname) {
		InetAddress inetAddress;
		try {
			inetAddress = InetAddress.getByName(hostname);
		} catch (UnknownHostException e) {
			// An unresolvable name yields -1, which connectNetwork passes on unchanged.
			return -1;
		}
		byte[] addrBytes;
		int addr;
		addrBytes = inetAddress.getAddress();
		addr = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16) | ((addrBytes[1] & 0xff) << 8)
				| (addrBytes[0] & 0xff);
		return addr;
	}

	/**
	 * Handles two result codes: 0 means the feature is already active and 1 means a request has
	 * started; any other code returns false without waiting.
	 */
	private boolean connectNetwork() {
		boolean isTrue = false;
		int iRet = 0;

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		// Wi-Fi is turned off so the traffic goes over mobile data, and this class does not turn
		// it back on.
		if (wifiManager.isWifiEnabled()) {// 判断wifi是否开启   
			wifiManager.setWifiEnabled(false);
		}
		
		iRet = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS"); 

		Log.i(TAG, "startUsingNetworkFeature = " + iRet);
		
		switch (iRet) {
		case 0:
			// 您的网络已连接！
			isTrue = true;
			break;
		case 1:
			// 正在请求您的网络！请稍等...
			Sleeper.sleep(5000);
			
			//注册Receiver
			mReceiver = new ConnectivityBroadcastReceiver();  
            // Registered only here, after the fixed 5 s pause, so only broadcasts sent after this
            // point can open the condition; sendMMS unregisters it.
            IntentFilter filter = new IntentFilter();  
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
            context.registerReceiver(mReceiver, filter); 
			
            //请等待网络连接成功
			if (conditionVariable.block(TIMEOUT)) {		
				// Resets the condition so the next send blocks again rather than passing at once;
				// on timeout it stays closed and false is returned.
				conditionVariable.close();
				
				// Asks for a route to the proxy over the MMS network type, using the packed
				// address from lookupHost.
				boolean requestRouteToHost = connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_MMS, lookupHost(mmsProxy));

				Log.i(TAG, "requestRouteToHost = " + requestRouteToHost);
				if (requestRouteToHost)
					isTrue = true;
			}
			
			break;
		}
		
		return isTrue;
	}
	
	/**
	 * An inner class, so it can read mmsSimType and open the shared conditionVariable. Only a
	 * CONNECTED event whose extra info equals mmsSimType, for example "cmwap", releases the
	 * waiting send; a DISCONNECTED event is only logged.
	 */
	class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
        NetworkInfo mNetworkInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CONNECTIVITY_ACTION)) {
            	mNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (TextUtils.equals(mNetworkInfo.getExtraInfo(), mmsSimType) ) { 
    	            if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
    	                Log.i(TAG, "NetworkInfo.State.CONNECTED");
    	                conditionVariable.open(); 
    	            } else if (mNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
    	                Log.i(TAG, "NetworkInfo.State.DISCONNECTED");
    	            }
                }
            }
        }
    }
}
