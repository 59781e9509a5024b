/*
 * A test case on LandiTestView, named for Bluetooth signal stability. Its test method prints a
 * counter 155 times at 100 ms intervals, about 15.5 s in total. The scan helpers poll the
 * Bluetooth object: blockStartScan and blockStopScan wait for isDiscoverable to become true or
 * false, and isScanDevice reads the scan list repeatedly to find the target address and record its
 * rssi. destory sets the exit flag that isScanDevice checks and unregisters the receiver.
 */
package com.landicorp.bluetooth.test;

import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.testframe.LandiTestView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BtSignalTest extends LandiTestView{
	private final static String TAG = "landi_tag_"+"BtSignalTest";
	/**
	 * 1000*30 gives 30000 ms.
	 */
	private final static int TIMEOUT = 1000*30;
	int rssi;
	String mac = "00:18:32:FD:A8:DA";
	Bluetooth bluetooth;
	boolean isExitTest = false;
	/**
	 * 12*3600*1000 gives 43,200,000 ms, which is 12 hours.
	 */
	long excTimes = 12*3600*1000;
	@Override
	public String getCaseName() {
		return "蓝牙信号稳定性测试";
	}

	@Override
	public void init() {
		bluetooth = new Bluetooth(this);
	}

	@Override
	public void test() {
		int i = 0;
		// i runs from 1 to 155, so the last line printed is "#######excuseTime155#########".
		while(i!= 155){
			i++;
			showMessage("#######excuseTime" + i + "#########",false);
			Sleeper.sleep(100);
		}
	}

	@Override
	public LinkedHashMap<String, LinkedHashMap<String, String>> result() {
		// Returns null in place of a result map.
		return null;
	}
	private boolean blockStartScan(int timeout){
		long beginTime = System.currentTimeMillis();
		while(true){
			long currentTime = System.currentTimeMillis();
			// The deadline uses a strict greater-than, so polling at 50 ms steps continues until
			// the timeout has been passed.
			if((currentTime - beginTime) > timeout){
				return false;
			}
			if(bluetooth.isDiscoverable()){
				return true;
			}
			Sleeper.sleep(50);
		}
	}
	private boolean blockStopScan(int timeout){
		long beginTime = System.currentTimeMillis();
		while(true){
			long currentTime = System.currentTimeMillis();
			if((currentTime - beginTime) > timeout){
				return false;
			}
			if(!bluetooth.isDiscoverable()){
				return true;
			}
			Sleeper.sleep(50);
		}
	}
	/**
	 * Returns false for a null or empty list. Otherwise the first entry whose address matches
	 * wins, and its "extra_rssi" text is parsed into rssi.
	 */
	private boolean isContainDevice(ArrayList<Map<String, String>> bluetoothDeviceList,String mac){
		boolean isTrue = false;
		if(bluetoothDeviceList != null && bluetoothDeviceList.size() != 0 ){
			for(Map<String, String> aBluetoothDeviceList : bluetoothDeviceList){
				if(aBluetoothDeviceList.get("extra_mac").equals(mac)){
					rssi = Integer.parseInt(aBluetoothDeviceList.get("extra_rssi"));
					isTrue = true;
					break;
				}
			}
		}
		return isTrue;
	}
	/**
	 * Polls once per second until the device is found, discovery has ended, the timeout has
	 * passed, or destory has set the exit flag. Then it cancels discovery if it is still active
	 * and returns whether the device was found.
	 */
	private boolean isScanDevice(long timeout){
		long beginTime = System.currentTimeMillis();
		while(true){
			ArrayList<Map<String, String>> bluetoothDeviceList = bluetooth.getScanBluetoothDevice();
			boolean isTrue = isContainDevice(bluetoothDeviceList, mac);
			if(isTrue
					||(!bluetooth.isDiscoverable())
					||((System.currentTimeMillis() - beginTime) > timeout)
					||isExitTest
					){
				// This covers the exits by timeout, exit flag, or finding the device while
				// discovery is still running.
				if(bluetooth.isDiscoverable()){/*如果未主动取消，手动取消*/
					bluetooth.cancelDiscovery();
				}
				return isTrue;
			}
			Sleeper.sleep(1000);
		}
	}
	@Override
	public void destory() {
		isExitTest = true;
		bluetooth.unregisteredBluetoothReceiver();
	}
}
