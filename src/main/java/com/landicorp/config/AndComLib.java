package com.landicorp.config;

import android.content.Context;

import com.landicorp.aidl_do.ServiceConfig;
import com.landicorp.poslog.Log;
import com.landicorp.poslog.Logcat;

/**
 * Singleton holder for three Logcat traces, one each for the "main", "radio" and "events" buffers,
 * plus static pass-throughs to ServiceConfig.
 */
public class AndComLib {
	/* AndComLib version*/
	private static final String VERSION = "V1.1.09.20150330";
	private static final String TAG = "landi_tag_andcomlib_andcomlib";
	
	
	 private static boolean systemPermission = false;
	 
	 
	 /**
	  * Created lazily by getInstance() and kept for the life of the process.
	  */
	 private static AndComLib instance = null;
	 
	 /* Logcat object to log the trace*/
	 Logcat logcatMain;
	 Logcat logcatRadio;
	 Logcat logcatEvent;
	 
	 /**
	  * Private so that instances come only from getInstance(), which logs the version once on
	  * first creation.
	  */
	 private AndComLib(){
		 Log.i(TAG,"AndComLib Version:" + VERSION);
		 logcatMain = new Logcat();
		 logcatRadio = new Logcat();
		 logcatEvent = new Logcat();
	 }
	 
	 /**
	  * Get the AndComLib version info
	  * @return version,like: V1.1.09.20150330
	  */
	 public static String getVersion(){
		 return VERSION;
	 }
	 
	 /**
	  * Not synchronized, so two threads calling this at the same time for the first time can each
	  * build an instance.
	  */
	 public static AndComLib getInstance() {
		 if (instance==null){
			 instance = new AndComLib();
		 }
		 return instance;
	 }

	 /**
	  * Get system permission ,just for  TEST...
	  */
	 public static boolean isSystemPermission() {
		return systemPermission;
	 }

	 /**
	  * Set system permission ,just for TEST...
	  * @param isEnable
	  */
	 public static void setSystemPermission(boolean isEnable) {
		 systemPermission = isEnable;
	 }
	 
	 public static void bindService(Context context){
		 ServiceConfig.bindService(context);
	 }
	 
	 public static void unBindService(){
		 ServiceConfig.unBindService();
	 }
	
	 public static boolean isServerConnect(){
		 return ServiceConfig.isServerConnect();
	 }
	 
	 /**
	  * Start the logcat.If you want ot stop the logcat ,call stopLogcat()
	  */
	 public void startLogcat(){
		 startLogcat("main");
	 }
	 
	 /**
	  * Start the logcat.If set the lev-parm will log the sepcail trace
	  * @param lev-parm, logcat trace type
	  */
	 public void startLogcat(String lev){
		 // Any value other than "events" or "radio" starts the main trace. A null lev throws
		 // NullPointerException.
		 if (lev.equals("events")){
			 logcatEvent.setLogcatLev("events");
			 logcatEvent.startLogcat();
		 }else if (lev.equals("radio")){
			 logcatRadio.setLogcatLev("radio");
			 logcatRadio.startLogcat();
		 }else{
			 logcatMain.setLogcatLev("main");
			 logcatMain.startLogcat();
		 }
	 }
	 
	 /**
	  * Stop all logcat traces
	  */
	 public void stopLogcat(){
		 // Each trace is stopped only if its level was set by startLogcat(), so traces that were
		 // never started are skipped.
		 if (logcatMain.getLogcatLev().equals("main")){
			 logcatMain.stopLogcat();
		 }
		 if (logcatEvent.getLogcatLev().equals("events")){
			 logcatEvent.stopLogcat();
		 }
		 if (logcatRadio.getLogcatLev().equals("radio")){
			 logcatRadio.stopLogcat();
		 }
	 }
	 
	 /** 
	  * Get logcat file name
	  * @return logcat file name
	  */
	 public String getLogcatPath(){
		 // Path and file name come from the main trace only. The radio and events traces keep
		 // their own settings.
		 return logcatMain.getLogcatPath();
	 }
	 /**
	  * Set logcat trace file path. The logcat trace will be save in the path
	  * 
	  * @param path
	  */
	 public void setLogcatPath(String path){
		 logcatMain.setLogcatPath(path);
	 }
}
