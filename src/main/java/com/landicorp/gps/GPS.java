/*
 * Wraps the Android GPS provider: the constructor registers a GpsStatus listener, startGps adds a
 * location listener, and the two inner listeners copy each callback's data into fields of the
 * outer object, which the getters then return. The location fields hold the latest fix and stay 0
 * until the first onLocationChanged call. The satellite list and counts are replaced on each
 * satellite-status event. setGpsOpen switches the GPS provider on or off, either by writing the
 * secure location setting directly or by passing the request on through ServiceConfig.
 */
package com.landicorp.gps;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.landicorp.aidl_do.ServiceConfig;
import com.landicorp.config.AndComLib;
import com.landicorp.poslog.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class GPS {
	private static final String TAG = "landi_tag_andcomlib_gps";
	/**
	 * Passed to requestLocationUpdates as the minimum interval in milliseconds (1000 ms), with
	 * METER as the minimum distance; a distance of 0 means updates are not filtered by movement.
	 */
	private static final int TIME = 1000;
	private static final float METER = 0;
	Context context = null;
	private GpsStatus gpsStatus;
	LocationManager locationManager = null;
	/**
	 * Both counts are reset and recounted on every GPS_EVENT_SATELLITE_STATUS event, so they
	 * describe only the most recent satellite report.
	 */
	int fixNum = 0;
	int satelliteNum = 0;
	/**
	 * Stays null until the first satellite-status event arrives; callers that iterate it need that
	 * event to have happened.
	 */
	Iterable<GpsSatellite> allSatellites = null;
	MyLocationListener myLocationListener = new MyLocationListener();
	MyGpsStatusListener myGpsStatusListener = new MyGpsStatusListener();
	/**
	 * The status listener is registered here, so satellite counts can update before startGps is
	 * called; the location fields keep their default 0 until a fix is delivered.
	 */
	public GPS(Context ctx) {
		context = ctx;
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		locationManager.addGpsStatusListener(myGpsStatusListener);
	}
	/**
	 * Written only by MyLocationListener.onLocationChanged; each getter returns the value from the
	 * most recent fix, or 0 if none has arrived.
	 */
	long Time;
	float Speed;
	float ElapsedRealtimeNanos;
	float Bearing;
	double Altitude;
	float Accuracy;
	double Latitude;
	double Longitude;
	
	public long getTime(){
		return Time;
	}
	public float getSpeed(){
		return Speed;
	}
	public float getElapsedRealtimeNanos(){
		return ElapsedRealtimeNanos;
	}
	public float getBearing(){
		return Bearing;
	}
	public double getAltitude(){
		return Altitude;
	}
	public float getAccuracy(){
		return Accuracy;
	}
	public Iterable<GpsSatellite> getAllSatellites(){
		return allSatellites;
	}
	public float getSnr(GpsSatellite gpsSatel){
		return gpsSatel.getSnr();
	}
	/**
	 * The platform returns the PRN as an int; here it is widened to float.
	 */
	public float getPrn(GpsSatellite gpsSatel){
		return gpsSatel.getPrn();
	}
	public int getSatelliteNum(){
		return satelliteNum;
	}
	public int getFixNum(){
		return fixNum;
	}
	public boolean isGpsOpen(){
		// Reads the secure system setting for the GPS provider, so it reflects the user-level
		// on/off state rather than whether updates are currently requested.
		boolean hasOpen = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
		return hasOpen;
	}
	/**
	 * Acts only when the requested state differs from the current one.
	 */
	public void setGpsOpen(boolean setOpen){
		if(isGpsOpen() != setOpen){
			// With system permission the secure setting is written in-process; otherwise the
			// change is handed to the object returned by ServiceConfig.getServiceDo().
			if(AndComLib.isSystemPermission())
				setGpsOpen_system(setOpen);
			else{
				ServiceConfig.getServiceDo().setGpsOpen_aidl(setOpen);
			}
		}
	}
	private void setGpsOpen_system(boolean setOpen){
		boolean isOpen = isGpsOpen();
		// Re-reads the setting, so a direct call is a no-op when GPS is already in the requested
		// state.
		if(isOpen != setOpen){
			Log.i(TAG, setOpen?"set Gps open":"set Gps close");
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), 
	                LocationManager.GPS_PROVIDER,setOpen);
		}
	}
	//打开Gps
	public void startGps(){
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIME, METER, myLocationListener);
		// Adds the status listener a second time, after the one the constructor added.
		locationManager.addGpsStatusListener(myGpsStatusListener);
	}
	//关闭Gps
	public void stopGps(){
		Log.i(TAG, "stopGps");
		// Only the location listener is removed: the status listener stays registered, so
		// satellite counts keep updating, and the last fix values remain readable through the
		// getters.
		locationManager.removeUpdates(myLocationListener);
	}
	public double getLongitude(){
		return Longitude;
	}
	public double getLatitude(){
		return Latitude;
	}
	class MyLocationListener implements LocationListener{
		@Override
		public void onLocationChanged(Location location) {
			Log.d(TAG, "gps provider onLocationChanged Longitude:" + location.getLongitude());
			Log.d(TAG, "gps provider onLocationChanged Latitude:" + location.getLatitude());
			// Each reading overwrites the previous fix field by field; the getters in the outer
			// class return these values.
			Accuracy = location.getAccuracy();
			Altitude = location.getAltitude();
			Bearing = location.getBearing();
			ElapsedRealtimeNanos = location.getElapsedRealtimeNanos();
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			Speed = location.getSpeed();
			Time = location.getTime();
			
			Log.i(TAG, "精度:" + Accuracy + ";高度:" + Altitude);
			Log.i(TAG, "方向:" + Bearing + ";###:" + ElapsedRealtimeNanos);
			Log.i(TAG, "纬度:" + Latitude + "经度:" + Longitude);
			// This resolves to the inner getTime(long), which logs the date parts itself and
			// returns an empty string, so this line's timestamp text is empty.
			Log.i(TAG, "速度:"+ Speed +"时间戳:"+ getTime(Time));
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d(TAG, "onProviderDisabled provider:" + provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG, "onProviderEnabled provider:" + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "onStatusChanged provider:" + provider + "status:" + String.valueOf(status));
			// The status value is only logged; no field changes here.
			switch (status) {
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
            	Log.i(TAG, "当前GPS状态为暂停服务状态");
                break;
            case LocationProvider.OUT_OF_SERVICE:
            	Log.i(TAG, "当前GPS状态为服务区外状态");
                break;
            case LocationProvider.AVAILABLE:
            	Log.i(TAG, "当前GPS状态为可见状态");
                break;
			}
		}
		/**
		 * The formatters and Date getters use the default time zone; getYear is years since 1900,
		 * getMonth is 0-based, and getDay is the day of the week with 0 for Sunday.
		 */
		public String getTime(long time) {

			SimpleDateFormat  formatter = new SimpleDateFormat("yyyy");
			SimpleDateFormat formatter1 = new SimpleDateFormat("MM");
			SimpleDateFormat formatter2 = new SimpleDateFormat("dd");
			SimpleDateFormat formatter3 = new SimpleDateFormat("HH");
			SimpleDateFormat formatter4 = new SimpleDateFormat("mm");
			SimpleDateFormat formatter5 = new SimpleDateFormat("ss");
			
			Date        curDate    = new Date(time);
			Log.i(TAG, "++++++++++++++++"+formatter.format(curDate) + ":"
			+formatter1.format(curDate)+":"+formatter2.format(curDate) + ":"+
				formatter3.format(curDate)+":"+formatter4.format(curDate) +":"
			+formatter5.format(curDate));
			 
			Log.i(TAG, "getYear:"+curDate.getYear());
			Log.i(TAG, "getMonth:"+curDate.getMonth());
			Log.i(TAG, "getDay:"+curDate.getDay());
			Log.i(TAG, "getHours:"+curDate.getHours());
			Log.i(TAG, "getMinutes:"+curDate.getMinutes());
			Log.i(TAG, "getSeconds:"+curDate.getSeconds());
			
			return "";
		}
	}

	class MyGpsStatusListener implements GpsStatus.Listener{
		@Override
		public void onGpsStatusChanged(int event) {
			// Fetches a fresh status snapshot on every event; passing null makes the platform
			// allocate a new GpsStatus object.
			gpsStatus = locationManager.getGpsStatus(null);
			switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
            	Log.i(TAG, "GPS status: GPS_EVENT_FIRST_FIX");
            	break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
            	Log.i(TAG, "GPS status: GPS_EVENT_SATELLITE_STATUS");
            	allSatellites = gpsStatus.getSatellites();
            	Iterator<GpsSatellite> items = allSatellites.iterator();
            	// The counters are zeroed before the loop so that satellites from an earlier
            	// report are not carried over.
            	fixNum = 0;
            	satelliteNum = 0;
            	while(items.hasNext()){
            		GpsSatellite tmp = items.next();
            		if(tmp.usedInFix()){
            			fixNum ++;
            		}
            		satelliteNum++;
            		tmp.getAzimuth();
            		tmp.getElevation();
            		tmp.getPrn();
            		tmp.getSnr();
            		Log.i(TAG, "###getPrn"+tmp.getPrn()+ ";getSnr:" + tmp.getSnr()+ "######");
            	}
            	// No satellite used in a fix means the receiver currently has no position, which
            	// is logged as a loss of signal.
            	if(fixNum == 0){
            		Log.i(TAG, "失去信号");
            	}
            	Log.i(TAG, "卫星数：" + satelliteNum + " 已连接卫星数：" + fixNum);
            	break;
            case GpsStatus.GPS_EVENT_STARTED:
            	Log.i(TAG,"GPS status: GPS_EVENT_STARTED");
            	break;
            case GpsStatus.GPS_EVENT_STOPPED:
            	Log.i(TAG,"GPS status: GPS_EVENT_STOPPED");
            	break;
			}
		}
		
	}
	}
