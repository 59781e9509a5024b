/*
 * Provides server-side Bluetooth test routines. serverBluetooth opens a listening socket and
 * accepts one client at a time. It echoes back every chunk it reads until that client disconnects,
 * closes it, and then listens again. It stops when the exit flag is set, when accept returns null,
 * or when a client socket fails to close. serverBluetooth1 accepts a single client, builds one
 * framed 'D' command packet, and sends it ten times. Log lines are written through the context
 * cast to BluetoothActivity, so the context must be that activity.
 */
package com.landicorp.bluetooth.test;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.landicorp.andcomlib.BluetoothActivity;
import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.typetrans.TypeTrans;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class BluetoothTestServer{

	private static final String TAG = "landi_tag_andcomlib_bluetoothTestServer";
	Context context;
	Bluetooth bluetooth;
	BluetoothServerSocket  server = null;//服务端等待
	/**
	 * The flag is checked only before each accept, not while a connected client is being read.
	 */
	private boolean isExitTest = false;
	public BluetoothTestServer(Context context){
		this.context = context; 
		bluetooth = new Bluetooth(context);
	}
	public boolean getExitTestFlag(){
		return isExitTest;
	}
	public void setExitTestFlag(boolean isExits){
		isExitTest = isExits;
	}
	/**
	 * Closes the server socket held in the shared field and clears it; calling it again when the
	 * field is already null does nothing.
	 */
	public void cancelServerListen(){
		if(server != null ){
			Log.i(TAG, "close server : " + bluetooth.closeBluetoothServerSocket(server));
			server = null;
		}
	}
	public void serverBluetooth(){
		int LEN = 1024;
		BluetoothSocket socket = null;
		byte[] buf = new byte[LEN];
		server = bluetooth.createBluetoothServerSocket();
		if(server != null ){
			while(true){
				if(isExitTest){
					break;
				}
				((BluetoothActivity) context).writeLog("开始蓝牙侦听...");
				socket = bluetooth.listenBluetooth(server);
				// A null accept ends the method at once.
				if(socket == null){
					return;
				}
				((BluetoothActivity) context).writeLog("有设备接入");
				try {
					InputStream input = socket.getInputStream();
					while(true){
						int length;
						try {
							 length = input.read(buf);
						} catch (Exception e) {
							((BluetoothActivity) context).writeLog("对方主动断开");
							e.printStackTrace();
							break;
						}
						// -1 means end of stream; leave this client so it is closed and the
						// next one can be accepted.
						if(length == -1){
							break;
						}
						((BluetoothActivity) context).writeLog("接收到长度为 " + length + " 长度数据");
						// Only the bytes actually read are copied, so the echo matches the
						// received length; for example, 7 bytes read means 7 bytes sent back.
						byte[] temp = new byte[length];
						System.arraycopy(buf, 0, temp, 0, length);
						Log.i(TAG, "receive length:" + length + ";buf = " + Arrays.toString(temp));	
						Log.i(TAG, "sendMsg:" + bluetooth.send(socket,temp));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If the client socket cannot be closed, listening stops and the server socket is
				// closed.
				if(!bluetooth.closeBluetoothSocket(socket)){/*关闭socket*/
					break;
				}
			}
			bluetooth.closeBluetoothServerSocket(server);/*关闭侦听*/
		}
	}
	public abstract void writeLog(String strMsg);

	public void serverBluetooth1(){
		BluetoothSocket socket;
		server = bluetooth.createBluetoothServerSocket();
		if(server != null ){
			((BluetoothActivity) context).writeLog("开始蓝牙侦听...");
			socket = bluetooth.listenBluetooth(server);
			if(socket == null){
				return;
			}
			((BluetoothActivity) context).writeLog("有设备接入");
			Sleeper.sleep(5000);
			// 0x1008 is 4104 bytes: 6 header bytes, 0x1000 (4096) payload bytes starting at index
			// 6, then the LRC byte and ETX.
			byte[] packet = new byte[0x1008]; // 完整长度,含STX、ETX、LRC
			packet[0] = 0x02;                 // STX
			packet[1] = (byte)'D';            // 请写D命令
			packet[2] = 0;                    // Length1
			packet[3] = 0x01;                 // Length2
			packet[4] = 0x00;                 // <ERROR, REQUEST, PIN>
			packet[5] = 0x00;                 // pend
			System.arraycopy( FileCfg.createBuf(0x1000, 1), 0, packet, 6, 0x1000);
			// The LRC input covers indices 1 through 4102, which skips STX; index 4102 is the LRC
			// slot itself and is still zero when it is copied.
			byte[] lrcData = new byte[packet.length - 2];
			System.arraycopy(packet, 1, lrcData, 0, lrcData.length );
			packet[packet.length - 2] = FileCfg.getLRC(lrcData);
			packet[packet.length - 1] = 0x03;      // ETX

			Log.i(TAG,TypeTrans.byte2HexString(packet));
			if(socket != null){
				// The packet is sent ten times, 2 s apart, and the send results are not checked.
				for(int i = 0;i < 10 ; i++){
					bluetooth.send(socket,packet);
					Sleeper.sleep(2000);
				}
			}
			Sleeper.sleep(5000);
			bluetooth.closeBluetoothSocket(socket);
			bluetooth.closeBluetoothServerSocket(server);/*关闭侦听*/
		}
	}
}
