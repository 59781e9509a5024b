/*
 * Wraps Android's WifiManager and ConnectivityManager so a caller can switch the radio on or off,
 * scan, connect to an SSID, remove saved networks and read signal strength. To connect,
 * wifiConnect(ScanResult) derives a security code with getSecurity and hands it to
 * wifiConnect(String...). That method drops any current connection and waits through
 * judgeWifiState, deletes saved entries with the same SSID, builds a configuration by security
 * type, and registers it through addNetwork. The static isContinue flag is shared by every
 * instance, so setWifiBlockJudgeExit can end a waiting judgeWifiState from another caller.
 * scanWifi fills the two cached lists that the getters return, so they stay null until it runs.
 */
package com.landicorp.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

import java.util.List;

public class Wifi
{
    private static final String TAG         = "landi_tag_andcomlib_Wifi";
    private WifiManager         wifiManager;
    Context                     context;
    private List<ScanResult>    wifiList                = null;                  ;
    private List<WifiConfiguration> wifiConfigurationList   = null; 
    /**
     * 1000 * 120 = 120000 ms, so both polling loops give up after two minutes.
     */
    private static final int    TIMEOUT                 = 1000 * 120;
    /**
     * Static, so every Wifi instance shares it; judgeWifiState sets it true on entry and keeps
     * polling only while it stays true.
     */
    private static boolean       isContinue              = false;
    
    /**
     * Clearing the flag makes a running judgeWifiState stop at its next loop check, within about
     * one 100 ms sleep, and return false unless the state had already matched.
     */
    public static void setWifiBlockJudgeExit()
    {
        isContinue = false;
    }
    
    public Wifi(Context context)
    {
        this.context = context;
        // Fetched once here; every other method goes through this manager rather than asking the
        // context again.
        wifiManager = GetWifiManager();
    }
    
    private WifiManager GetWifiManager()
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        
        return wifiManager;
        
    }
    
    public int getWifiState()
    {
        int ret = wifiManager.getWifiState();
        Log.i(TAG, "getWifiState : " + ret);
        
        return ret;
    }
    
    /**
	 * wifi网络是否可用
	 */
	public boolean isWifiConnected(Context context) 
	{
		// Uses the context argument, not the stored field; a null context or missing Wi-Fi
		// NetworkInfo yields false, otherwise the result is the NetworkInfo availability flag
		// rather than the connected state.
		if (context != null) 
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null)
				return mWiFiNetworkInfo.isAvailable();
		}
		return false;
	}
    
    public NetworkInfo.State getWifiConnectState()
    {
        
        ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        
        Log.i(TAG, "getWifiConnectState : " + wifi);
        return wifi;
        
    }
    
    public String getConnectSSID()
    {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }
      
    
    /**
     * Polls the Wi-Fi connection state every 100 ms until it equals the requested state, TIMEOUT
     * passes, or isContinue is cleared. For example, if DISCONNECTED is reached after 350 ms, the
     * fourth poll matches and it returns true.
     */
    public boolean judgeWifiState(NetworkInfo.State state)
	{
		boolean bRet = false;
		long lBegin = System.currentTimeMillis();
		isContinue = true;
        Log.i(TAG, "judge wifi state " + state);
		NetworkInfo.State netState;
		while (System.currentTimeMillis() - lBegin <= TIMEOUT && isContinue)
		{
			netState = getWifiConnectState();
			if (netState == state)
			{
				bRet = true;
				break;
			}
			Sleeper.sleep(100);
		}
		return bRet;
	}  

    public boolean setWifiEnable(boolean bEnable)
    {
        boolean bRet = true;
        
        boolean isOpen = wifiManager.isWifiEnabled();
        // setWifiEnabled is called only when the radio is in the opposite state. Asking to enable
        // an already enabled radio skips the call, leaves bRet true, and the loop below confirms
        // ENABLED on its first poll.
        if (isOpen == !bEnable)
        {
            bRet = wifiManager.setWifiEnabled(bEnable);
        }
        
        // A false from setWifiEnabled skips the wait and is returned directly.
        if (bRet)
        {
            bRet = false;
            long lBegin = System.currentTimeMillis();
            // Transitional states such as enabling or disabling keep the loop sleeping 500 ms per
            // pass; if the target state is not seen within TIMEOUT, bRet stays false.
            while (System.currentTimeMillis() - lBegin < TIMEOUT)
            {
                int state = wifiManager.getWifiState();
                
                if (bEnable)
                {
                    if (state == WifiManager.WIFI_STATE_ENABLED)
                    {
                        bRet = true;
                        break;
                    }
                    else
                    {
                        Sleeper.sleep(500);
                    }
                }
                else
                {
                    if (state == WifiManager.WIFI_STATE_DISABLED)
                    {
                        bRet = true;
                        break;
                    }
                    else
                    {
                        Sleeper.sleep(500);
                    }
                }
            }
        }
        
        Log.i(TAG, "set wifi " + (bEnable ? "Enable:" : "Disable:") + bRet);
        return bRet;
        
    }
    
    public boolean isWifiEnable()
    {
        return wifiManager.isWifiEnabled();
    }
    
    /**
     * A null configuration, as produced for unsupported security codes, returns false without
     * touching the manager. The reported result is that of enableNetwork, whose second argument
     * disables the other saved networks; the results of updateNetwork and saveConfiguration are
     * ignored.
     */
    private boolean addNetwork(WifiConfiguration wifiConfiguration)
    {
        boolean isTrue = false;
        
        if (wifiConfiguration != null)
        {
            int netId = wifiManager.addNetwork(wifiConfiguration);
            
            Log.i(TAG, "addNetwork return netId = " + netId);
            isTrue = wifiManager.enableNetwork(netId, true);
            // Setting the returned id on the object makes updateNetwork act on the entry just
            // added.
            wifiConfiguration.networkId = netId;
            wifiManager.updateNetwork(wifiConfiguration);
            Log.i(TAG, "enableNetwork = " + isTrue);
            
            wifiManager.saveConfiguration();
        }         
        
        return isTrue;        
    }
    
    public boolean wifiConnect(ScanResult scanResult,String password)
    {
    	String SSID= scanResult.SSID;
    	int Security = getSecurity(scanResult);
    	return wifiConnect(SSID,password, Security);
    }
    
    public boolean wifiConnect(String SSID, String password, int security)
    {
    	
        boolean isTrue = false;
        Log.i(TAG, "wifiConnect SSID:" + SSID + "; security:" + security);
        // Only a CONNECTED link is dropped first. If disconnect returns false, the wait is skipped
        // and the flow goes on; if it succeeds but DISCONNECTED is not reached before timeout or
        // abort, connecting stops with false.
        if (getWifiConnectState() == NetworkInfo.State.CONNECTED)
        {
            isTrue = wifiManager.disconnect();
            
            if (isTrue && !judgeWifiState(NetworkInfo.State.DISCONNECTED))
            {
                return false;
            }
        }
        
        
        // Any failed removal of an earlier entry for this SSID means no new entry is added and
        // false is returned.
        isTrue = removeCurrentWifiCfg(SSID);
        if (isTrue)
        {
            WifiConfiguration wifiConfiguration = null;
            
            // The password must be non-null; an empty one always yields an open configuration,
            // whatever the security code.
            if (password.equals(""))
            {
                wifiConfiguration = setNoPasswordConfig(SSID);
            }
            else
            {
                // Codes follow getSecurity: 1 is WEP and 2 is PSK. Code 0 or 3 with a password
                // leaves the configuration null, so addNetwork returns false.
                switch (security)
                {
                    case 1:
                        wifiConfiguration = setWepConfig(SSID, password);
                        break;
                    case 2:
                        wifiConfiguration = setWapPskConfig(SSID, password);
                        break;
                }
            }                       
            
            isTrue = addNetwork(wifiConfiguration);
        }
        
        return isTrue;
        
    }
    
    private WifiConfiguration setWepConfig(String SSID, String password)
    {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        
        // The SSID is wrapped in double quotes, the form WifiConfiguration uses for a plain-text
        // SSID.
        wifiConfiguration.SSID = "\"" + SSID + "\"";
        // WEP here uses no key management and allows both open and shared-key authentication, with
        // the quoted key in slot 0.
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        
        wifiConfiguration.wepKeys[0] = "\"" + password + "\"";
        
        return wifiConfiguration;
    }

    private WifiConfiguration setWapPskConfig(String SSID, String password)
    {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        
        wifiConfiguration.SSID = "\"" + SSID + "\"";
        
        // The quotes mark the key as a plain-text passphrase rather than a hex key.
        wifiConfiguration.preSharedKey = "\"" + password + "\"";
        
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        
        return wifiConfiguration;
    }
    
    private WifiConfiguration setNoPasswordConfig(String SSID)
    {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        
        wifiConfiguration.SSID = "\"" + SSID + "\"";
        
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        
        return wifiConfiguration;
    }
    
    public boolean removeNetwork(int netId)
    {
        Log.i(TAG, "removeNetwork " + netId);
        boolean isTrue = wifiManager.removeNetwork(netId);
        // Persists the removal; the result of saveConfiguration is not checked.
        wifiManager.saveConfiguration();
        return isTrue;
        
    }
    
    public boolean removeCurrentNetwork()
    {
        int netId = getCurrentWifiNetID();
        
        boolean isTrue = removeNetwork(netId);
        Log.i(TAG, "removeCurrentNetwork " + isTrue);
        return isTrue;
    }
    
    public boolean disconnectWifi(int netId)
    {
        // Disabling the network before disconnecting keeps it from being picked again
        // automatically; the disableNetwork result is only logged, and the disconnect result is
        // returned.
        Log.i(TAG, "disableNetwork :" +  wifiManager.disableNetwork(netId));
        boolean isTrue = wifiManager.disconnect();
        Log.i(TAG, "disconnectWifi:" + isTrue);
        return isTrue;
    }
    
    public int getCurrentWifiNetID()
    {
        int netId;        
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        netId = wifiInfo.getNetworkId();
        
        return netId;
    }
    
    public boolean disconnectCurrentWifi()
    {
        boolean isTestSuccess = true;
        
        // When the link is not CONNECTED, nothing is done and true is returned.
        if (getWifiConnectState() == NetworkInfo.State.CONNECTED)
        {
            isTestSuccess = disconnectWifi(getCurrentWifiNetID());
        }
        return isTestSuccess;
    }
    
    public boolean scanWifi()
    {
        // startScan only requests a scan, so the results read right after it may come from an
        // earlier scan; each call replaces both cached lists.
        boolean isTrue = wifiManager.startScan();
        wifiList = wifiManager.getScanResults();
        wifiConfigurationList = wifiManager.getConfiguredNetworks();        
        return isTrue;
    }
    
    public List<ScanResult> getWifiList()
    {
        return wifiList;
    }
    
    public List<WifiConfiguration> getWifiConfigurationList()
    {
        return wifiConfigurationList;
    }
    
    /**
     * Checks run in order WEP, PSK, EAP, and the first match wins. For example,
     * "[WPA2-PSK-CCMP][ESS]" gives 2, and capabilities containing none of the three give 0 for an
     * open network.
     */
    public int getSecurity(ScanResult scanResult)
    {
        int security = 0;
                
        if (scanResult.capabilities.contains("WEP"))
        {
            security = 1;    
        }
        else if (scanResult.capabilities.contains("PSK"))
        {
            security = 2;
        }
        else if (scanResult.capabilities.contains("EAP"))
        {
            security = 3;
        }
        
        Log.i(TAG, "ScanResult SSID " + scanResult.SSID + "security " + security);
        
        return security;
    }
    
    public int getSignalPower()
    {
    	WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
        return mWifiInfo.getRssi();
    }
    
    public int getSignalLev()
    {    	    	
        
    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int strength = 0;
        // With 5 levels, the RSSI is mapped to a level from 0 to 4.
        strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        
        Log.i(TAG, "Lev = " + strength);
        
        return strength;
    }
    
    /**
     * Returns true when there are no saved networks. The SSID is quoted to match the stored form,
     * and the loop stops at the first failed removal and returns false, leaving later matches in
     * place.
     */
    public boolean removeCurrentWifiCfg(String SSID)
    {
        boolean isTrue = true;
        List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();        
        
        if (wifiList == null)
        {
            return isTrue;
        }
        SSID   = "\"" + SSID + "\"";        
        for(WifiConfiguration e : wifiList)
        {
            if (!e.SSID.equals(SSID))
            {
                continue;
            }   
            
            isTrue = removeNetwork(e.networkId);
            
            if (!isTrue)
            {
                break;
            }
        }         
        
        return isTrue;
    }
    
    /**
     * Works like removeCurrentWifiCfg without the SSID filter, removing saved entries until one
     * removal fails.
     */
    public boolean removeAllWifiCfg()
    {
        boolean isTrue = true;
        List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();        
                
        if (wifiList == null)
        {
            return isTrue;
        }
        for(WifiConfiguration e : wifiList)
        {
            isTrue = removeNetwork(e.networkId);
            
            if (!isTrue)
            {
                break;
            }
        }         
        
        return isTrue;
    }
    
    public WifiInfo getWifiInfo()
    {
    	WifiInfo wifiInfo;
    	wifiInfo = wifiManager.getConnectionInfo();
    	
    	return wifiInfo;
    }
    
    /**
     * Logs the id and SSID of each saved configuration, skipping the loop when the list is null.
     */
    public void test()
    {
        List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
        
        for (int nPos = 0; wifiList != null && nPos < wifiList.size(); nPos++)
        {
             Log.i(TAG, "netId:" + wifiList.get(nPos).networkId);
             Log.i(TAG, wifiList.get(nPos).SSID);
        } 
    }

}
