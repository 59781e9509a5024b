/*
 * Runs an audio communication calibration through MpayLib on a background thread and turns its
 * result into files and callbacks. startAdapter sets the upload flag and starts calibration with a
 * MyCalibrateParamCallback. Its onComplete stops calibration, writes the parameters or the failure
 * text to the SD card files named by the CONFIG_NAME constants, and reports through the abstract
 * onSuccess or onError. When the flag is set, it then uploads the model folder over FTP using the
 * connection fields. The setters only store values, so they take effect when called before the
 * upload thread reads them.
 */
package com.landicorp.landiMposAduioCheck;

import android.content.Context;
import android.util.Log;

import com.landicorp.file.FileCfg;
import com.landicorp.fileload.FileLoad;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.setting.AudioCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.ProductInfo;
import com.landicorp.test.mpaylib.MpayLib;

public abstract class GetConfigAdapter {
	/**
	 * FTP connection settings read by uploadData when its thread runs; setFtp and setUserInfo
	 * replace them.
	 */
	String ip="203.0.113.1";
	int port=21;
	String user="ftp_user";
	String password="YOUR_FTP_PASSWORD";
	/**
	 * Target path handed to CommParamLoader.SaveToFileSystem after a successful calibration;
	 * setSavePath replaces it.
	 */
	String savePath="com/landicorp/robert/comm/setting/M15CommParams.xml";
	/**
	 * Set by either startAdapter and read in onComplete to decide whether uploadData runs.
	 */
	boolean isUpLoad=false;

	/**
	 * Evaluated once at class load: with SD card path prefix P and model M this is P +
	 * "TestApp/M/M.xml", and the .txt and folder constants below follow the same pattern.
	 */
	public static final String CONFIG_NAME_XML = new SDCard().getSDCardPath()+"TestApp/"+ProductInfo.getModel()+"/"+ProductInfo.getModel()+".xml";
	public static final String CONFIG_NAME_TXT = new SDCard().getSDCardPath()+"TestApp/"+ProductInfo.getModel()+"/"+ProductInfo.getModel()+".txt";
	public static final String CONFIG_NAME_PATH = new SDCard().getSDCardPath()+"TestApp/"+ProductInfo.getModel();

	private Context context;
	MpayLib mpayLib;
	public GetConfigAdapter(Context context) {
		this.context=context;
		mpayLib = MpayLib.getInstance(context,3, 1);
	}
	/**
	 * 
	 *@desp 设置ftp参数
	 *
	 */
	public void setFtp(String ip,int port){
		this.ip=ip;
		this.port=port;
		
	}
	/**
	 * 
	 *@desp 设置访问ftp用户名密码
	 *
	 */
	public void setUserInfo(String user,String password){
		this.user=user;
		this.password=password;
	}
	/**
	 * 
	 *@desp 设置保存路径，默认路径 "com/landicorp/robert/comm/setting/M15CommParams.xml"
	 *
	 */
	public void setSavePath(String path){
		this.savePath=path;
	}
	
	
	
	/**
	 * onError receives the nonzero result code from onComplete, onSuccess follows a fully written
	 * success result, and showMessage is called on each progress update.
	 */
	public abstract void onError(int code,String message);
	public abstract void onSuccess(String message);
	public abstract void showMessage(String message);
	
	/**
	 *@desp 开始适配，并上传数据
	 *
	 */
	public void startAdapter(){
		isUpLoad=true;
		Thread thread=new Thread(){
		public void run() {
			super.run();
			// Runs on the new thread so the caller is not blocked during calibration; the outcome
			// arrives through MyCalibrateParamCallback.
			mpayLib.calibrateCommParameter("", new MyCalibrateParamCallback());
		};
	};
	thread.start();
	}
	/**
	 *@desp startAdapter(),startAdapter(boolean isUpLoad)需要根据需求调用其中一个方法,开始适配,isUpLoad为true时会把数据上传
	 *
	 */
	public void startAdapter(boolean isUpLoad){
		// Same as startAdapter() except that the caller chooses whether onComplete uploads.
		this.isUpLoad=isUpLoad;
		Thread thread=new Thread(){
		public void run() {
			super.run();
			mpayLib.calibrateCommParameter("", new MyCalibrateParamCallback());
		};
	};
	thread.start();
	}
	/**
	 * 
	 *@desp 停止适配
	 *
	 */
	public void stopAdapter(){
		// stopCalibrate also runs on its own thread; onComplete calls this method after every
		// calibration result, before any file is written.
		Thread thread=new Thread(){
		public void run() {
			super.run();
			mpayLib.stopCalibrate();
		};
	};
	thread.start();
	}

	class MyCalibrateParamCallback implements CalibrateParamCallback {

		@Override
		public void onProgress(double progress) {
			Log.e("onProgress", "正在适配，请稍后..."+progress);
			// The progress value is only logged; the listener receives the same fixed text each
			// time.
			showMessage("正在适配，请稍后...");

		}

		@Override
		public void onInformation(String information) {
			Log.e("onInformation", information+"");

		}

		@Override
		public void onComplete(int errMsg, CommParameter commParamResult) {
			stopAdapter();
			// Code 0 writes the XML and the success TXT before onSuccess; -1, -2 and any other
			// code each report through onError and then write the TXT with that message.
			if (errMsg == 0) {
				writeConfigXml(commParamResult);
				writeConfigTxt(commParamResult);

				onSuccess("适配成功");
			} else if (errMsg == -1) {
				onError(errMsg, "获取适配失败，没有兼容性参数");
				writeErrorConfigTxt("获取适配失败，没有兼容性参数");
			} else if (errMsg == -2) {
				onError(errMsg,"获取适配失败，设备没接入");
				writeErrorConfigTxt("获取适配失败，设备没接入");
			} else{
				onError(errMsg,"其他错误 , code:"+errMsg);
				writeErrorConfigTxt("其他错误 , code:"+errMsg);
			}
			// The upload comes after the writes so the uploaded folder holds this run's TXT, plus
			// the XML on success.
			if(isUpLoad){
			uploadData();
			}
		}
	}
	/***
	 * 
	 *@desp 写出xml文件
	 *
	 */
	private void writeConfigXml(CommParameter param){
		String encoding="UTF-8";
		FileCfg fileCfg=new FileCfg();
		String fileName=CONFIG_NAME_XML;
		fileCfg.rmFile(fileName);
		fileCfg.mkFile(fileName);
		String data="";
		data+="<?xml version=\"1.0\" encoding=\""+encoding+"\"?>";
		data+="<params>";
		data+="<audio class=\"com.landicorp.robert.comm.setting.AudioCommParam\">";
		// The manufacturer attribute is added only when the brand is non-null and non-empty;
		// otherwise the phone element carries the model alone.
		if(ProductInfo.getBrand()==null || ProductInfo.getBrand().equals("")){
			data+=" <phone model=\""+ProductInfo.getModel()+"\">\r\n";
		}else{
			data+=" <phone manufacturer = \""+ProductInfo.getBrand()+"\" model=\""+ProductInfo.getModel()+"\">\r\n";
		}
		data+=" 	<Wave type=\"int\">"+param.getAudioCommParam().XCP_getWave()+"</Wave>\r\n";
		data+=" 	<SendBaud type=\"short\">"+param.getAudioCommParam().XCP_getSendBaud()+"</SendBaud>\r\n";
		data+=" 	<SendVolume type=\"float\">"+param.getAudioCommParam().XCP_getSendVolume()+"</SendVolume>\r\n";
		data+=" 	<RecvBaud type=\"short\">"+param.getAudioCommParam().XCP_getRecvBaud()+"</RecvBaud>\r\n";
		data+=" 	<Voltage type=\"short\">"+param.getAudioCommParam().XCP_getVoltage()+"</Voltage>\r\n";
		data+=" 	<AudioSource type=\"int\">"+param.getAudioCommParam().XCP_getAudioSource()+"</AudioSource>\r\n";
		data+=" 	<FrameLength type =\"short\">"+param.getAudioCommParam().XCP_getFrameLength()+"</FrameLength>\r\n";
		data+=" </phone>";
		data+="</audio>";
		data+="</params>";
		// A copy goes to the app's private files directory as adapter.xml first; the SD card file
		// is written only if that copy succeeded, and a failure logs the SD card file name.
		boolean isTrue=fileCfg.writeFile(context.getFilesDir()+"/adapter.xml", data, true);
		Log.i("landi_tag_andcomlib_TestLogger","local addr:"+context.getFilesDir()+"/adapter.xml");
		if(isTrue){
			isTrue=fileCfg.writeFile(fileName, data, true);
			Log.i("landi_tag_andcomlib_TestLogger","写入结果到xml文件："+isTrue);
		}else{
			Log.i("landi_tag_andcomlib_TestLogger","create File error.fileName:"+fileName);
		}

		// Runs whatever the file writes above returned, storing the audio parameters under the
		// "audio" label at savePath.
		CommParamLoader<AudioCommParam> paramLoader=new CommParamLoader<AudioCommParam>("audio");
		paramLoader.SaveToFileSystem(savePath, param.getAudioCommParam());
	}
	
	/***
	 * 
	 *@desp 写出txt文件
	 *
	 */
	private void writeConfigTxt(CommParameter param){
		
		FileCfg fileCfg=new FileCfg();
		String fileName=CONFIG_NAME_TXT;
		fileCfg.rmFile(fileName);
		boolean isTrue=fileCfg.mkFile(fileName);
		String data="";

		if(ProductInfo.getBrand()!=null && !ProductInfo.getBrand().equals("")){
			data+="Manufacturers:"+ProductInfo.getBrand()+" ^!^ ";
		}
		// Each entry is key:value followed by " ^!^ ", including after the last one; for example,
		// model X yields "model:X ^!^ ".
		data+="model:"+ProductInfo.getModel()+" ^!^ ";
		data+="adapterResult:success ^!^ ";
		data+="wave:"+param.getAudioCommParam().XCP_getWave()+" ^!^ ";
		data+="sendBaud:"+param.getAudioCommParam().XCP_getSendBaud()+" ^!^ ";
		data+="sendVolume:"+param.getAudioCommParam().XCP_getSendVolume()+" ^!^ ";
		data+="recvBaud:"+param.getAudioCommParam().XCP_getRecvBaud()+" ^!^ ";
		data+="voltage:"+param.getAudioCommParam().XCP_getVoltage()+" ^!^ ";
		data+="audioSource:"+param.getAudioCommParam().XCP_getAudioSource()+" ^!^ ";
		data+="frameLength:"+param.getAudioCommParam().XCP_getFrameLength()+" ^!^ ";
		// The TXT also records both sample frequencies, which the XML does not carry.
		data+="playSampleFrequency:"+param.getAudioCommParam().XCP_getPlaySampleFrequency()+" ^!^ ";
		data+="recorderSampleFrequency:"+param.getAudioCommParam().XCP_getRecordSampleFrequency()+" ^!^ ";
		// Contents are written only when mkFile reported success.
		if(isTrue){
			isTrue=fileCfg.writeFile(fileName, data, true);
			Log.i("landi_tag_andcomlib_TestLogger","写入到txt文件："+isTrue);
		}else{
			Log.i("landi_tag_andcomlib_TestLogger","create File error.fileName:"+fileName);
		}
	};
	/***
	 * 
	 *@desp 适配失败写出txt文件
	 *
	 */
	private void writeErrorConfigTxt(String errMsg){
		
		FileCfg fileCfg=new FileCfg();
		String fileName=CONFIG_NAME_TXT;
		fileCfg.rmFile(fileName);
		boolean isTrue=fileCfg.mkFile(fileName);
		String data="";

		if(ProductInfo.getBrand()!=null && !ProductInfo.getBrand().equals("")){
			data+="Manufacturers:"+ProductInfo.getBrand()+" ^!^ ";
		}
		data+="model:"+ProductInfo.getModel()+" ^!^ ";
		// The failure record holds only the brand, the model and the error message as
		// adapterResult.
		data+="adapterResult:"+errMsg+" ^!^ ";
		if(isTrue){
			isTrue=fileCfg.writeFile(fileName, data, true);
			Log.i("landi_tag_andcomlib_TestLogger","写入到txt文件："+isTrue);
		}else{
			Log.i("landi_tag_andcomlib_TestLogger","create File error.fileName:"+fileName);
		}
	};
	private synchronized void uploadData(){

		Thread thread=new Thread(){
			public void run() {
				FileLoad fl=new FileLoad(ip, port, user, password);
				// Uploads the whole local folder for this model to /BackUploadAdapter/<model> on
				// the server, passing 20000 as the last argument; the result is only logged.
				int upload=fl.uploadPath(CONFIG_NAME_PATH, "/BackUploadAdapter/"+ProductInfo.getModel(), 20000);
				Log.e("upload result",upload+"");
			}
		};
		thread.start();

	}

}
