/*
 * Wraps the Android telephony and connectivity services for a device. It turns airplane mode and
 * mobile data on or off, waits for the resulting state changes, and reads SIM, cell and operator
 * details. It also turns signal readings into 0–4 bar levels. registerPhoneStateListener installs
 * a listener that writes the shared static signalStrength and the instance field state.
 * getSignalLev, getServiceState, judgeAirPhoneEnableSuc and isSimRegisterSuc read those fields, so
 * the listener must be registered before their values change from 0. The waiting methods block the
 * calling thread for up to TIMEOUT, sleeping between checks.
 */
package com.landicorp.communication;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.landicorp.aidl_do.ServiceConfig;
import com.landicorp.config.AndComLib;
import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.system.ProductInfo;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 功能描述：Mobile网络
 *
 */
public class Mobile {

	private static final String TAG = "landi_tag_andcomlib_Mobile";
	/**
	 * This is 120000 ms (2 minutes), the shared limit for every polling loop below. Each loop
	 * checks the elapsed time against it and returns its failure result once it passes.
	 */
	private static final int TIMEOUT = 2*60*1000;

	/**
	 * 信号强度
	 */
	public static int signalStrength=0;
	TelephonyManager telephonyManager;
	Context context;
	/**
	 * Only the listener's onServiceStateChanged writes this field, through setServiceState. Until
	 * the listener reports, it stays 0, which equals ServiceState.STATE_IN_SERVICE.
	 */
	public int state = 0; // 0：SIM卡注册成功， 3：飞行模式（取值同ServiceState）

	/**
	 * SIM Card网络制式
	 *
	 */
	public enum SimType {
		/**
		 * GSM或WCDMA
		 */
		GSM_OR_WCDMA,
		/**
		 * CDMA
		 */
		CDMA,
		/**
		 * EVDO
		 */
		EVDO,
		/**
		 * 未知类型
		 */
		UNKNOWN
	}

	/**
	 * Mobile网络相关功能构造
	 * @param context 当前Context上下文
	 */
	public Mobile(Context context) {
		this.context = context;
		// The TelephonyManager is looked up once here and reused by every telephony call below.
		telephonyManager = getTelephonyManager();
	}

	/**
	 * This field initializer runs on each construction. Integer.parseInt throws
	 * NumberFormatException if the SDK version string is not a plain integer. Level 17 is the
	 * boundary between Settings.System and Settings.Global handling below.
	 */
	int versionLev = Integer.parseInt(ProductInfo.getSDKVersion());

	/**
	 * 设置飞行模式，开启或关闭
	 * @param isEnable 标志要开启或关闭飞行模式
	 */
	public void setAirPhone(boolean isEnable) {

		Log.i(TAG, "versionLev = "+versionLev);
		if(versionLev < 17) {//Android4.1以前设置方式
			setAirPhone_Low_V17(isEnable);
		}else {//Android4.2设置
			Log.i(TAG, "isSystemPermission:"+ AndComLib.isSystemPermission());
			// Without system permission, the change is handed to the service object from
			// ServiceConfig instead of being written to Settings.Global here.
			if (AndComLib.isSystemPermission()) {// 直接设置
				setAirPhone_Up_V17(isEnable);
			}else {
                ServiceConfig.getServiceDo().setAirPhone_aidl(isEnable);
			}
		}
	}

    /**
     * 判断飞行模式是否打开
     * @return true，表示打开飞行模式；否则，未打开飞行模式
     */
	public boolean isAirplaneModeOn( ) {
        boolean isAirOn = false;
		if(versionLev < 17) {//Android4.1以前设置方式
            String value = Settings.System.getString(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON);
            // getString returns null when the key has never been set, which reads as off.
            isAirOn = ("1".equals(value));
		}else {//Android4.2设置
            // The default of 0 treats a missing key as off, and any nonzero value counts as on.
            int value = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0);
            isAirOn = (value != 0);
        }
        return isAirOn;
	  }

	private void setAirPhone_Up_V17(boolean isEnable) {
		// Both the write and the broadcast are skipped when the setting already matches, so
		// repeated calls with the same value send nothing.
		if (isAirplaneModeOn() != isEnable) {
			Settings.Global.putInt(context.getContentResolver(),
							Settings.Global.AIRPLANE_MODE_ON, isEnable ? 1 : 0);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// Receivers of ACTION_AIRPLANE_MODE_CHANGED read the new mode from the boolean extra
			// named state.
			intent.putExtra("state", isEnable);
			context.sendBroadcast(intent);
		}
	}

	@SuppressWarnings("deprecation")
	private void setAirPhone_Low_V17(boolean isEnable) {
		// Settings.System stores the mode as the string "1" or "0", so the target is built as a
		// string for the comparison below.
		String airplaneMode = Integer.toString(isEnable?1:0);
		ContentResolver resolver = context.getContentResolver();
		String value = Settings.System.getString(resolver,
				Settings.System.AIRPLANE_MODE_ON);
		Log.i(TAG, "aire value:" + value);
		// A null value from getString counts as different, so the setting is written.
		if (!airplaneMode.equals(value)) {
			Log.i(TAG, "setAirPhone " + isEnable);
			Settings.System.putString(resolver,
					Settings.System.AIRPLANE_MODE_ON, airplaneMode);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", isEnable);
			context.sendBroadcast(intent);
		} else {
			Log.i(TAG, "the air state is " + isEnable + ".");
		}
	}

	/**
	 * 设置开启或关闭Mobile Data
	 * @param bEnable 标志要开启关闭
	 * @return true，表示Mobile Data开启或关闭成功；否则,操作失败
	 */
	public boolean setMobileDataEnabled(boolean bEnable) {
        boolean isTrue = false;
        boolean isOpen = getMobileDataEnabled();
        // The reflective setter is called only when the current state is the opposite of the
        // request. The wait loop below runs either way.
        if (isOpen == !bEnable) {
            setMobileEnable(bEnable);
        }
        long lBegin = System.currentTimeMillis();
        // Polls every 500 ms for up to TIMEOUT and returns true as soon as the reported state
        // matches; it returns false if two minutes pass. Because a failed reflective read reports
        // false, a request to disable matches at once in that case.
        while ((System.currentTimeMillis() - lBegin) < TIMEOUT) {
            isOpen = getMobileDataEnabled();
            if (bEnable == isOpen) {
                isTrue = true;
                break;
            }
            Sleeper.sleep(500);
        }
        Log.i(TAG, "set mobile " + (bEnable ? "Enable:" : "Disable:")
                + isTrue);
        return isTrue;
	}

    /**
     * 获取Mobile网络数据开启或关闭状态
     * @return true，表示Mobile数据开启；否则,Mobile数据未开启
     */
	public boolean getMobileDataEnabled() {
        String methodName = "getMobileDataEnabled";
        ConnectivityManager mCM =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class<? extends ConnectivityManager> cmClass = mCM.getClass();
        // Null parameter types and null arguments select and call the no-argument
        // getMobileDataEnabled on the runtime ConnectivityManager class.
        Class<?>[] argClasses = null;
        Object[] argObject = null;
        Boolean isOpen = false;
        try {
            Method method = cmClass.getMethod(methodName, argClasses);

            isOpen = (Boolean) method.invoke(mCM, argObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOpen;
	}

	private void setMobileEnable(boolean isEnable) {
        String methodName = "setMobileDataEnabled";
        ConnectivityManager mCM =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class<? extends ConnectivityManager> cmClass = mCM.getClass();
        Class<?>[] argClasses = new Class[] { boolean.class };
        try {
            Log.i(TAG, "set mobile " + (isEnable ? "Enable" : "Disable"));
            Method method = cmClass.getMethod(methodName, argClasses);
            // invoke autoboxes isEnable to fit the single boolean parameter. Failures are printed
            // and otherwise ignored, so callers see them only by polling getMobileDataEnabled.
            method.invoke(mCM, isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取移动网络连接状态
     * @return 类型值有 <br>
     *    0、DATA_DISCONNECTED：表示当前已经断开了移动网络连接 <br>
     *    1、DATA_CONNECTING：表示当前正在连接移动网络 <br>
     *    2、DATA_CONNECTED：表示当前已经连接上移动网络
     */
	public int getMobileDataState() {
		int state = telephonyManager.getDataState();
		Log.i(TAG, "getMobileDataState = " + state);
		return state;
	}

    /**
     * 判断移动网络连接状态
     * @param dataState 要判断的网络连接状态类型值（0/1/2）
     * @return true，表示success；false，表示fail
     */
	public boolean judgeGetDataState(int dataState) {
        boolean isTrue = false;
        long beginTime = System.currentTimeMillis();
        // Polls the data state every 100 ms until it equals dataState or TIMEOUT passes.
        while(true) {
            if (System.currentTimeMillis() - beginTime > TIMEOUT) {
                break;
            }
            int curState = getMobileDataState();
            if (curState == dataState) {
                isTrue = true;
                break;
            }
            Sleeper.sleep(100);
        }
        return isTrue;
	}

    /**
     * 获取信号强度
     * @return 信号强度
     */
	public int getSignalStrength(){
		return signalStrength;
	}
	/**
	 * 获取手机的入网状态，类型值有STATE_EMERGENCY_ONLY、
     * STATE_IN_SERVICE、STATE_OUT_OF_SERVICE、STATE_POWER_OFF
	 * @return 入网状态值
	 */
	public int getServiceState() {
		return state;
	}

	private void setServiceState(int state) {
		this.state = state;
	}

    /**
     * 判断飞行模式打开是否成功
     * @return true,表示成功；false，表示失败
     */
	public boolean judgeAirPhoneEnableSuc() {
        boolean isTrue = false;
        long beginTime = System.currentTimeMillis();
        // On a thread named main, this returns false at once instead of blocking. On other threads
        // it waits up to TIMEOUT for the listener to report STATE_POWER_OFF, which can only arrive
        // after registerPhoneStateListener.
        if (!Thread.currentThread().getName().equals("main")) {
            while (true) {
                if ((System.currentTimeMillis() - beginTime) > TIMEOUT) {
                    break;
                }
                if (state == ServiceState.STATE_POWER_OFF) {
                    isTrue = true;
                    break;
                }
                Sleeper.sleep(100);
            }

            Log.i(TAG, "飞行模式打开：" + isTrue);
        } else {
            Log.i(TAG,
                    "can not excuse this cmd in main thread,you need to new a children thread");
            return false;
        }
        return isTrue;
	}

    /**
     * 判断SIM注册是否成功
     * @return true,表示成功；false，表示失败
     */
	public boolean isSimRegisterSuc() {
        boolean isTrue = false;
        long beginTime = System.currentTimeMillis();
        if (!Thread.currentThread().getName().equals("main")) {
            while (true) {
                if ((System.currentTimeMillis() - beginTime) > TIMEOUT) {
                    break;
                }
                // Because state starts at 0, which is STATE_IN_SERVICE, this is true on the first
                // check if no service-state update has arrived yet.
                if (state == ServiceState.STATE_IN_SERVICE) {
                    isTrue = true;
                    break;
                }
                Sleeper.sleep(100);
            }
        } else {
            Log.i(TAG,
                    "can not excuse this cmd in main thread,you need to new a children thread");
            isTrue = false;
        }
        Log.i(TAG, "SIM注册：" + isTrue);
        return isTrue;
	}

    /**
     * 获取网络连接时间
     * @param connectOrDisConnect 要判断的网络连接状态类型值（0/1/2）
     * @return 返回网络连接时间
     */
	public long getConnectOrDisConnectTime(int connectOrDisConnect) {
        long connectTime = 0;
        boolean isConnect = false;
        long beginTime = System.currentTimeMillis();
        // Returns the milliseconds from the start until the data state first equals
        // connectOrDisConnect, polling every 100 ms. The result is 0 both when it matches on the
        // first check and when TIMEOUT passes.
        while (true) {
            long curTime = System.currentTimeMillis();
            if (curTime - beginTime > TIMEOUT) {
                break;
            }
            int getDataState = getMobileDataState();
            if (getDataState == connectOrDisConnect) {
                isConnect = true;
                connectTime = curTime - beginTime;
                break;
            }
            Sleeper.sleep(100);
        }
        return connectTime;
	}

    /**
     * 获取SIM类型,常见的制式有CDMA、GSM、WCDMA、3G等
     * @return Sim类型值
     */
	public SimType getSimType() {
		SimType simType = SimType.UNKNOWN;
        int networkType = telephonyManager.getNetworkType();
        Log.i(TAG, "getNetworkType :" + networkType);
        // Network types not listed here, such as LTE or IDEN, stay UNKNOWN, which makes
        // getSignalLev return 0.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                simType = SimType.GSM_OR_WCDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                simType = SimType.CDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                simType = SimType.EVDO;
                break;
        }
        Log.i(TAG, "SimType:" + simType);
		return simType;
	}

    /**
     * 获取信号强度
     * @return 信号强度值
     */
	public int getSignalLev() {
		int iconLevel = 0;
        // This is the value the listener last stored, already turned into dBm by
        // getSignalStrength(SignalStrength). The branches below map it to 0–4 bars using the table
        // for the current network type.
        int signalStrength = getSignalStrength();
        SimType simType = getSimType();
        Log.i(TAG, "SimType = " + simType + " ;signalStrength = " + signalStrength);
        if (simType == SimType.GSM_OR_WCDMA) {
            iconLevel = getGprsSignalLev(signalStrength);
        } else if (simType == SimType.CDMA) {
            iconLevel = getCdmaSingleLev(signalStrength);
        } else if (simType == SimType.EVDO) {
            iconLevel = getEvdoSingleLev(signalStrength);
        }
        Log.i(TAG, "iconLevel = " + iconLevel);
		return iconLevel;
	}

    /**
     * Converts the listener's raw reading to dBm for the current network type so getSignalLev can
     * bucket it. GSM asu values go through getGprsSignalDbm; for example, asu 10 gives 2*10-113 =
     * -93.
     */
    private int getSignalStrength(SignalStrength getSignalStrength) {
        int strength = 0;
        SimType simType = getSimType();
        if (simType == SimType.GSM_OR_WCDMA) {
            int dbm = 0;
            if (getSignalStrength.isGsm()) {
                dbm = getSignalStrength.getGsmSignalStrength();
            } else {
                dbm = getSignalStrength.getCdmaDbm();
            }
            Log.i(TAG, "dbm = " + dbm);
            strength = getGprsSignalDbm(dbm);
        } else if (simType == SimType.CDMA) {
            strength = getSignalStrength.getCdmaDbm();
        } else if (simType == SimType.EVDO) {
            if (getSignalStrength.isGsm()) {
                int aus = getSignalStrength.getGsmSignalStrength();
                strength = getGprsSignalDbm(aus);
                Log.i(TAG, "EVDO 2G aus：" + aus);
            } else {
                strength = getSignalStrength.getEvdoDbm();
                Log.i(TAG, "EVDO 3G strength:" + strength);
            }
        }
        Log.i(TAG, "getSignalStrength = " + strength);
        return strength;
    }

    /**
     * Maps GSM asu to dBm. The unknown marker 99 becomes 85, which getGprsSignalLev turns back
     * into 99 and reports as 0 bars.
     */
    private int getGprsSignalDbm(int signalStrength) {
        return 2 * signalStrength - 113;
    }

    private int getGprsSignalLev(int dbm) {
        int aus = 0;
        // Reverses getGprsSignalDbm with integer division. For example, -93 dBm gives asu 10 and 3
        // bars, and -112 gives 1/2 = 0 and 0 bars.
        aus = (dbm + 113) / 2;
        int iconLevel;
        if (aus <= 2 || aus == 99) {// 无信号
            iconLevel = 0;
        } else if (aus >= 12) {// 4格信号
            iconLevel = 4;
        } else if (aus >= 8) {// 3格信号
            iconLevel = 3;
        } else if (aus >= 5) {// 2格信号
            iconLevel = 2;
        } else {// 1格信号
            iconLevel = 1;
        }
        return iconLevel;
    }

    /**
     * CDMA bands start at -75, -85, -95 and -100 dBm. For example, -80 passes -85 but not -75 and
     * gives 3 bars, and anything below -100 gives 0.
     */
    private int getCdmaSingleLev(int cdmaDbm) {
        int levelDbm = 0;
        // --- Cdma
        if (cdmaDbm >= -75)
            levelDbm = 4;
        else if (cdmaDbm >= -85)
            levelDbm = 3;
        else if (cdmaDbm >= -95)
            levelDbm = 2;
        else if (cdmaDbm >= -100)
            levelDbm = 1;
        else
            levelDbm = 0;
        return levelDbm;
    }

    /**
     * EVDO uses different bands. For example, -80 dBm passes -90 but not -75 and gives 2 bars,
     * while -65 or stronger gives 4.
     */
    private int getEvdoSingleLev(int evdoDbm) {
        int levelEvdoDbm = 0;
        // --- Evdo
        if (evdoDbm >= -65)
            levelEvdoDbm = 4;
        else if (evdoDbm >= -75)
            levelEvdoDbm = 3;
        else if (evdoDbm >= -90)
            levelEvdoDbm = 2;
        else if (evdoDbm >= -105)
            levelEvdoDbm = 1;
        else
            levelEvdoDbm = 0;
        return levelEvdoDbm;
    }

	MyPhoneStateListener stateListener = null;

    /**
     * 注册Phone监听服务
     */
	public void registerPhoneStateListener() {
		Log.i(TAG, "registerServiceState");
		telephonyManager.getPhoneType();
		// The null check means registration happens once per Mobile instance, and later calls do
		// nothing. The mask requests only service-state and signal-strength events.
		if (null == stateListener) {
			stateListener = new MyPhoneStateListener();
			telephonyManager.listen(stateListener,
					( (PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)));
		}
	}

	public String getLine1Number() {
		return telephonyManager.getLine1Number();
	}

	public String getDeviceId() {
		return telephonyManager.getDeviceId();
	}

	public String getSimCountryIso() {
		return telephonyManager.getSimCountryIso();
	}

	public String getSimSerialNumber() {
		return telephonyManager.getSimSerialNumber();
	}

	public int getSimState() {
		return telephonyManager.getSimState();
	}

	private TelephonyManager getTelephonyManager() {
		TelephonyManager telephonyManager;
        telephonyManager = (android.telephony.TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager;
	}

	public String getDeviceSoftwareVersion() {
		return telephonyManager.getDeviceSoftwareVersion();
	}

    /**
     * 返回值有 <br>
     *        0、NETWORK_TYPE_UNKNOWN<br>
     *        2、NETWORK_TYPE_EDGE<br>
     *        3、NETWORK_TYPE_UMTS<br>
     *        8、NETWORK_TYPE_HSDPA<br>
     *       10、NETWORK_TYPE_HSPA<br>
     *        4、NETWORK_TYPE_CDMA<br>
     *       12、NETWORK_TYPE_EVDO_B<br>
     *        5、NETWORK_TYPE_EVDO_0<br>
     *        6、NETWORK_TYPE_EVDO_A<br>
     *        7、NETWORK_TYPE_1xRTT<br>
     *       11、NETWORK_TYPE_IDEN<br>
     *       14、NETWORK_TYPE_EHRPD<br>
     *        9、NETWORK_TYPE_HSUPA<br>
     *        1、NETWORK_TYPE_GPRS<br>
     *       15、NETWORK_TYPE_HSPAP<br>
     *       13、NETWORK_TYPE_LTE<br>
     *       16、NETWORK_TYPE_GSM<br>
     * @return 网络制式类型值
     */
	public int getNetworkType() {
		return telephonyManager.getNetworkType();
	}

	public String getNetworkOperator() {
		return telephonyManager.getNetworkOperator();
	}

	public String getNetworkOperatorName() {
		String retType = telephonyManager.getNetworkOperatorName();
		Log.i(TAG, "networkType:" + retType);
		return retType;
	}

	public int getPhoneType() {
		return telephonyManager.getPhoneType();
	}

	public void test() {
		CellLocation location = telephonyManager.getCellLocation();
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsmLocation = (GsmCellLocation) location;
			gsmLocation.getLac();
			gsmLocation.getCid();
		}
	}

	public int getLac() {
        // -1 is returned when the current cell location is not a GsmCellLocation, including when
        // none is available.
        int lac = -1;
        CellLocation location = telephonyManager.getCellLocation();
        if (location instanceof GsmCellLocation) {
            GsmCellLocation loc = (GsmCellLocation) location;
            lac = loc.getLac();
            Log.i(TAG, "lac:" + lac);
            Log.i(TAG, "小区信号:" + loc.toString());
		}
		return lac;
	}

	public int getCid(){
		int cid = -1;
		CellLocation cellLocation=  telephonyManager.getCellLocation();

		if(cellLocation instanceof GsmCellLocation){
			GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
			cid = gsmCellLocation.getCid();
			Log.i(TAG, "cid:" + cid);
		}
		return cid;
	}

	/**
	 * 获取邻区基站的相关信息
	 *
	 * @return 基站的相关信息
	 */
	public List<NeighboringCellInfo> getNeighboringCellInfo() {
        Log.i(TAG, "getNeighboringCellInfo");
        List<NeighboringCellInfo> infos = telephonyManager
                .getNeighboringCellInfo();
        // The summary is only logged. Each neighbor's RSSI in asu becomes dBm by the same -113 +
        // 2*asu rule as getGprsSignalDbm.
        StringBuffer sb = new StringBuffer("总数 : " + infos.size() + "\n");
        for (NeighboringCellInfo info1 : infos) {
            sb.append(" LAC : " + info1.getLac()); // 取出当前位置的区域码
            sb.append(" CID : " + info1.getCid()); // 取出当前位置的基站ID
            sb.append(" BSSS : " + (-113 + 2 * info1.getRssi()) + "\n");
        }
        Log.i(TAG, " 获取邻区基站信息:" + sb.toString());
        return infos;
	}

	/**
	 * 手机信号的监听器.
	 */
	class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * 得到信号的强度
		 */
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// This writes the static field, so every Mobile instance in the process sees the
			// latest reading from whichever listener fired last.
			Mobile.signalStrength = getSignalStrength(signalStrength);
		}

		/**
		 * 得到服务的状态.
		 */
		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
            // The raw ServiceState code is stored, for example STATE_POWER_OFF in airplane mode,
            // for the waiting loops in judgeAirPhoneEnableSuc and isSimRegisterSuc.
            int service = serviceState.getState();

            setServiceState(service);

            Log.i(TAG, "currentServerState:" + getServiceState());
		}

		@Override
		public void onDataConnectionStateChanged(int state) {
		}
	}

}
