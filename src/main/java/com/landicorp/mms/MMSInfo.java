/*
 * Builds the encoded send-request bytes for one multimedia message. addPart appends file
 * attachments to a PduBody, and getMMSBytes wraps that body, the subject and one recipient in a
 * SendReq and encodes it with PduComposer, so parts must be added before getMMSBytes is called.
 */
package com.landicorp.mms;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;
import com.landicorp.poslog.Log;

import java.io.File;

class MMSInfo {
	private static final String TAG = "landi_tag_mms";
	
	private PduBody pduBody;

	private String receiveNum; // 接收方手机号码
	private String theme; // 彩信主题
	/**
	 * Attachment names are numbered from 1, so the first two parts get the suffixes 1 and 2.
	 */
	private int partCount = 1;
	
	private Context context;

	public MMSInfo(Context context, String receiveNum, String theme) {
		this.context = context;
		this.receiveNum = receiveNum;
		this.theme = theme;

		this.pduBody = new PduBody();
	}

	public void addPart(String fileName) {
		PduPart part = new PduPart();
		part.setCharset(CharacterSets.UTF_8);
		// The counter increments after use, so each call on this object gives a distinct name.
		part.setName(("附件" + partCount++).getBytes());
		setContentType(part, fileName);
		// Only the file's URI is set on the part here; no file contents are read in this method.
		part.setDataUri(Uri.fromFile(new File(fileName)));
		pduBody.addPart(part);
	}

	// 判断上传附件的类型
	private void setContentType(PduPart part, String fileName) {
		String type = getTypeFromUri(fileName);
		Log.i(TAG, "type:" + type);

		// Matching is exact and case-sensitive on the text from the last dot: "clip.MP3" yields
		// ".MP3", matches nothing and gets the image/jpeg default.
		if (type.equals(".gif")) {
			Log.i(TAG, "setContentType: image/gif");
			part.setContentType("image/gif".getBytes());
		} else if (type.equals(".jpg") || type.equals(".jpeg")) {
			Log.i(TAG, "setContentType: image/jpeg");
			part.setContentType("image/jpeg".getBytes());
		} else if (type.equals(".bmp")) {
			Log.i(TAG, "setContentType: image/bmp");
			part.setContentType("image/bmp".getBytes());
		} else if (type.equals(".wav")) {
			Log.i(TAG, "setContentType: audio/x-wav");
			part.setContentType("audio/x-wav".getBytes());
		} else if (type.equals(".wma")) {
			Log.i(TAG, "setContentType: audio/x-ms-wma");
			part.setContentType("audio/x-ms-wma".getBytes());
		} else if (type.equals(".mp3")) {
			Log.i(TAG, "setContentType: audio/x-mpeg");
			part.setContentType("audio/x-mpeg".getBytes());
		} else if (type.equals(".wmv")) {
			Log.i(TAG, "setContentType: audio/x-ms-wmv");
			part.setContentType("audio/x-ms-wmv".getBytes());
		} else if (type.equals(".3gp")) {
			Log.i(TAG, "setContentType: video/3gpp");
			part.setContentType("video/3gpp".getBytes());
		} else if (type.equals(".avi")) {
			Log.i(TAG, "setContentType: video/x-msvideo");
			part.setContentType("video/x-msvideo".getBytes());
		} else {
			Log.i(TAG, "no suite type;setContentType: image/jpeg");
			part.setContentType("image/jpeg".getBytes());
		}

	}

	// 根据path获得类型
	private String getTypeFromUri(String Uri){
		// Takes everything from the last dot, even past a slash: "/sdcard/v1.2/photo" yields
		// ".2/photo", which also falls to the default type.
		int dotIndex = Uri.lastIndexOf(".");
		// 无扩展名时返回空串，按默认类型处理
		if (dotIndex < 0) {
			return "";
		}
		return Uri.substring(dotIndex, Uri.length());
	}

	public byte[] getMMSBytes() {
		PduComposer pduComposer = new PduComposer(context, initSendReq());
		return pduComposer.make();
	}
	
	private SendReq initSendReq() {  
        SendReq req = new SendReq();  
   
        // Only the first extracted value is used for the subject and for the recipient; when
        // extraction yields null or nothing, that header is left out.
        EncodedStringValue[] sub=EncodedStringValue.extract(theme); 
        if(sub!=null && sub.length>0) 
        	req.setSubject(sub[0]); 
          
        EncodedStringValue[] phoneNum=EncodedStringValue.extract(receiveNum);
        if(phoneNum!=null && phoneNum.length>0) 
        	req.addTo(phoneNum[0]);

        req.setBody(pduBody);

        return req;  
    }  
}
