/*
 * An activity for triggering single Bluetooth operations by hand against one fixed device address.
 * Tapping list row 0 to 5 (connect, disconnect, send, receive, send&receive, bond, in the order
 * getData builds them) starts a new thread for that action. This keeps the socket calls off the UI
 * thread. Connect stores the new socket in both bluetoothSocket and socket, and each later action
 * uses whichever value those fields hold when its thread runs. Results appear in the on-screen log
 * through ShowLogHandler.
 */
package com.landicorp.bluetooth.test;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dianplayer.m.R;
import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.file.FileCfg;
import com.landicorp.file.TestPreference;
import com.landicorp.testframe.LogView;
import com.landicorp.testframe.ShowLogHandler;

import java.util.ArrayList;
import java.util.List;

public class BluetoothTransTest extends Activity{
	ListView listView;
	private static final String TAG = "landi_tag_andcomlib_" + "BluetoothTransTest";
	LogView logView;
	String pin;
	int mode;
	Bluetooth bluetooth ;
	/**
	 * Connect sets both fields to the same socket; disconnect and send&receive use
	 * bluetoothSocket, while send and receive use socket.
	 */
	BluetoothSocket socket,bluetoothSocket;
	TestPreference testPreference;
	/* 写结果到文件的执行次数  */
	int writeResultTime = 0;
	/* 打印日志启动的handle  */
	ShowLogHandler showLogHandler;
	String mac = "8C:DE:52:3C:6D:8B";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_trans_test_layout);/* 准备view		 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		testPreference = new TestPreference(this);/* 用户配置管理类	 */
     /* 初始化 控件 	 */
		initView();
		   /* 设置监听器 	 */
		setListener();
		bluetooth = new Bluetooth(this);
		// The receiver is registered here, once per activity creation.
		bluetooth.registerBluetoothReceiver();
	}


	/* 初始化view */
	private void initView(){
		listView = (ListView) findViewById(com.landicorp.andcomlib.R.id.lv_test_castList);
		// The row order of this list must match the case numbers in setListener, since clicks are
		// dispatched by position.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1,getData()));/* 装载填充器 */
		logView = (LogView)findViewById(com.landicorp.andcomlib.R.id.lv_test_showMessage);
		showLogHandler = new ShowLogHandler(logView);
	}
	/* 设置监听器 	 */
	private void setListener(){
		/* 设置 listview 监听器	 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				switch(position){
					case 0:
						new Thread(){
							@Override
							public void run() {
								super.run();
								// If the connect fails, both fields become null and the log shows
								// "connect false".
								bluetoothSocket = bluetooth.createInsecureRfcommSocketToServiceRecord(mac,3000);
								showMessage("connect " + (bluetoothSocket != null), false);
								socket = bluetoothSocket;
							}
						}.start();
							break;
					case 1:
						new Thread(){
							@Override
							public void run() {
								super.run();
								// Only bluetoothSocket is closed; socket still refers to the same
								// closed object.
								bluetooth.closeBluetoothSocket(bluetoothSocket);
							}
						}.start();
							break;
					case 2:
						new Thread(){
							@Override
							public void run() {
								super.run();
								// Sends 512 generated bytes; the result is not shown.
								bluetooth.send(socket,FileCfg.createBuf(512,1));
							}
						}.start();
							break;
					case 3:
						new Thread(){
							@Override
							public void run() {
								super.run();
								byte[] buf = new byte[10*1024];
								// The number of bytes read is discarded, so this action shows
								// nothing in the log.
								bluetooth.read(socket, buf);
							}
						}.start();
							break;
					case 4:
						new Thread(){
							@Override
							public void run() {
								super.run();
								byte[] buf = new byte[512];
								byte[] sendBuf = FileCfg.createBuf(512,1);
								// Runs 100 rounds, and each round reads only after a successful
								// send. The received length is logged, but the data is not
								// compared.
								for(int i = 0 ;i < 100 ; i++){
									boolean isTrue = bluetooth.send(bluetoothSocket, sendBuf);
									showMessage("send data " + isTrue, false);
									if (isTrue) {
										int iLength = 0;
										iLength = bluetooth.read(bluetoothSocket,buf);
										showMessage("receive length "+iLength,false);
									}
								}
							}
						}.start();
						break;
					case 5:
						new Thread(){
							@Override
							public void run() {
								bluetooth.bondDevice(mac, false);
							}
						}.start();
						break;
				}
			}
		});
	}
	/**
	 * Returns the labels for rows 0 to 5, matching the switch cases above.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add("connect");
		data.add("disconnect");
		data.add("send");
		data.add("receive");
		data.add("send&receive");
		data.add("bond");
		return data;
	}
	/**
	 * Forwards to ShowLogHandler, which the click threads use to post log lines.
	 */
	public void showMessage(String strMsg, boolean isWriteFile) {
		showLogHandler.showMessage(strMsg, isWriteFile);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
