package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Facade over BluetoothManager. The inner class receives adapter and bond callbacks, updates the
 * cached state, and opens ConditionVariables so that the enable and bond calls can block on them.
 */
public class Bluetooth {
	
	private static final String TAG = "landi_tag_andcomlib_bluetooth";

	/**
	 * Cached state. It is set only in bluetoothStateInit() and by the adapter callbacks, so it can
	 * lag behind the adapter.
	 */
	private int bluetoothAdapterState;
	
	/**
	 * 阻塞等待超时 ,单位:ms
	 */
	private static final int TIMEOUT = 30000;

	// 状态量
	private boolean isStartScan;
	private boolean isStopScan;

	BluetoothManagerBase bluetoothManagerBase;
	/**
	 * Opened by both the turn-on and the turn-off callbacks.
	 */
	ConditionVariable enableConditionVariable = new ConditionVariable();
	/**
	 * Opened only when the bond state becomes BOND_BONDED.
	 */
	ConditionVariable bondConditionVariable = new ConditionVariable();
	/**
	 * Opened only when the bond state becomes BOND_NONE.
	 */
	ConditionVariable disBondConditionVariable = new ConditionVariable();
	
	Context context;

	public static final String EXTRA_NAME = "extra_name";
	public static final String EXTRA_MAC = "extra_mac";
	public static final String EXTRA_RSSI = "extra_rssi";
	
	public enum CONNECT_TYPE {
		CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD,
		CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET,
		CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD,
		CONNECT_TYPE_CREATE_RF_COMM_SOCKET,
	}

	public Bluetooth(Context context) {
		this.context = context;
		bluetoothManagerBase = new BluetoothManager(context);
		bluetoothStateInit();
	}

	public static boolean checkBluetoothAddress(String mac) {
		return BluetoothAdapter.checkBluetoothAddress(mac);
	}
		
	private boolean isStartScan(){
		return isStartScan;
		
	}
	
	private boolean isStopScan(){
		return isStopScan;
		
	}
	
	/**
	 * Seeds the cached flags from the adapter. Being discoverable is taken as a scan in progress.
	 */
	private void bluetoothStateInit(){
		if (isBluetoothEnable()) {
			bluetoothAdapterState = BluetoothAdapter.STATE_ON;
		} else {
			bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
		}
		if (isDiscoverable()) {
			isStopScan = false;
			isStartScan = true;
		} else {
			isStopScan = true;
			isStartScan = false;
		}
		
	}
	/**
	 * 获取蓝牙设备类型.
	 * @param bluetoothDevice 蓝牙设备对象
	 * @return 设备类型, 出现异常时返回-1
	 */
	public int getType(BluetoothDevice bluetoothDevice){
		int majorGroupCode;
		try {
			majorGroupCode = bluetoothManagerBase.getType(bluetoothDevice);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the lookup is reported as -1.
			majorGroupCode = -1;
		}
		
		return majorGroupCode;
	}
	/**
	 * 注册蓝牙广播
	 */
	public void registerBluetoothReceiver() {
		bluetoothManagerBase.registerBluetoothReceiver();
	}

	/**
	 * 注销蓝牙广播
	 */
	public void unregisteredBluetoothReceiver() {
		bluetoothManagerBase.unregisteredBluetoothReceiver();
	}

	/**
	 * @return 获取蓝牙状态
	 * <li><i>STATE_OFF</i></li>
	 * <li><i>STATE_TURNING_ON</i></li>
	 * <li><i>STATE_ON</i></li>
	 * <li><i>STATE_TURNING_OFF</i></li>
	 * @see BluetoothAdapter#STATE_OFF 关闭
	 * @see BluetoothAdapter#STATE_TURNING_ON 打开中 
	 * @see BluetoothAdapter#STATE_ON 打开
	 * @see BluetoothAdapter#STATE_TURNING_OFF 关闭中
	 */
	public int getBluetoothAdapterState() {
		Log.i(TAG, "getBluetoothAdapterState:" + bluetoothAdapterState);
		return bluetoothAdapterState;
	}

	/**
	 * 设置蓝牙打开或关闭<br/>
	 * 
	 * @param isEnable
	 *            true 蓝牙打开，false 蓝牙关闭.
	 * @param isBlock
	 *            true 阻塞直到状态变为isEnable的值 , false 不会阻塞.
	 * @return isBlock为false, 返回是否命令下达成功.
	 *         isBlock为true,返回是否设置状态成功.
	 */
	public boolean bluetoothEnable(boolean isEnable, boolean isBlock) {
		boolean isTrue;
		// When the adapter is already in the requested state, this returns true without a request
		// or a wait.
		if (bluetoothManagerBase.isBluetoothEnable() == !isEnable) {
			// Closed before the request so that an earlier open() cannot satisfy this wait.
			enableConditionVariable.close();
			isTrue = bluetoothManagerBase.setBluetoothEnable(isEnable);
			if (isBlock) {
				if (isTrue) {
					// Either the on or the off callback wakes this wait, so the cached state must
					// still be checked against the request.
					if (enableConditionVariable.block(TIMEOUT)) {
						if (isEnable) {
							if (bluetoothAdapterState == BluetoothAdapter.STATE_ON) {
								isTrue = true;
							} else {
								isTrue = false;
							}
						} else {
							if (bluetoothAdapterState == BluetoothAdapter.STATE_OFF) {
								isTrue = true;
							} else {
								isTrue = false;
							}
						}

					} else {
						isTrue = false;
					}
					// Closed again so that the next caller waits for a fresh callback.
					enableConditionVariable.close();
				}
			}
		} else {
			isTrue = true;
		}
		Log.i(TAG, "bluetoothEnable(" + isEnable + "," + isBlock + ")"
				+ "  = " + isTrue);
		return isTrue;
	}

	/**
	 * 获取当前蓝牙状态是否已经打开.
	 * 
	 * @return 蓝牙状态
	 *         <li><i>true</i> 蓝牙已经打开</li>
	 * 	       <li><i>false</i>	蓝牙关闭</li>
	 */
	public boolean isBluetoothEnable() {
		return bluetoothManagerBase.isBluetoothEnable();
	}

	public String getLocalMac(){
		return bluetoothManagerBase.getLocalMac();
	}
	/**
	 * 返回本地蓝牙设备名.
	 * @return	蓝牙设备名.
	 */
	public String getLocalName() {
		return bluetoothManagerBase.getLocalName();
	}

	/**
	 * 扫描蓝牙设备.
	 * @return 是否命令下达成功 
	 * <li><i>true </i>扫描成功</li>
	 * <li><i>false</i>	扫描失败</li>
	 */
	public boolean scanBluetoothDevices() {
		// Cleared here and set true again by the startDiscovery() callback.
		isStartScan = false;
		return bluetoothManagerBase.scanBluetoothDevices();
	}

	/**
	 * 取消扫描蓝牙设备.
	 * 
	 * @return 是否命令下达成功 
	 * <li><i>true </i>取消成功</li>
	 * <li><i>false</i>	取消失败</li>
	 */
	public boolean cancelDiscovery() {
		return bluetoothManagerBase.cancelDiscovery();

	}
	
	/**
	 * 蓝牙是否可见.
	 * @return
	 * <li><i>true </i>蓝牙可见</li>
	 * <li><i>false</i>	蓝牙不可见</li>
	 */
	public boolean isDiscoverable(){
		return bluetoothManagerBase.isDiscoverable();
	}

	public ArrayList<Map<String, String>> getScanBluetoothDevice() {
		return bluetoothManagerBase.getScanBluetoothDevice();
	}
	
	/**
	 * @return 扫描设备列表
	 */
	public List<BluetoothDevice> getScanBluetoothDevices() {
		return bluetoothManagerBase.getScanBluetoothDevices();
	}

	/**
	 * @return 获取蓝牙设备能搜索到的超时时间,单位:s.
	 */
	public int getDiscoverableTimeout() {
		return bluetoothManagerBase.getDiscoverableTimeout();
	}

	/**
	 * 返回BluetoothDevice对应的物理地址
	 * 
	 * @param bluetoothDevice
	 *            蓝牙设备
	 * @return BluetoothDevice对应的物理地址
	 */
	public String getMacAddress(BluetoothDevice bluetoothDevice) {
		return bluetoothManagerBase.getMacAddress(bluetoothDevice);

	}

	/**
	 * 获取蓝牙设备名.
	 * 
	 * @param bluetoothDevice
	 *            BluetoothDevice设备对象 <i>不能为空</i>
	 * @return 蓝牙设备名
	 */
	public String getBluetoothDeviceName(BluetoothDevice bluetoothDevice) {
		return bluetoothManagerBase.getBluetoothDeviceName(bluetoothDevice);
	}
	
	/**
	 * 获取蓝牙设备的绑定状态.
	 * @param bluetoothDevice BluetoothDevice设备对象<i>不能为空</i>
	 * @return 绑定状态.
	 * <li><i>BOND_BONDING</i></li><br/>
	 * <li><i>BOND_BONDED</i></li><br/>
	 * <li><i>BOND_NONE</i></li>.<br/>
	 */
	public int getBluetoothBondState(BluetoothDevice bluetoothDevice){
		return bluetoothManagerBase.getBluetoothBondState(bluetoothDevice);
	}

	/**
	 * 根据蓝牙Mac地址绑定设备.
	 * @param macAddress 蓝牙设备的Mac地址
	 * @param isBlock 
	 * <li><i>true </i>阻塞直到绑定成功</li>
	 * <li><i>false</i>	直接返回是否命令下达成功；</li> <br/>
	 * @return 是否命令下达成功 
	 * <li><i>true </i>绑定成功</li>
	 * <li><i>false</i>	绑定失败</li>
	 */
	public boolean bondDevice(String macAddress, boolean isBlock) {
		boolean isTrue;
		// An address that is already bonded returns true without a request.
		if (!bluetoothManagerBase.isBond(macAddress)) {
			bondConditionVariable.close();
			isTrue = bluetoothManagerBase.bondDevice(macAddress);
			if (isBlock) {
				// When blocking, the result only shows whether BOND_BONDED arrived within 30 s.
				// The return value of bondDevice() is replaced.
				isTrue = bondConditionVariable.block(TIMEOUT);
				bondConditionVariable.close();
			}
		} else {
			isTrue = true;
		}

		return isTrue;
	}

	/**
	 * 根据蓝牙Mac地址取消绑定.
	 * @param macAddress 蓝牙设备的Mac地址
	 * @param isBlock
	 * <li><i>true </i>阻塞直到取消绑定成功</li>
	 * <li><i>false</i>	直接返回是否命令下达成功；</li> <br/>
	 * @return 是否命令下达成功 
	 * <li><i>true </i>取消绑定成功</li>
	 * <li><i>false</i>	取消绑定失败</li>
	 */
	public boolean disBondDevice(String macAddress, boolean isBlock) {
		boolean isTrue;
		// An address that is not bonded returns true without a request.
		if (bluetoothManagerBase.isBond(macAddress)) {
			disBondConditionVariable.close();
			isTrue = bluetoothManagerBase.disBondDevice(macAddress);
			if (isBlock) {
				// When blocking, the result only shows whether BOND_NONE arrived within 30 s.
				isTrue = disBondConditionVariable.block(TIMEOUT);
				disBondConditionVariable.close();
			}
		} else {
			isTrue = true;
		}

		return isTrue;
	}

	/**
	 * 获取蓝牙绑定状态.
	 * @param mac 蓝牙设备的Mac地址
	 * @return 是否绑定 
	 * <li><i>true </i>绑定</li> <br/>
	 * <li><i>false</i>	未绑定</li> <br/> 
	 */
	public boolean isBond(String mac) {
		return bluetoothManagerBase.isBond(mac);
	}
	/**
	 * 获取蓝牙绑定状态.
	 * @param bluetoothDevice BluetoothDevice设备对象
	 * @return 绑定状态.
	 * <li><i>BOND_BONDING</i></li><br/>
	 * <li><i>BOND_BONDED</i></li><br/>
	 * <li><i>BOND_NONE</i></li>
	 */
	public int getBondState(BluetoothDevice bluetoothDevice){
		return bluetoothManagerBase.getBondState(bluetoothDevice);
	}
	/**
	 * 获取蓝牙绑定状态.
	 * @param mac 蓝牙设备的Mac地址.
	 * @return 绑定状态.
	 * <li><i>BOND_BONDING</i></li><br/>
	 * <li><i>BOND_BONDED</i></li><br/>
	 * <li><i>BOND_NONE</i></li>
	 */
	public int getBondState(String mac){
		// Resolves the address first, then uses the device overload.
		BluetoothDevice bluetoothDevice = bluetoothManagerBase.getRemoteDevice(mac);
		return getBondState(bluetoothDevice);
	}

	/**
	 * 获取BluetoothDevice对象
	 * 
	 * @param address
	 * @return BluetoothDevice对象
	 */
	public BluetoothDevice getRemoteDevice(String address) {
		return bluetoothManagerBase.getRemoteDevice(address);
	}

	/**
	 * 判断连接类型, 连接设备
	 * 
	 * @param macAddress
	 *            要连接的蓝牙Mac地址.
	 * @return 连接状态.
	 *         <li><i>BluetoothSocket</i> 蓝牙连接对象.</li>
	 *         <li><i>null</i> 连接失败</li>
	 */
	public BluetoothSocket connectBluetooth(String macAddress) {
		return bluetoothManagerBase.connectBluetooth(macAddress);
	}

	/**
	 * RFCOMM 连接.
	 * @param macAddress mac地址
	 * @param sleep 传给底层连接的sleep参数
	 * @return BluetoothSocket
	 */
	public BluetoothSocket createRfcommSocketToServiceRecord(
			String macAddress, 
			int sleep) {
		BluetoothDevice bluetoothDevice = bluetoothManagerBase
				.getRemoteDevice(macAddress);
		return bluetoothManagerBase.createRfcommSocketToServiceRecord(
				bluetoothDevice, BluetoothManagerBase.MY_UUID, sleep);
	}

	/**
	 * 非安全 RFCOMM 连接.
	 * @param macAddress mac地址
	 * @param sleep 传给底层连接的sleep参数
	 * @return BluetoothSocket
	 */
	public BluetoothSocket createInsecureRfcommSocketToServiceRecord(
			String macAddress, 
			int sleep) {
		BluetoothDevice bluetoothDevice = bluetoothManagerBase
				.getRemoteDevice(macAddress);
		return bluetoothManagerBase
				.createInsecureRfcommSocketToServiceRecord(bluetoothDevice,
						BluetoothManagerBase.MY_UUID, sleep);
	}

	/**
	 * 按通道号建立非安全 RFCOMM 连接.
	 * @param macAddress mac地址
	 * @param channel  通道号
	 * @param sleep 传给底层连接的sleep参数
	 * @return BluetoothSocket
	 */
	public BluetoothSocket createInsecureRfcommSocket(
			String macAddress, 
			int channel, 
			int sleep) {
		BluetoothDevice bluetoothDevice = bluetoothManagerBase
				.getRemoteDevice(macAddress);
		return bluetoothManagerBase.createInsecureRfcommSocket(
				bluetoothDevice, channel, sleep);
	}

	/**
	 * 阻塞连接超时初始化.
	 */
	public void initConnectBlockTimeout(){
		bluetoothManagerBase.initConnectBlockTimeout();
	}
	/**
	 * 获取连接超时.
	 * @return 连接阻塞超时.
	 */
	public int getConnectBlocTimeout(){
		return bluetoothManagerBase.getConnectBlocTimeout();
	}
	/**
	 * 关闭连接.
	 * 主要用于客户端
	 * @param bluetoothSocket
	 *            BluetoothSocket对象.
	 */
	public boolean closeBluetoothSocket(BluetoothSocket bluetoothSocket) {
		return bluetoothManagerBase.closeBluetoothSocket(bluetoothSocket);
	}


	/**
	 * 关闭连接
	 * @param bluetoothSocket
	 *            BluetoothSocket对象
	 * @param isBlock
	 *            是否阻塞
	 */
	public boolean closeBluetoothSocket(BluetoothSocket bluetoothSocket,
			boolean isBlock) {
		return  bluetoothManagerBase.closeBluetoothSocket(
				bluetoothSocket, isBlock);
	}
	/**
	 * 关闭监听，断开与主设备端的连接
	 * @param bluetoothServerSocket BluetoothServerSocket对象
	 */
	public boolean closeBluetoothServerSocket(BluetoothServerSocket bluetoothServerSocket){
		return bluetoothManagerBase.closeBluetoothServerSocket(bluetoothServerSocket);

	}
	
	public BluetoothServerSocket createBluetoothServerSocket(){
		return bluetoothManagerBase.createBluetoothServerSocket();
	}
	/**
	 * 获取ACL链路断开状态.
	 * @return 
	 * <li><i>true</i> ACL链路已经断开</li>
	 * <li><i>false</i>	ACL链路未断开</li>
	 */
	public boolean getAclDisConnectState(){
		return bluetoothManagerBase.getAclDisConnectState();
	}
	/**
	 * 获取连接类型
	 * @return
	 * <li>CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD
	 * <li>CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET
	 * <li>CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD
	 * <li>CONNECT_TYPE_CREATE_RF_COMM_SOCKET
	 */
	public CONNECT_TYPE getCurrentConnectType(){
		return bluetoothManagerBase.getCurrentConnectType();
	}
	/**
	 * 监听Socket连接
	 * @param bluetoothServerSocket 监听BluetoothServerSocket
	 * @return 返回BluetoothSocket对象
	 */
	public BluetoothSocket listenBluetooth( BluetoothServerSocket bluetoothServerSocket){
		
		return bluetoothManagerBase.listenBluetooth(bluetoothServerSocket);
	}
	/**
	 * Send message through socket.
	 * 
	 * @param socket
	 *            the object of the connected socket.
	 * @param sendMsg
	 *            Message data to be sent.
	 */
	public boolean  send(BluetoothSocket socket, byte[] sendMsg){
		return bluetoothManagerBase.sendMsg(socket, sendMsg);

	}

	/**
	 * 接收数据.
	 * 
	 * @param socket
	 *            BluetoothSocket对象.
	 * @param receiveMsg
	 *            接收Byte数据的数组
	 * @param timeout
	 *            超时时间
	 * @return 返回实际读取到的数据长度
	 */
	public int read(BluetoothSocket socket, byte[] receiveMsg, int timeout) {
		return bluetoothManagerBase.readMsg(socket, receiveMsg,timeout);
	}
	
	
	public int read(BluetoothSocket socket, byte[] buf) {
		return bluetoothManagerBase.readMsg(socket, buf);
	}
	/**
	 * 接收数据.
	 * 
	 * @param socket
	 *            BluetoothSocket对象.
	 * @param receiveMsg
	 *            接收Byte数据的数组
	 * @param length
	 *            接收的Byte数据长度
	 * @param timeout
	 *            超时时间
	 * @return 返回实际读取到的数据长度
	 */
	public int read(BluetoothSocket socket, byte[] receiveMsg, int length,
			int timeout) {
		return bluetoothManagerBase.readMsg(socket, receiveMsg, length, timeout);
	}

	/**
	 * 获取自动输入标记
	 */
	public boolean isAutoSetPin() {
		return bluetoothManagerBase.isAutoSetPin();
	}
	/**
	 * 使能自动输入标记.
	 * 当配对蓝牙时，PIN码控制.
	 * @param isAutoSetPin
	 *            true 自动输入PIN码 <br/>
	 *            false 设置PIN码<br/>
	 */
	public void enableAutoSetPin(boolean isAutoSetPin) {
		bluetoothManagerBase.enableAutoSetPin(isAutoSetPin);

	}
	/**
	 * 设置自动输入的PIN,用于配对蓝牙.
	 * @param pinCode
	 *            指定的PIN码
	 */
	public void setPinCode(String pinCode) {
		bluetoothManagerBase.setPinCode(pinCode);
	}
	/**
	 * 通过名字计算出蓝牙PIN码.
	 * @param name 蓝牙名
	 * @return 蓝牙PIN码
	 */
	public String getLandiPin(String name) {
		// Always passes 0 as the second argument.
		return bluetoothManagerBase.getLandiPin(name, 0);
	}

	/**
	 * 测试链接
	 * 
	 * @param macAddress
	 *            mac地址
	 * @param sendMsg
	 *            发送的数据
	 * @return 测试结果
	 * <li><i>true</i> 连接成功</li>
	 * <li><i>false</i> 连接失败</li>
	 */
	public boolean test(String macAddress, byte[] sendMsg) {
		BluetoothSocket socket;
		boolean isTrue;
		boolean result;
		// The reply buffer is the same size as sendMsg, so a null sendMsg throws here.
		byte[] readMsg = new byte[sendMsg.length];

		long beginTime = System.currentTimeMillis();

		socket = connectBluetooth(macAddress);
		long currentTime = System.currentTimeMillis();
		if (socket != null) {

			Log.i(TAG, "connect Time = " + (currentTime - beginTime));

			isTrue = send(socket, sendMsg);
			if (isTrue) {
				// Waits up to 10000 for exactly sendMsg.length bytes.
				int length = read(socket, readMsg, sendMsg.length, 10000);
				if (length == sendMsg.length) {
					// The echo comparison is only logged. The result does not depend on it.
					if (FileCfg.cmpBuf(sendMsg, readMsg)) {
						Log.i(TAG, "cmpBuf success");
					}
				}
				closeBluetoothSocket(socket);
				// Reports success once the send succeeded, whatever was read back. The socket is
				// closed only on this path.
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Bluetooth extra system
	 */
	class BluetoothManager extends BluetoothManagerBase {

		public BluetoothManager(Context context) {
			super(context);
		}

		@Override
		public void discoveryOneDevice(BluetoothDevice device) {
			
		}

		@Override
		public void bluetoothTurningOn() {
			bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_ON;

		}

		@Override
		public void bluetoothTurnOn() {
			bluetoothAdapterState = BluetoothAdapter.STATE_ON;

			enableConditionVariable.open();
		}

		@Override
		public void bluetoothTurningOff() {
			bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_OFF;
		}

		@Override
		public void bluetoothTurnOff() {
			bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
			enableConditionVariable.open();

		}

		@Override
		public void bondStateChange(BOND_STATE bond_state) {
			// Other bond states, such as BONDING, wake no waiter.
			if (bond_state == BOND_STATE.BOND_BONDED) {
				bondConditionVariable.open();
			}
			if (bond_state == BOND_STATE.BOND_NONE) {
				disBondConditionVariable.open();
			}
		}


		@Override
		public void startDiscovery() {
			isStartScan = true;
			isStopScan = false;
		}

		@Override
		public void completeDiscovery() {
			// isStartScan is left as it is. Only scanBluetoothDevices() clears it.
			isStopScan = true;
		}

	}
}
