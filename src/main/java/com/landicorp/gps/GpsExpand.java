/*
 * Maps numeric GPS command codes onto a GPS instance that the constructor creates. The power-on,
 * power-off and cold-start codes turn into setGpsOpen calls. The info code builds an
 * ET_GPS_INFO_STRUCT from that GPS object's last fix and satellite list, splitting coordinates
 * into degrees, minutes and seconds and the fix time into date and time parts.
 */
package com.landicorp.gps;

import android.content.Context;
import android.location.GpsSatellite;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

public class GpsExpand {
	public static final int EM_SUCCESS = 0;
	public static final int EM_ERROR = 1;
	public static final int EM_ERRPARAM = 139;
	public static final int EM_START_COLD = 1;
	public static final int EM_START_WARM = 2;
	public static final int EM_START_HOT = 3;
	public static final int EM_CMD_GPSGETINFO = 7;
	public static final int EM_CMD_GPSUP = 8;
	public static final int EM_CMD_GPSDOWN = 9;
	public static final int EM_CMD_GPSRST = 10;
	public static final int EM_CMD_AGPS = 11;
	public static final int EM_CMD_SETPROTO = 32;
	Context context = null;
	GPS gps;
	public GpsExpand(Context ctx) {
		context = ctx;
		gps = new GPS(context);
	}
	
	/**
	 * Known but unsupported codes (warm start, hot start, reset, AGPS, set protocol) return
	 * EM_ERRPARAM, and any code not listed returns EM_ERROR; argp is not read.
	 */
	public int EA_ucGpsExpand(int ulGpsId, Object argp){
		int iRet = EM_ERROR;
		switch(ulGpsId){
		case EM_START_COLD:
			startCold();
			iRet = EM_SUCCESS;
			break;
		case EM_START_WARM:
			iRet = EM_ERRPARAM;
			break;
		case EM_START_HOT:
			iRet = EM_ERRPARAM;
			break;
		case EM_CMD_GPSGETINFO:
			getGpsInfo();
			iRet = EM_SUCCESS;
			break;
		case EM_CMD_GPSUP:
			gpsUp();
			iRet = EM_SUCCESS;
			break;
		case EM_CMD_GPSDOWN:
			gpsDown();
			iRet = EM_SUCCESS;
			break;
		case EM_CMD_GPSRST:
			iRet = EM_ERRPARAM;
			break;
		case EM_CMD_AGPS:
			iRet = EM_ERRPARAM;
			break;
		case EM_CMD_SETPROTO:
			iRet = EM_ERRPARAM;
			break;
		}
		return iRet;
	}
	private boolean startCold(){
		// Turns GPS off and then on again.
		gpsDown();
		gpsUp();
		// Always reports true, whatever the two setGpsOpen calls did.
		return true;
	}
	private boolean gpsUp(){
		gps.setGpsOpen(true);
		return true;
	}
	private boolean gpsDown(){
		gps.setGpsOpen(false);
		return true;
	}
	private ET_GPS_INFO_STRUCT getGpsInfo(){
		ET_GPS_INFO_STRUCT info = new ET_GPS_INFO_STRUCT();
		Iterable<GpsSatellite> allSatellites = gps.getAllSatellites();
		// getAllSatellites is null until the GPS object has seen a satellite-status event, so this
		// call needs that event to have arrived.
		Iterator<GpsSatellite> items = allSatellites.iterator();
		// Starts with room for 20 satellites and grows when more are reported.
		ET_GPS_SATEL_STRUCT satel[] = new ET_GPS_SATEL_STRUCT[20];
		int fixNum = 0;
    	int satelliteNum = 0;
    	while(items.hasNext()){
    		ET_GPS_SATEL_STRUCT tmpSarel = new ET_GPS_SATEL_STRUCT();
    		GpsSatellite tmp = items.next();
    		if(tmp.usedInFix()){
    			fixNum ++;
    		}
    		tmpSarel.number = (int) tmp.getPrn();
    		tmpSarel.SNR = tmp.getSnr();
    		if(satelliteNum == satel.length){
    			// Doubles the capacity, for example from 20 to 40 when the 21st satellite arrives;
    			// slots past total_satel stay null.
    			satel = Arrays.copyOf(satel, satel.length * 2);
    		}
    		satel[satelliteNum] = tmpSarel;
    		satelliteNum++;
    	}
    	info.total_satel = satelliteNum;
    	info.used_satel = fixNum;
    	info.speed = gps.getSpeed();
    	info.height = (float) gps.getAltitude();
    	info.latitude_value = changeGpsLoc(gps.getLatitude());
    	info.longtitude_value = changeGpsLoc(gps.getLongitude());
    	info.utc_time = getGpsTime(gps.getTime());
    	info.utc_data = getGpsDate(gps.getTime());
    	info.satel = satel;
    	// A coordinate of exactly 0, which is also the value before any fix, marks the data 'B';
    	// otherwise it is marked 'A'.
    	if(gps.getLatitude() ==0 || gps.getLongitude() ==0){
    		info.status = 'B';
    	}else{
    		info.status = 'A';
    	}
    	
		 
		return info;
	}
	/**
	 * Truncates toward zero at each step: 31.5125 gives degree 31, then 0.5125×60 = 30.75 gives
	 * minute 30, then 0.75×60 = 45 gives seconds 45; a negative input yields negative parts.
	 */
	private ET_GPS_LOC_STRUCT changeGpsLoc(double data){
		ET_GPS_LOC_STRUCT loc = new ET_GPS_LOC_STRUCT();
		loc.degree = (int)data;
		double tmp = (data - loc.degree) * 60;
		loc.minute = (int) tmp;
		loc.seconds = (int)((tmp - loc.minute) * 60);
		return loc;
	}
	private ET_GPS_TIME_STRUCT getGpsTime(long time){
		ET_GPS_TIME_STRUCT gpsTime = new ET_GPS_TIME_STRUCT();
		Date curDate = new Date(time);
		// The Date getters use the default time zone, so these fields are local time, not UTC.
		gpsTime.hour=curDate.getHours();
		gpsTime.minute=curDate.getMinutes();
		gpsTime.seconds=curDate.getSeconds();
		return gpsTime;
	}
	private ET_GPS_DATA_STRUCT getGpsDate(long time){
		ET_GPS_DATA_STRUCT gpsDate = new ET_GPS_DATA_STRUCT();
		Date curDate = new Date(time);
		// getYear counts from 1900 and getMonth is 0-based, so a January fix stores month 0.
		gpsDate.year = curDate.getYear();
		gpsDate.month = curDate.getMonth();
		gpsDate.data = curDate.getDate();
		return gpsDate;
	}
	class ET_GPS_INFO_STRUCT{
		char status;
		char latitude;
		ET_GPS_LOC_STRUCT latitude_value;
		char longtitude;
		ET_GPS_LOC_STRUCT longtitude_value;
		ET_GPS_TIME_STRUCT utc_time;
		ET_GPS_DATA_STRUCT utc_data;
		int total_satel;
		int used_satel;
		ET_GPS_SATEL_STRUCT satel[];
		float height;
		float speed;
		float azimuth;
		char reserved;
	}
	class ET_GPS_TIME_STRUCT{
		int hour;
		int minute;
		int seconds;
	}
	class ET_GPS_LOC_STRUCT{
		int degree;
		int minute;
		float seconds;
	}
	class ET_GPS_DATA_STRUCT{
		int year;
		int month;
		int data;
	}
	class ET_GPS_SATEL_STRUCT{
		int number;
		float SNR;
	}
}
