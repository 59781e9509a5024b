/*
 * Parses the server's raw text reply into a status code, result code, message and typed body, and
 * carries that outcome to callers. A reply is either a bare integer code or ampersand-separated
 * key=value pairs. Of these, result_json is URL-decoded, Base64-decoded and parsed with fastjson
 * into the requested type. retCode starts at 999, so a reply that never sets it is not a success,
 * and checkSuccess also accepts the null that parseResponse2 returns for empty input.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.util.Log;

import java.io.IOException;
import java.net.URLDecoder;

public class Response<T> {
	private T resBody;
	
	public int retCode = 999;
	public String message;
	public int statusCode = 200;
	public String encode = "utf-8";
	
	public static final String RECCODE = "retCode=";	
	public static final String MESSAGE = "message=";
	public static final String BODY = "result_json=";
	public static final String ENCODE = "encoding=";
    public static final String UTF_8 ="utf-8";
	/**
	 * 解析服务端返回的结果，T不应是 String等类型，否则用resbody 无法接收。
	 * @param response 服务端返回的原始文本
	 * @param type 结果的类型
	 * @return 为空表示未收到 服务器上的数据
	 * @throws IOException
	 */
	public static <T> Response<T> parseResponse2(String response, MethodTypeReference<T> type) throws IOException {
		Response<T> mRet=null;
		if(!TextUtils.isEmpty(response)){
			mRet = new Response<T>();
			// A single part is taken as a bare numeric code: "0" gives retCode 0 with the success
			// text, and "12" gives the error text ending in 12.
			String []strings = response.split("&");
			if(strings.length == 1)
			{
				try {
					mRet.retCode=Integer.parseInt(strings[0]);
                    if(mRet.retCode == 0) mRet.message = "成功交易";
                    else mRet.message = "交易错误码:" + mRet.retCode;
				} catch (NumberFormatException e) {
					// A non-numeric single reply gets status 998, which statusError reports
					// because it is above 200, and the raw text is kept as the message.
					mRet.statusCode = 998;
					mRet.message = response;
                    byte[] errByte = (type.toString()+"====="+response).getBytes(UTF_8);
                    AppCookie.getInstance().reportError(new String(errByte));
				}
			}else{
				String json;
				String rejson;
				for(String param:strings){
					if(param.startsWith(RECCODE)){
						try {
							// A malformed retCode value is skipped, leaving the default 999, so
							// the response is not a success.
							mRet.retCode=Integer.parseInt(param.substring(RECCODE.length()));
						} catch (NumberFormatException e) {
						}

					}
					else if(param.startsWith(MESSAGE)){
						mRet.message = URLDecoder.decode(param.substring(MESSAGE.length()),UTF_8);
					}
					else if(param.startsWith(BODY)){
						json = param.substring(BODY.length());
						// The body is decoded in two layers before JSON parsing: URL decoding
						// first, then Base64.
						rejson = new String(Base64.decode(URLDecoder.decode(json,UTF_8),Base64.DEFAULT));
						mRet.resBody = JSON.parseObject(rejson, type.getType());
					}
					else if(param.startsWith(ENCODE)){
						mRet.encode = URLDecoder.decode(param.substring(ENCODE.length()),UTF_8);
					}
				}
			}
			Log.d("parseResponse2:%s", mRet.toString());
		}
		return mRet;
	}
	
	protected boolean isSuccess()
	{
		return retCode == 0;
	}
	
	public static boolean checkSuccess(Response res)
	{
		return res!=null && res.isSuccess();
	}
	
	public boolean statusError(){
		return statusCode>200;
	}
	
	public Response() {	}
	
	public Response(int status){
		this.statusCode = status;
	}
	public Response(int status, String errormsg) {
		this.statusCode = status;
		this.message = errormsg;
	}
	
	public Response(int status, int retcode, String message) {
		this.statusCode = status;
		this.retCode = retcode;
		this.message = message;
	}
	
	public Response(T response)
	{
		this.statusCode = 200;
		this.retCode = 0;
		this.resBody = response;
	}
	
	public T getResponse() {
		return resBody;
	}

	@Override
	public String toString() {
		return "status:"+statusCode+", retCode:"+retCode+"," + message;
	}

	/**
	 *  before 为空时原样返回本页的res；否则把before的数据并入本页的resbody，再放到before中返回
	 * @param before 前一页的数据
	 * @return 完整的res
	 */
	public Response<T> copyAndLinkResponse(Response<T> before){
		if(before==null){
			return this;
		}
		// Both bodies are cast to PageBean, so this only works for paged result types; any other T
		// throws ClassCastException here.
		if(resBody!=null){//后一页对象未实例化时，不用合并
			//后一页的resBody把前一页的list 加进来
			((PageBean)resBody).addPageBean((PageBean)before.resBody);
			before.resBody = resBody;
		}
		return before;
	}
	
}
