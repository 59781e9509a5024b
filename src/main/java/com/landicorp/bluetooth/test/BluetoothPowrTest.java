/*
 * Runs an endless Bluetooth echo test against one remote device and logs the battery level along
 * the way. initTest must run first: it turns on the adapter, bonds with the device and connects,
 * which sets mac and socket. test then loops, sending a 20-byte buffer, reading the reply and
 * comparing the two, and it counts each outcome in the shared counter fields. A failed send, a
 * short read or a mismatch closes the connection and opens it again through recoveryConnect.
 * Subclasses choose where messages go by implementing showMessage.
 */
package com.landicorp.bluetooth.test;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.file.FileCfg;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.system.LTBattery;
import com.landicorp.system.SystemLib;

public abstract class BluetoothPowrTest {
	Context context;
	Bluetooth bluetooth;
	LTBattery battery;
	String mac;
	BluetoothSocket socket;
	/**
	 * These counters are shared by test, recoveryConnect and showResult, and only initCount resets
	 * them.
	 */
	int sendSuccess = 0;//发送成功次数 
	int sendError = 0;//发送异常 次数
	int receiveSuccess = 0;
	int receiveError = 0;
	int reConnect = 0;//重连次数
	int cmpSuccess = 0;//比较数据包结果成功次数
	int cmpError = 0;//比较数据异常次数
	long costTime = 0;
	public BluetoothPowrTest(Context context){
		this.context = context;
		bluetooth = new Bluetooth(context);
		battery = new LTBattery(context);
	}
	private void initCount(){
		sendSuccess = 0;
		sendError = 0;//发送异常 次数
		receiveSuccess = 0;
		receiveError = 0;
		reConnect = 0;//重连次数
		cmpSuccess = 0;//比较数据包结果成功次数
		cmpError = 0;//比较数据异常次数
		costTime = 0;
	}
	/**
	 * showResult passes its own flag for most lines but always passes true for the battery line.
	 */
	public abstract void showMessage(String strMsg, boolean isWriteFile);
	
	public void register(){
		battery.register();
		bluetooth.registerBluetoothReceiver();
	}
	public void unreigster(){
		bluetooth.unregisteredBluetoothReceiver();
		battery.unregister();
	}
	/**
	 * Each step runs only if the one before it succeeded, so a failed enable or bond leaves socket
	 * unchanged and prints nothing.
	 */
	public void initTest(String mac){
		this.mac = mac;
		boolean isTrue = true;
		battery.register();
		if(!bluetooth.isBluetoothEnable()){
			isTrue = bluetooth.bluetoothEnable(true,true);
		}
		if(isTrue){
			if(!bluetooth.isBond(mac)){
				isTrue = bluetooth.bondDevice(mac,true);
			}
			if(isTrue){
				socket = bluetooth.connectBluetooth(mac);
				if(socket != null){
					showMessage("环境准备成功",true);
				}else{
					showMessage("环境准备失败",true);
				}
				showMessage("当前电量："+battery.getBatteryPercent()+" % ;电压:"+battery.getBatteryV(),true);
			}
		}
	
	}
	/**
	 * This loop never exits and sends no data; it only prints the current counters every 300 s
	 * (300*1000 ms).
	 */
	public void testCase2(){
		showMessage("测试开始",true);
		long beginTime = System.currentTimeMillis();
		while(true){
			long currentTime = System.currentTimeMillis();
			if((currentTime - beginTime) >= 300*1000){
		        // The start time is reset here so that the next report comes another 300 s later.
		        beginTime = System.currentTimeMillis();
				showResult(true);
			}
		}
	}
	public void test(){
		// The same buffer is sent every round, and the reply must be exactly 20 bytes within the
		// 5000 passed to read.
		byte[] sendBuf = FileCfg.createBuf(20,1);
		byte[] receiveBuf = new byte[20];
		boolean isTrue;
		int length;
		int time = 0;
		initCount();
		showMessage("测试开始时间:"+SystemLib.getCurrentTime(),true);
		while(true){
			time ++;
			showMessage("交易次数：" + time,true);
			showMessage("发送数据中...",true);
			isTrue = bluetooth.send(socket,sendBuf);
			if(isTrue){
				sendSuccess++;
				length = bluetooth.read(socket,receiveBuf,20,5000);
				// Any length other than 20 counts as a receive error, including a partial reply.
				if(length == 20){
					showMessage("接收数据成功",true);
					receiveSuccess ++;
					if(FileCfg.cmpBuf(sendBuf, receiveBuf)){
						cmpSuccess ++;
						showMessage("数据比较成功，3秒后进行下一次测试",true);
					}else{
						cmpError ++;
						showMessage("数据比较出错",true);
						recoveryConnect();
					}
				}else{
					receiveError ++;
					showMessage("接收数据异常。",true);
					recoveryConnect();
				}
			}else{
				showMessage("发送失败",true);
				sendError ++;
				recoveryConnect();
			}
			// The totals are sums of the pairs, so 5 successful sends and 1 failed send print a
			// total of 6.
			showResult(true);
			// This is the 3-second pause that the success message announces.
			Sleeper.sleep(3000);
		}
	}
	private void showResult(boolean isWrite){
		showMessage("发送总次数："+(sendSuccess + sendError),isWrite);
		showMessage("发送失败次数："+sendError,isWrite);
		showMessage("接收总次数："+(receiveError+receiveSuccess),isWrite);
		showMessage("接收失败次数："+receiveError,isWrite);
		showMessage("数据比较总次数："+(cmpSuccess + cmpError),isWrite);
		showMessage("数据比较失败次数："+cmpError,isWrite);
		showMessage("重新连接次数次数："+reConnect,isWrite);
		showMessage("当前时间："+SystemLib.getCurrentTime(),isWrite);
		showMessage("当前电量："+battery.getBatteryPercent()+" % ;电压:"+battery.getBatteryV(),true);
	}
	/**
	 * reConnect grows on every call, even when the new connect fails. It returns false only when
	 * connectBluetooth gives null.
	 */
	private boolean recoveryConnect(){
		boolean isTrue = true;
		reConnect ++;
		showMessage("失败，断开重新连接",true);
		// The old socket, if there is one, is closed before connecting again.
		if(socket != null){
			bluetooth.closeBluetoothSocket(socket);
			Sleeper.sleep(3000);
		}
		socket = bluetooth.connectBluetooth(mac);
		// The two 3-second waits make each recovery add about 6 s to the round.
		Sleeper.sleep(3000);
		if(socket == null){
			isTrue = false;
		}
		return isTrue;
	}
}
