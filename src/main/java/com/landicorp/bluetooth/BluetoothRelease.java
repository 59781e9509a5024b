/*
 * Wraps the default BluetoothAdapter for classic RFCOMM use: it turns the radio on and off, runs
 * discovery, bonds and unbonds devices, opens client or server sockets, and exchanges raw bytes
 * with timed reads. The inner BroadcastReceiver, once registered, writes shared fields that the
 * getters read back: adapter state, last bond state, the discovered device lists and the discovery
 * flag. Many adapter and device operations are reached through reflection by method name, and each
 * of those catches its own failures and reports them as null, false or -1 rather than throwing.
 * Connecting tries several socket kinds in a fixed order, stopping at the first that connects;
 * each try cancels discovery and waits before connecting.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import com.landicorp.aidl_do.ServiceDo;
import com.landicorp.config.AndComLib;
import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.typetrans.TypeTrans;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class BluetoothRelease {
	private final static String TAG = "landi_tag_andcomlib_bluetooth";

	private final static String BLUETOOTH = "BluetoothRelease";

	/**
	 * Fixed service UUID shared by the service-record connect attempts in connectBluetoothDevice
	 * and by the no-argument createBluetoothServerSocket, so a client and a server built by this
	 * class agree on it.
	 */
	private final static UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Upper bound in milliseconds for the polling wait in bluetoothEnable; at one check every 500
	 * ms that allows about 60 checks.
	 */
	private final int TIMEOUT = 30000;

	/**
	 * Values written to currentConnectType by the reflective socket factories, so a caller can ask
	 * which kind of socket the latest attempt used.
	 */
	public final static int CONNECT_TYPE_CREATE_RF_COMM_SOCKET = 1;
	public final static int CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET = 2;
	public final static int CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD = 3;
	public final static int CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD = 4;

	/**
	 * Discovered devices, kept index-aligned with the "address$name" strings in bluetoothList;
	 * scanBluetoothDevices clears both and addBluetoothDevice appends to both.
	 */
	List<BluetoothDevice> bluetoothDeviceList = new ArrayList<BluetoothDevice>();
	
	/**
	 * Holds -1 only until the constructor calls bluetoothStateInit; after that it holds a
	 * BluetoothAdapter STATE_* value, which the receiver updates on ACTION_STATE_CHANGED.
	 */
	int bluetoothAdapterState = -1;
	/**
	 * Zero, the int default, means no bond state is known yet. getExtBondState fills it on demand,
	 * and the receiver overwrites it on each bond broadcast, with Integer.MIN_VALUE when the extra
	 * is absent.
	 */
	int extBondState;

	/**
	 * RFCOMM channel for the fallback insecure socket; connectBluetoothDevice uses it only when it
	 * lies in 1..30 and otherwise uses channel 6.
	 */
	int channel;

	/**
	 * Delay in milliseconds before each connect attempt in connectBluetoothDevice. It starts at 0
	 * and becomes 3000 once a connect fails with a message containing "timed out" or "busy";
	 * nothing in this class sets it back to 0.
	 */
	long timeSet = 0;
	/**
	 * Overwritten by bondDevice with the result of getPinFromName, and by setPinCode.
	 */
	String pinCode = "0000";

	private static final String PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
	private static final String GET_UUID = "android.bluetooth.device.action.UUID";

	/**
	 * Message of the latest failed connect() from the insecure service-record factory or the two
	 * channel-based factories.
	 */
	String connectErrorLog;

	private Context context;
	/**
	 * Zero until a reflective socket factory has run; after that it holds one of the
	 * CONNECT_TYPE_* values.
	 */
	int currentConnectType = 0;
	private BluetoothAdapter bluetoothAdapter = null;
	private ArrayList<String> bluetoothList = new ArrayList<String>();
	private BluetoothReceiver mReceiver = null;
	ParcelUuid[] myUUID;

	private boolean isExitServer = false;
	private boolean isDiscovery = false;
	private boolean isMobilePay = false;
	private List<String> errorList = new ArrayList<String>();
	
	ServiceDo serviceDo;

	private void addErrorLog() {
	}

	/**
	 * Returns null for a null pin, or when the UTF-8 encoding is empty or longer than 16 bytes.
	 * For example "0000" becomes four bytes and is returned, while a 17-character ASCII pin gives
	 * null.
	 */
	public static byte[] convertPinToBytes(String pin) {
		if (pin == null) {
			return null;
		}
		byte[] pinBytes;
		try {
			pinBytes = pin.getBytes("UTF-8");
		} catch (UnsupportedEncodingException uee) {
			Log.e(TAG, "UTF-8 not supported?!?");
			return null;
		}
		if (pinBytes.length <= 0 || pinBytes.length > 16) {
			return null;
		}
		return pinBytes;
	}

	/**
	 * Looks up createInsecureRfcommSocket(int) by name on the given class and invokes it on
	 * device. The socket it returns is not yet connected, and a failed lookup or invocation is
	 * thrown to the caller.
	 */
	public static BluetoothSocket createInsecureRfcommSocket(
			Class<?> btClass, BluetoothDevice device, int channel) throws Exception {
		Method createInsecureRfcommSocketMethod = btClass.getMethod(
				"createInsecureRfcommSocket", new Class[]{int.class});

		BluetoothSocket returnValue = (BluetoothSocket) createInsecureRfcommSocketMethod
				.invoke(device, channel);
		Log.e("createInsecureRfcommSocket returnValue",
				"" + returnValue);
		return returnValue;
	}

	/**
	 * Does the same lookup and invocation as the static createInsecureRfcommSocket above and
	 * returns an unconnected socket, throwing on reflection failure.
	 */
	public static BluetoothSocket createInsecureRfcommSocket11(
			Class<?> btClass, BluetoothDevice device, int channel) throws Exception {
		Method createInsecureRfcommSocketMethod = btClass.getMethod(
				"createInsecureRfcommSocket", new Class[]{int.class});

		BluetoothSocket returnValue = (BluetoothSocket) createInsecureRfcommSocketMethod
				.invoke(device, channel);
		Log.e("createInsecureRfcommSocket returnValue",
				"" + returnValue);
		return returnValue;
	}

	public int getCurrentConnectType() {
		return currentConnectType;
	}

	public boolean getMobilePay() {
		return isMobilePay;
	}

	public void setMobilePay(boolean mobilePay) {
		Log.i(TAG, "setMobilePay:" + mobilePay);
		this.isMobilePay = mobilePay;
	}

	/**
	 * bluetoothAdapter must be assigned before bluetoothStateInit runs, because that method reads
	 * isEnabled through it. ServiceDo is fetched only when AndComLib reports that system
	 * permission is absent.
	 */
	public BluetoothRelease(Context context) {
		this.context = context;
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!AndComLib.isSystemPermission()) {
			serviceDo = ServiceDo.getInstance(context);
		}
		bluetoothStateInit();
	}

	/**
	 * A second call while a receiver is registered does nothing. Discovered devices, the discovery
	 * flag, adapter state and bond state are only updated through this receiver, so it must be
	 * registered before scanning or tracking bonds. Pair each call with
	 * unregisteredBluetoothReceiver.
	 */
	public void registerBluetoothReceiver() {
		if (mReceiver == null) {
			Log.i(TAG, "registerBluetoothLeReceiver...");
			mReceiver = new BluetoothReceiver();
			IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(PAIRING_REQUEST);
			filter.addAction(GET_UUID);
			context.registerReceiver(mReceiver, filter);
		}

	}

	/**
	 * Clearing mReceiver lets registerBluetoothReceiver register a fresh instance later; when
	 * nothing is registered the call does nothing.
	 */
	public void unregisteredBluetoothReceiver() {
		if (mReceiver != null) {
			Log.i(TAG, "unregisteredBluetoothLeReceiver...");
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return bluetoothAdapter;
	}

	private void bluetoothStateInit() {
		if (isBluetoothEnable()) {
			bluetoothAdapterState = BluetoothAdapter.STATE_ON;
		} else {
			bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
		}
	}

	/**
	 * Example: while extBondState is still 0, a bonded mac sets it to BOND_BONDED and that value
	 * is returned. Later calls return the stored value without looking at mac until a bond
	 * broadcast changes it.
	 */
	public int getExtBondState(String mac) {
		if (extBondState == 0) {
			if (isBond(mac)) {
				extBondState = BluetoothDevice.BOND_BONDED;
			} else {
				extBondState = BluetoothDevice.BOND_NONE;
			}
		}
		return extBondState;
	}

	public boolean isBluetoothEnable() {
		return bluetoothAdapter.isEnabled();
	}

	public String getLocalMac() {
		return bluetoothAdapter.getAddress();
	}

	public String getLocalName() {
		return bluetoothAdapter.getName();
	}

	/**
	 * Returns true at once when the radio is already in the requested state. Otherwise enable() or
	 * disable() only starts the change, so the loop checks isEnabled every 500 ms until it matches
	 * or TIMEOUT runs out. For example, a radio that comes on after 1.2 s is seen on the fourth
	 * check and true is returned, while one still off after 30 s gives false. If enable() or
	 * disable() refuses, false is returned with no wait.
	 */
	public boolean bluetoothEnable(boolean isEnable) {
		boolean isTrue = true;
		boolean isOpen = isBluetoothEnable();
		if (isEnable != isOpen) {
			if (isEnable) {
				isTrue = bluetoothAdapter.enable();
			} else {
				isTrue = bluetoothAdapter.disable();
			}

			if (isTrue) {
				long lBegin = System.currentTimeMillis();
				isTrue = false;
				while (System.currentTimeMillis() - lBegin < TIMEOUT) {
					if (isBluetoothEnable() == isEnable) {
						isTrue = true;
						break;
					}
					Sleeper.sleep(500);
				}
			}
		}
		return isTrue;
	}

	public int getBluetoothAdapterState() {
		return this.bluetoothAdapterState;
	}

	/**
	 * Clears both result lists and then starts discovery, which runs in the background. Found
	 * devices arrive later through the receiver's ACTION_FOUND branch, so the lists stay empty
	 * unless the receiver is registered. The return value is startDiscovery's result, not whether
	 * any device was found.
	 */
	public boolean scanBluetoothDevices() {
		Log.i(TAG, "scanBluetoothDevice...");
		bluetoothList.clear();
		bluetoothDeviceList.clear();
		return bluetoothAdapter.startDiscovery();
	}

	/**
	 * Deduplicates by the "address$name" string. A device reported twice under the same name is
	 * added once, but the same address under a different name gets a second entry. Both lists are
	 * appended together so their indexes match.
	 */
	private void addBluetoothDevice(BluetoothDevice device) {
		boolean isAdd = true;
		int size = bluetoothList.size();
		String deviceInfo = device.getAddress() + "$" + device.getName();
		if (0 != size) {
			for (String aBluetoothList : bluetoothList) {
				if (deviceInfo.equals(aBluetoothList)) {
					isAdd = false;
					break;
				}
				isAdd = true;
			}
		}
		if (isAdd) {
			Log.i(TAG, deviceInfo);
			bluetoothDeviceList.add(device);
			bluetoothList.add(deviceInfo);
		}
	}

	public boolean cancelDiscovery() {
		return bluetoothAdapter.cancelDiscovery();
	}

	public boolean isDiscoverable() {
		return bluetoothAdapter.isDiscovering();
	}

	public boolean getIsDiscovery() {
		return isDiscovery;
	}

	/**
	 * Returns the field itself, so a later scan clears and refills the list the caller already
	 * holds.
	 */
	public ArrayList<String> getScanBluetoothDevice() {
		return bluetoothList;
	}

	public List<BluetoothDevice> getScanBluetoothDevices() {
		return bluetoothDeviceList;
	}

	public void displayBlueDevice() {
		Log.i(TAG, "device size: " + bluetoothList.size());
		for (String aBluetoothList : bluetoothList) {
			Log.i(TAG, "device:" + aBluetoothList);
		}
	}

	/**
	 * Calls the adapter's getDiscoverableTimeout by reflection with no arguments; the result is -1
	 * when the method cannot be found or invoked.
	 */
	public int getDiscoverableTimeout() {
		Integer timeout = -1;
		Class[] argClasses = null;
		Object[] argObject = null;
		try {
			Method getDiscoverableTimeout = bluetoothAdapter.getClass()
					.getMethod("getDiscoverableTimeout", argClasses);
			timeout = (Integer) getDiscoverableTimeout.invoke(bluetoothAdapter,
					argObject);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeout;
	}

	/**
	 * Reflective call with one int argument. Failures are only printed, so the caller cannot tell
	 * whether the timeout took effect.
	 */
	public void setDiscoverableTimeout(int timeout) {
		Class[] argClasses = new Class[] { int.class };

		Log.i(TAG, "setDiscoverableTimeout:" + timeout);

		try {
			Method setDiscoverableTimeout = bluetoothAdapter.getClass()
					.getMethod("setDiscoverableTimeout", argClasses);
			setDiscoverableTimeout.invoke(bluetoothAdapter, timeout);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing unless AndComLib reports system permission.
	 */
	public void setScanMode(int mode, int duration) {
		if (AndComLib.isSystemPermission()) {
			setScanMode_system(mode, duration);
		}
	}

	private void setScanMode_system(int mode, int duration) {
		Class<? extends BluetoothAdapter> cmClass = bluetoothAdapter.getClass();

		Class[] argClasses = new Class[] { int.class, int.class };

		try {
			Method setScanMode = cmClass.getMethod("setScanMode", argClasses);
			setScanMode.invoke(bluetoothAdapter, mode, duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getScanMode() {
		return bluetoothAdapter.getScanMode();
	}

	public String getMacAddress(BluetoothDevice device) {
		return device.getAddress();
	}

	public String getBluetoothDeviceName(BluetoothDevice device) {
		return device.getName();
	}

	public int getBluetoothBondState(BluetoothDevice device) {
		return device.getBondState();
	}

	private BluetoothDevice getRemoteDevice(String address) {
		return bluetoothAdapter.getRemoteDevice(address);
	}

	public boolean bondDevice(String macAddress) {
		BluetoothDevice device = getRemoteDevice(macAddress);
		return this.bondDevice(device);
	}

	/**
	 * Falls back to "0000" for a null name, when mobile pay mode is off, or when the name is
	 * shorter than four characters.
	 */
	public String getPinFromName(String name) {
		String pinCode = "0000";

		if (name == null) {
			return pinCode;
		}

		int length = name.length();
		// only mobile pay devices carry the PIN as the last four characters of the name
		if (isMobilePay == false || length == 0 || length < 4) {
			return pinCode;
		}
		// Example: the name "TERM5678" with mobile pay on has length 8, so substring(4, 8) gives
		// "5678".
		pinCode = name.substring(length - 4, length);
		Log.i(TAG, "pin code:" + pinCode);
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	/**
	 * Refreshes the pinCode field from the device name first. An already bonded device returns
	 * true. An unbonded one starts bonding through the reflective createBond, whose result only
	 * says whether bonding began. While bonding is in progress, only the state is logged and false
	 * is returned.
	 */
	public boolean bondDevice(BluetoothDevice device) {
		boolean isTrue = false;

		String bondName = device.getName();
		String bondMac = device.getAddress();
		Log.i(TAG, "bondName:" + bondName + " ; bondMac:" + bondMac);
		pinCode = getPinFromName(bondName);

		if (getBondState(device) == BluetoothDevice.BOND_BONDED) {
			isTrue = true;

		} else if (getBondState(device) == BluetoothDevice.BOND_NONE) {
			try {
				isTrue = createBond(device);
			} catch (Exception e) {
				isTrue = false;
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "State:" + getBondState(device));
		}

		Log.i(TAG, "bondDevice:" + isTrue);
		return isTrue;
	}

	public boolean disBondDevice(String macAddress) {
		BluetoothDevice bluetoothDevice = getRemoteDevice(macAddress);

		return this.disBondDevice(bluetoothDevice);
	}

	/**
	 * A device with no bond counts as already done and returns true; otherwise removeBond's
	 * reflective result is returned, and any reflection failure gives false.
	 */
	public boolean disBondDevice(BluetoothDevice device) {
		boolean isTrue = false;
		if (getBondState(device) == BluetoothDevice.BOND_NONE) {
			isTrue = true;
		} else {
			try {
				isTrue = removeBond(device);
			} catch (Exception e) {
				isTrue = false;
				e.printStackTrace();
			}
		}
		Log.i(TAG, "disBondDevice:" + isTrue);
		return isTrue;
	}

	private boolean createBond(BluetoothDevice device) throws Exception {
		boolean isTrue;

		Method createBondMethod = device.getClass().getMethod("createBond");
		isTrue = (boolean) createBondMethod.invoke(device);

		return isTrue;
	}

	/**
	 * Invokes getServiceChannel(ParcelUuid) by reflection; a missing method or failed call is
	 * thrown to the caller.
	 */
	private int getServiceChannel(BluetoothDevice device, ParcelUuid uuid)
			throws Exception {

		Method createBondMethod = device.getClass().getMethod(
				"getServiceChannel", new Class[] { ParcelUuid.class });
		int isTrue = (int) createBondMethod.invoke(device, uuid);
		return isTrue;
	}

	private boolean removeBond(BluetoothDevice device) throws Exception {
		boolean isTrue;
		Method removeBondMethod = device.getClass().getMethod("removeBond");
		isTrue = (boolean) removeBondMethod.invoke(device);
		return isTrue;
	}

	private boolean setPin(String mac, byte[] pin) throws Exception {
		return setPin_system(mac, pin);
	}

	/**
	 * Resolves the device again from mac. getDeclaredMethod only finds methods declared on the
	 * device's own runtime class, not inherited ones. Any failure is printed and returned as
	 * false.
	 */
	private boolean setPin_system(String mac, byte[] pin) throws Exception {
		boolean isTrue = false;
		BluetoothDevice device = getRemoteDevice(mac);
		try {
			Method setPinMethod = device.getClass().getDeclaredMethod("setPin",
					new Class[] { byte[].class });
			isTrue = (boolean) setPinMethod.invoke(device,
					new Object[] { pin });
		} catch (Exception e) {
			isTrue = false;
			e.printStackTrace();
		}
		Log.i(TAG, "setPin:" + isTrue);
		return isTrue;
	}

	private boolean setPasskey(String mac, int pin) throws Exception {
		boolean isTrue = false;

		BluetoothDevice device = getRemoteDevice(mac);
		try {
			Method setPasskeyMethod = device.getClass().getDeclaredMethod(
					"setPasskey", new Class[] { int.class });
			isTrue = (boolean) setPasskeyMethod
					.invoke(device, new Object[] { pin });
		} catch (Exception e) {
			isTrue = false;
			e.printStackTrace();
		}
		Log.i(TAG, "setPasskey:" + isTrue);

		return isTrue;

	}

	private boolean setPairingConfirmation(String mac, boolean confirm)
			throws Exception {
		boolean isTrue = false;
		BluetoothDevice device = getRemoteDevice(mac);
		try {
			Method setPairingConfirmationMethod = device.getClass()
					.getDeclaredMethod("setPairingConfirmation",
							new Class[] { boolean.class });
			isTrue = (boolean) setPairingConfirmationMethod.invoke(device,
					new Object[] { confirm });
		} catch (Exception e) {
			isTrue = false;
			e.printStackTrace();
		}
		Log.i(TAG, "setPairingConfirmation:" + isTrue);

		return isTrue;
	}

	private boolean setRemoteOutOfBandData(String mac) throws Exception {
		boolean isTrue = false;

		BluetoothDevice device = getRemoteDevice(mac);
		try {
			Method setRemoteOutOfBandDatanMethod = device.getClass()
					.getDeclaredMethod("setRemoteOutOfBandData",
							new Class[] {});
			isTrue = (boolean) setRemoteOutOfBandDatanMethod.invoke(device,
					new Object[] {});
		} catch (Exception e) {
			isTrue = false;
			e.printStackTrace();
		}
		Log.i(TAG, "setRemoteOutOfBandData:" + isTrue);

		return isTrue;

	}

	private boolean cancelBondProcess(String mac) throws Exception {
		boolean isTrue = false;
		BluetoothDevice device = getRemoteDevice(mac);
		try {
			Method cancelBondProcessMethod = device.getClass()
					.getDeclaredMethod("cancelBondProcess", new Class[] {});
			isTrue = (boolean) cancelBondProcessMethod.invoke(device,
					new Object[] {});
		} catch (Exception e) {
			isTrue = false;
			e.printStackTrace();
		}
		Log.i(TAG, "cancelBondProcess:" + isTrue);
		return isTrue;

	}

	/**
	 * Without system permission this returns false and never touches the device.
	 */
	private boolean cancelPairingUserInput(String mac) throws Exception {
		boolean isTrue = false;
		if (AndComLib.isSystemPermission()) {
			isTrue = this.cancelPairingUserInput_system(mac);
		}
		return isTrue;
	}

	private boolean cancelPairingUserInput_system(String mac) throws Exception {
		boolean isTrue;
		Log.i(TAG, "cancelPairingUserInput...");
		BluetoothDevice device = getRemoteDevice(mac);
		Method cancelPairingUserInputMethod = device.getClass().getMethod(
				"cancelPairingUserInput");
		isTrue = (boolean) cancelPairingUserInputMethod.invoke(device);
		return isTrue;
	}

	/**
	 * A device in the BONDING state counts as not bonded here.
	 */
	public boolean isBond(String macAddress) {
		boolean isTrue = false;
		BluetoothDevice bluetoothDevice = getRemoteDevice(macAddress);
		isTrue = getBondState(bluetoothDevice) == BluetoothDevice.BOND_BONDED;

		return isTrue;
	}

	public int getBondState(BluetoothDevice device) {
		return device.getBondState();
	}

	private ParcelUuid[] getUuids(BluetoothDevice device) {
		ParcelUuid[] uuids = null;

		try {
			Method method = device.getClass().getMethod("getUuids");
			uuids = (ParcelUuid[]) method.invoke(device);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuids;
	}

	/**
	 * getRemoteDevice throws IllegalArgumentException for a malformed address, and that exception
	 * is not caught here.
	 */
	public BluetoothSocket connectBluetooth(String macAddress) {
		BluetoothDevice bluetoothDevice = getRemoteDevice(macAddress);
		Log.i(TAG, "bt name:" + bluetoothDevice.getName());
		Log.i(TAG, "bt mac:" + bluetoothDevice.getAddress());
		return this.connectBluetoothDevice(bluetoothDevice);
	}

	/**
	 * Tries three kinds of socket in order, stopping at the first that connects: an insecure
	 * socket by service record with MY_UUID, then an insecure socket on a channel, then a secure
	 * socket by service record. Each try first waits timeSet ms, and each factory sleeps another 3
	 * s before connect(). With timeSet at 3000, a run where all three fail therefore takes at
	 * least 18 s before null is returned.
	 */
	public BluetoothSocket connectBluetoothDevice(BluetoothDevice device) {
		BluetoothSocket socket = null;
		UUID uuid = MY_UUID;

		Sleeper.sleep((int) timeSet);
		socket = createInsecureRfcommSocketToServiceRecord(device, uuid);
		if (null == socket) {
			Sleeper.sleep((int) timeSet);

			// Example: a channel of 0 or 31 falls outside 1..30, so channel 6 is used instead.
			if ((this.channel > 0) && (this.channel <= 30)) {
				socket = createInsecureRfcommSocket(device, this.channel);
			} else {
				socket = createInsecureRfcommSocket(device, 6);
			}

			if (null == socket) {
				Sleeper.sleep((int) timeSet);
				socket = createRfcommSocketToServiceRecord(device, uuid);
			}
		}

		return socket;
	}

	/**
	 * Sets currentConnectType before the lookup, so it records the kind attempted even when
	 * reflection then fails.
	 */
	private BluetoothSocket createInsecureRfcommSocketToServiceRecordMethod(
			BluetoothDevice device, UUID uuid) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		Log.i(TAG, "createInsecureRfcommSocketToServiceRecord...");
		currentConnectType = CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD;
		Method m = device.getClass().getMethod(
				"createInsecureRfcommSocketToServiceRecord",
				new Class[] { UUID.class });
		BluetoothSocket socket = (BluetoothSocket) m.invoke(device, uuid);
		Log.i(TAG, "createInsecureRfcommSocketToServiceRecord:" + socket);
		return socket;
	}

	private BluetoothSocket createRfcommSocketToServiceRecordMethod(
			BluetoothDevice device, UUID uuid) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		Log.i(TAG, "createRfcommSocketToServiceRecord...");
		currentConnectType = CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD;
		Method m = device.getClass().getMethod(
				"createRfcommSocketToServiceRecord", new Class[] { UUID.class });
		BluetoothSocket socket = (BluetoothSocket) m.invoke(device, uuid);
		Log.i(TAG, "createRfcommSocketToServiceRecord:" + socket);
		return socket;
	}

	private BluetoothSocket createInsecureRfcommSocketMethod(
			BluetoothDevice device, int channel) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		Log.i(TAG, "createInsecureRfcommSocket...");
		currentConnectType = CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET;
		Method createInsecureRfcommSocketMethod = device.getClass().getMethod(
				"createInsecureRfcommSocket", new Class[] { int.class });
		BluetoothSocket socket = (BluetoothSocket) createInsecureRfcommSocketMethod
				.invoke(device, channel);
		Log.i(TAG, "createInsecureRfcommSocketMethod:" + socket);
		return socket;
	}

	private BluetoothSocket createRfcommSocketMethod(BluetoothDevice device,
			int channel) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		Log.i(TAG, "createRfcommSocket...");
		currentConnectType = CONNECT_TYPE_CREATE_RF_COMM_SOCKET;
		Method createInsecureRfcommSocketMethod = device.getClass().getMethod(
				"createRfcommSocket", new Class[] { int.class });
		BluetoothSocket socket = (BluetoothSocket) createInsecureRfcommSocketMethod
				.invoke(device, channel);
		Log.i(TAG, "createRfcommSocketMethod:" + socket);
		return socket;
	}

	/**
	 * Returns null without connecting if the reflective creation fails. Otherwise it cancels
	 * discovery, because a running scan slows connecting, then waits 3 s and calls the blocking
	 * connect(). On IOException the socket is closed and null is returned.
	 */
	public BluetoothSocket createInsecureRfcommSocketToServiceRecord(
			BluetoothDevice device, UUID uuid) {
		BluetoothSocket socket = null;
		BluetoothSocket temp = null;
		boolean isTrue = false;
		try {
			temp = createInsecureRfcommSocketToServiceRecordMethod(device, uuid);
			isTrue = true;

		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		if (!isTrue) {
			return null;
		}

		socket = temp;

		bluetoothAdapter.cancelDiscovery();
		Log.i(TAG, "connect...");
		try {
			Sleeper.sleep(3000);
			socket.connect();
			Log.i(TAG, "connect success");
		} catch (IOException e) {
			e.printStackTrace();
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			socket = null;
			connectErrorLog = e.getMessage();
			// A failure message containing "timed out" or "busy" raises timeSet to 3000, so later
			// connectBluetoothDevice runs pause before each try.
			if (connectErrorLog.contains("timed out")
					|| connectErrorLog.contains("busy")) {
				timeSet = 3000;
			}
		}
		return socket;
	}

	/**
	 * Uses the same create, cancel-discovery, wait and connect sequence, but a failure here
	 * records no connectErrorLog and leaves timeSet unchanged.
	 */
	public BluetoothSocket createRfcommSocketToServiceRecord(
			BluetoothDevice device, UUID uuid) {
		BluetoothSocket socket = null;
		BluetoothSocket temp = null;
		boolean isTrue = false;
		try {
			temp = createRfcommSocketToServiceRecordMethod(device, uuid);
			isTrue = true;

		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		if (!isTrue) {
			return null;
		}

		socket = temp;

		bluetoothAdapter.cancelDiscovery();
		try {
			Sleeper.sleep(3000);
			Log.i(TAG, "connect...");
			socket.connect();
			Log.i(TAG, "connect success");
		} catch (IOException e) {
			e.printStackTrace();
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			socket = null;
		}
		return socket;
	}

	/**
	 * Secure socket on a channel, with the same null-on-failure result and timeSet adjustment as
	 * the insecure factories; connectBluetoothDevice does not call it.
	 */
	public BluetoothSocket createRfcommSocket(BluetoothDevice device, int channel) {
		BluetoothSocket socket = null;
		BluetoothSocket temp = null;
		boolean isTrue = false;
		try {
			temp = createRfcommSocketMethod(device, channel);
			isTrue = true;
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		if (!isTrue) {
			return null;
		}
		socket = temp;

		bluetoothAdapter.cancelDiscovery();
		Log.i(TAG, "connect...");
		try {
			Sleeper.sleep(3000);
			socket.connect();
			Log.i(TAG, "connect success");
		} catch (IOException e) {
			e.printStackTrace();
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			socket = null;
			connectErrorLog = e.getMessage();
			if (connectErrorLog.contains("timed out")
					|| connectErrorLog.contains("busy")) {
				timeSet = 3000;
			}
		}
		return socket;
	}

	/**
	 * Used as the second attempt in connectBluetoothDevice.
	 */
	public BluetoothSocket createInsecureRfcommSocket(BluetoothDevice device,
			int channel) {
		BluetoothSocket socket = null;
		BluetoothSocket temp = null;
		boolean isTrue = false;
		try {
			temp = createInsecureRfcommSocketMethod(device, channel);
			isTrue = true;
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		if (!isTrue) {
			return null;
		}

		socket = temp;

		bluetoothAdapter.cancelDiscovery();
		Log.i(TAG, "connect...");
		try {
			Sleeper.sleep(3000);
			socket.connect();
			Log.i(TAG, "connect success");
		} catch (IOException e) {
			e.printStackTrace();
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			socket = null;
			connectErrorLog = e.getMessage();
			if (connectErrorLog.contains("timed out")
					|| connectErrorLog.contains("busy")) {
				timeSet = 3000;
			}
		}
		return socket;
	}

	/**
	 * Returns false for a null socket or a failed close, and true otherwise.
	 */
	public boolean closeBluetoothSocket(BluetoothSocket socket) {
		boolean isTrue = true;
		try {
			if (socket == null) {
				return false;
			} else {
				socket.close();
			}
		} catch (IOException e) {
			isTrue = false;
			e.printStackTrace();
			Log.i(TAG, "closeBluetoothSocket:" + isTrue);
		}

		return isTrue;
	}

	/**
	 * Only IOException is caught, so a null server throws NullPointerException out of this method.
	 */
	public boolean closeBluetoothServerSocket(BluetoothServerSocket server) {
		boolean isTrue = true;

		try {
			server.close();
		} catch (IOException e) {
			isTrue = false;
			e.printStackTrace();
		}

		Log.i(TAG, "closeBluetoothServerSocket:" + isTrue);
		return isTrue;
	}

	/**
	 * Opens a listener on the given RFCOMM channel through a reflective call to
	 * listenUsingRfcommOn; the result is null if the lookup or the call fails.
	 */
	public BluetoothServerSocket createBluetoothServerSocket(int channel) {
		BluetoothServerSocket server = null;

		try {
			Method listenMethod = bluetoothAdapter.getClass().getMethod(
					"listenUsingRfcommOn", new Class[] { int.class });
			server = (BluetoothServerSocket) listenMethod.invoke(
					bluetoothAdapter, channel);
		} catch (Exception e) {
			server = null;
			e.printStackTrace();
		}

		return server;
	}

	/**
	 * Registers the service name BLUETOOTH with MY_UUID, so clients connecting by service record
	 * with the same UUID reach this listener; the result is null on IOException.
	 */
	public BluetoothServerSocket createBluetoothServerSocket() {
		BluetoothServerSocket server = null;

		try {
			server = bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord(
					BLUETOOTH, MY_UUID);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return server;
	}

	/**
	 * accept() blocks until a client connects; on IOException the method returns null.
	 */
	public BluetoothSocket listenBluetooth(BluetoothServerSocket server) {
		BluetoothSocket socket = null;

		Log.i(TAG, "listenBluetooth...");
		try {
			socket = server.accept();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "socket accept success");

		return socket;
	}

	/**
	 * Writes the whole array and flushes; returns true only if neither step throws. On success the
	 * payload is logged as hex.
	 */
	public boolean sendMsg(BluetoothSocket socket, byte[] sendMsg) {
		boolean isTrue = true;
		try {
			socket.getOutputStream().write(sendMsg);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			isTrue = false;
			e.printStackTrace();
			Log.w(TAG, "sendMsg error.");
			return isTrue;
		}
		Log.i(TAG, "sendMsg success." + TypeTrans.byte2HexString(sendMsg));

		return isTrue;
	}

	/**
	 * Fills receiveMsg with up to length bytes within a fixed 5000 ms window, polling available()
	 * every 10 ms while nothing is pending. It returns the number of bytes gathered, which can be
	 * fewer than length on timeout. receiveMsg must hold at least length bytes.
	 */
	public int readMsg(BluetoothSocket socket, byte[] receiveMsg, int length) {
		long beginTime = System.currentTimeMillis();
		int iLen = 0;
		int iTempLength;
		InputStream input;

		Log.i(TAG, "socket read...");
		try {
			input = socket.getInputStream();
			while (true) {
				if (System.currentTimeMillis() - beginTime >= 5000) {
					break;
				}
				if (iLen >= length) {
					break;
				}
				byte[] buf = null;

				iTempLength = input.available();
				Log.i(TAG, "available:" + iTempLength);

				if (iTempLength == 0) {
					Sleeper.sleep(10);
					continue;
				}

				// Reads never go past length. Example: with length 10, iLen 6 and 8 bytes
				// available, 6 + 8 > 10, so the buffer holds only 4 bytes and the extra bytes stay
				// in the stream.
				if (iTempLength >= 0 && iLen + iTempLength <= length) {
					buf = new byte[iTempLength];
				} else {
					buf = new byte[length - iLen];
				}

				iTempLength = input.read(buf);
				if (iTempLength != 0) {
					System.arraycopy(buf, 0, receiveMsg, iLen, iTempLength);
					iLen += iTempLength;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// -1 is returned only when an IOException comes before any byte arrives; after a
			// partial read, the partial count is returned instead.
			if (iLen == 0) {
				iLen = -1;
			}
		}

		Log.i(TAG, "receive length:" + iLen);
		Log.i(TAG, "receive:" + TypeTrans.byte2HexString(receiveMsg));

		return iLen;

	}

	/**
	 * Same loop as the five-second readMsg, but with a caller-supplied window in milliseconds; a
	 * timeout of 0 or less leaves before any read and returns 0.
	 */
	public int readMsg(BluetoothSocket socket, byte[] receiveMsg, int length,
			int timeout) {
		long beginTime = System.currentTimeMillis();
		int iLen = 0;
		int iTempLength;
		InputStream input;

		Log.i(TAG, "socket read...");
		try {
			input = socket.getInputStream();
			while (true) {
				if (System.currentTimeMillis() - beginTime >= timeout) {
					break;
				}
				if (iLen >= length) {
					break;
				}

				byte[] buf = null;

				iTempLength = input.available();
				Log.i(TAG, "available:" + iTempLength);

				if (iTempLength == 0) {
					Sleeper.sleep(10);
					continue;
				}

				if (iTempLength >= 0 && iLen + iTempLength <= length) {
					buf = new byte[iTempLength];
				} else {
					buf = new byte[length - iLen];
				}

				iTempLength = input.read(buf);

				if (iTempLength != 0) {
					System.arraycopy(buf, 0, receiveMsg, iLen, iTempLength);
					iLen += iTempLength;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (iLen == 0) {
				iLen = -1;
			}
		}

		Log.i(TAG, "receive length:" + iLen);
		Log.i(TAG, "receive:" + TypeTrans.byte2HexString(receiveMsg));

		return iLen;

	}

	/**
	 * Builds a test payload: mode 1 gives a repeating counter, mode 2 gives all 0xFF, mode 3 gives
	 * all zeros, and any other mode leaves the array at its zero default.
	 */
	private byte[] createBuf(int length, int mode) {
		byte[] buf = new byte[length];
		int y = 0;
		switch (mode) {
		case 1:
			for (y = 0; y < buf.length; y++) {
				// The counter wraps at 255, not 256: index 254 gives 254, index 255 gives 0 and
				// index 256 gives 1.
				buf[y] = (byte) (y % 255);
			}
			break;
		case 2:
			for (y = 0; y < buf.length; y++) {
				buf[y] = (byte) 0xff;
			}
			break;
		case 3:
			for (y = 0; y < buf.length; y++) {
				buf[y] = (byte) 0x00;
			}
			break;
		default:
			break;
		}

		return buf;

	}

	@SuppressWarnings("unused")
	private int randomInt(int max) {
		Random ran = new Random(System.currentTimeMillis());

		return ran.nextInt(max);
	}

	private boolean cmpBuf(byte[] sendBuf, byte[] receiveBuf) {
		return Arrays.equals(sendBuf, receiveBuf);
	}

	/**
	 * Checks a round trip: it connects by mac, sends the 1024-byte mode-1 pattern, and succeeds
	 * only if exactly 1024 bytes come back within 5 s and match byte for byte. This expects the
	 * peer to echo the data.
	 */
	public boolean test(String mac) {
		byte[] sendMsg;
		byte[] readMsg;
		BluetoothSocket socket;
		boolean isTrue = false;
		int length = 1024;
		sendMsg = createBuf(length, 1);
		readMsg = new byte[length];

		socket = connectBluetooth(mac);
		if (socket != null) {
			isTrue = sendMsg(socket, sendMsg);

			if (isTrue) {

				length = readMsg(socket, readMsg, length);
				// Only on success is the socket closed, followed by a 3 s pause before returning.
				if ((length == 1024) && cmpBuf(sendMsg, readMsg)) {
					Log.i(TAG, "cmpBuf success");
					closeBluetoothSocket(socket);
					Sleeper.sleep(3000);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Answers a pairing request for mac according to mType: a PIN for 0, a numeric passkey for 1,
	 * confirmation for 2 and 3, nothing for 4, and out-of-band data for 6; any other value is only
	 * logged.
	 */
	private void test(BluetoothDevice mDevice, int mType, String value) {
		String mac = mDevice.getAddress();

		// mType values follow BluetoothDevice's pairing variants
		if (mType == 0) {

			Log.i(TAG, "pin code:" + value);
			byte[] pinBytes;
			// A null result, from a null, empty or over-16-byte PIN, skips setPin entirely.
			byte[] btPinCode = convertPinToBytes(value);
			if (btPinCode != null) {
				pinBytes = btPinCode;

				try {
					setPin(mac, pinBytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (mType == 1) {
			// parseInt runs outside the try, so a value that is not numeric throws
			// NumberFormatException out of this method.
			int passkey = Integer.parseInt(value);

			try {
				setPasskey(mac, passkey);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (mType == 2) {
			try {
				setPairingConfirmation(mac, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mType == 3) {
			try {
				setPairingConfirmation(mac, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mType == 4) {
			// display passkey: nothing to send
		} else if (mType == 6) {
			try {
				setRemoteOutOfBandData(mac);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG, "Incorrect pairing type received");
		}

	}

	/**
	 * Runs only while registered through registerBluetoothReceiver, and writes the outer
	 * instance's shared state fields from broadcast data.
	 */
	private class BluetoothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Locks on the receiver instance, so broadcasts handled by this receiver update the
			// shared fields one at a time.
			synchronized (this) {
				String action = intent.getAction();
				if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					// A missing state extra gives -1, which reaches the default case and leaves
					// bluetoothAdapterState unchanged.
					int state = intent
							.getIntExtra("android.bluetooth.adapter.extra.STATE",
									-1);
					switch (state) {
					case BluetoothAdapter.STATE_ON:
						Log.i(TAG, "BluetoothAdapter.STATE_ON");
						bluetoothAdapterState = BluetoothAdapter.STATE_ON;
						break;
					case BluetoothAdapter.STATE_OFF:
						Log.i(TAG, "BluetoothAdapter.STATE_OFF");
						bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						Log.i(TAG, "BluetoothAdapter.STATE_TURNING_ON");
						bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_ON;
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						Log.i(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
						bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_OFF;
						break;
					default:
						break;
					}
				}

				if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
					// Stores the bond state from any device's broadcast, with no check against a
					// particular address, and getExtBondState then returns it.
					extBondState = intent.getIntExtra(
							BluetoothDevice.EXTRA_BOND_STATE,
							Integer.MIN_VALUE);
					Log.i(TAG, "BOND STATE:" + extBondState);
				}
				// This if/else chain runs separately from the state and bond checks above, so each
				// action is matched once against found, discovery start, discovery end and pairing
				// request.
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Each found device goes through addBluetoothDevice's duplicate check before
					// it is added to the result lists.
					addBluetoothDevice(device);

				} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
					Log.i(TAG, "bluetooth scan start");
					isDiscovery = true;
				} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
					isDiscovery = false;
					Log.i(TAG, "bluetooth scan finished");
				} else if (action.equals(PAIRING_REQUEST)) {
					Log.i(TAG, "receive android.bluetooth.device.action.PAIRING_REQUEST");
					BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					int mType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT,
							Integer.MIN_VALUE);
					Log.i(TAG, "type =  " + mType);
				}
			}

		}

	}
}
