/*
 * Wraps the platform Ethernet and PPPoE system services, the ConnectivityManager network info and
 * Settings.System so callers can switch each link on or off, connect by static IP, DHCP or PPPoE
 * account, and wait for a target state. The only stored state is the Context given to the
 * constructor, and every service is looked up again from it on each call. The enable methods issue
 * a command only when the current state differs, then poll the service's state code every 100 ms
 * until it reaches the target or TIMEOUT expires. The connect methods return once the command is
 * issued, so callers pair them with judgeEthConnectState or judgePppoeConnectState to wait for the
 * link.
 */
package com.landicorp.andcomlib.ethernetlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.EthernetManager;
import android.net.NetworkInfo;
import android.net.PppoeManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class EthernetLib {
    private static final String TAG = "landi_tag_andcomlib_EthernetLib";
    Context context;

    /**
     * Shared limit of 120000 ms for all four polling loops; with 100 ms sleeps that is roughly
     * 1200 polls before giving up.
     */
    private static final int TIMEOUT = 120 * 1000;
    /**
     * State codes compared with the raw ints from getEthernetState and getPppoeState; the PPPoE
     * loop reuses these same values.
     */
    public final static int ETHERNET_STATE_DISABLING = 0;
    public final static int ETHERNET_STATE_DISABLED = 1;
    public final static int ETHERNET_STATE_ENABLING = 2;
    public final static int ETHERNET_STATE_ENABLED = 3;
    public final static int ETHERNET_STATE_UNKNOWN = 4;
    private static final String VERSION = "1.1.2.20140414";
    /**
     * Network type passed to getNetworkInfo in getEthConnectState.
     */
    private static final int ETH_STATE_VALUE = 9;

    /**
     * Picked once when the class loads from the SDK string: "10" gives 10 and any other value
     * gives 15, which getPppoeConnectState passes as the network type.
     */
    private static final int PPPOE_STATE_VALUE =
            Build.VERSION.SDK.equals("10") == true ? 10 : 15;

    public static String getVersion() {
        return VERSION;
    }

    public EthernetLib(Context context) {
        this.context = context;

        Log.i(TAG, "eth lib version:" + getVersion());

    }

    /**
     * Fetched by service name on every call and not cached, so each public method works against a
     * fresh lookup.
     */
    private EthernetManager getEthernetManager() {
        return (EthernetManager) context.getSystemService("ethernet");
    }

    private PppoeManager getPppoeManager() {
        return (PppoeManager) context.getSystemService("pppoe");
    }

    public boolean isEthEnable() {
        EthernetManager ethManager = getEthernetManager();
        return ethManager.isEthernetEnabled();
    }

    /**
     * Returns true only if the service reports the target state before the timeout. When the link
     * is already in the requested state no command is sent and the poll usually succeeds on its
     * first read.
     */
    public boolean setEthEnable(boolean Enable) {
        boolean isTrue = true;
        EthernetManager ethManager = getEthernetManager();
        boolean isOpen = ethManager.isEthernetEnabled();
        // True exactly when the current state differs from the request, for example isOpen true
        // and Enable false gives true == true, so a disable is sent.
        if (isOpen == !Enable) {
            isTrue = ethManager.setEthernetEnabled(Enable);
        }
        if (isTrue) {
            // Reset so that only observing the target state, not the command's acceptance, yields
            // true; a refused command skips polling and returns false.
            isTrue = false;
            long lBegin = System.currentTimeMillis();
            while (System.currentTimeMillis() - lBegin < TIMEOUT) {
                // Intermediate codes such as ENABLING or DISABLING keep the loop sleeping until
                // the target code or the timeout.
                int status = ethManager.getEthernetState();
                if (Enable) {
                    if (status == ETHERNET_STATE_ENABLED) {
                        isTrue = true;
                        break;
                    } else {
                        sleep(100);
                    }
                } else {
                    if (status == ETHERNET_STATE_DISABLED) {
                        isTrue = true;
                        break;
                    } else {
                        sleep(100);
                    }
                }

            }
        }
        Log.i(TAG, "set eth " + (Enable ? "Enable:" : "Disable:") + isTrue);
        return isTrue;
    }

    public int getEthernetState() {
        EthernetManager ethernetManager = getEthernetManager();
        int ethState = ethernetManager.getEthernetState();
        Log.i(TAG, "getEthernetState = " + ethState);
        return ethState;
    }

    /**
     * Polls getEthConnectState every 100 ms and returns true on the first match; it uses <=
     * TIMEOUT and logs a warning when the time runs out. Each poll also writes a log line.
     */
    public boolean judgeEthConnectState(NetworkInfo.State expState) {
        boolean isTrue = false;
        long beginTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - beginTime <= TIMEOUT) {
            NetworkInfo.State curState = getEthConnectState();
            if (curState == expState) {
                isTrue = true;
                return isTrue;
            } else {
                sleep(100);
            }
        }
        Log.w(TAG, "judgeEthConnectState timeout");
        return isTrue;
    }

    public boolean isPppoeEnabled() {
        PppoeManager pppoeManager = getPppoeManager();
        return pppoeManager.isPppoeEnabled();
    }

    /**
     * Same command-then-poll flow as setEthEnable, but the PPPoE state code is compared against
     * the ETHERNET_STATE_ENABLED and ETHERNET_STATE_DISABLED values.
     */
    public boolean setPppoeEnable_system(boolean Enable) {
        boolean isTrue = true;
        PppoeManager pppoeManager = getPppoeManager();
        boolean isOpen = pppoeManager.isPppoeEnabled();
        if (isOpen == !Enable) {
            isTrue = pppoeManager.setPppoeEnabled(Enable);
        }
        if (isTrue) {
            isTrue = false;
            long lBegin = System.currentTimeMillis();
            while (System.currentTimeMillis() - lBegin < TIMEOUT) {
                int status = pppoeManager.getPppoeState();
                if (Enable) {
                    if (status == ETHERNET_STATE_ENABLED) {
                        isTrue = true;
                        break;
                    } else {
                        sleep(100);
                    }
                } else {
                    if (status == ETHERNET_STATE_DISABLED) {
                        isTrue = true;
                        break;
                    } else {
                        sleep(100);
                    }
                }

            }
        }
        Log.i(TAG, "set pppoe " + (Enable ? "Enable:" : "Disable:") + isTrue);
        return isTrue;
    }

    /**
     * An interrupt is caught and printed, so callers' polling loops keep running; catching it
     * leaves the thread's interrupt flag cleared.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public NetworkInfo.State getEthConnectState() {
        ConnectivityManager mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mCM.getNetworkInfo(ETH_STATE_VALUE);
        NetworkInfo.State state = networkInfo.getState();
        // Logs both the state name and its ordinal for matching against numeric traces.
        Log.i(TAG, "getEthConnectState:" + state + " ; ordinal:" + state.ordinal());
        return state;
    }

    /**
     * 连接静态IP
     *
     * @param ethStaticIp 静态IP
     * @param ethMask     掩码
     * @param ethGateway  网关
     * @param ethDns      DNS服务器1
     * @param ethDns1     DNS服务器2
     * @return true 设置成功，false 设置失败
     */
    public boolean ethStaticIpConnect(String ethStaticIp, String ethMask, String ethGateway, String ethDns, String ethDns1) {
        // The six static settings are written before the enable call is issued, so they are
        // already stored when it runs; the result reflects only setEthernetEnabled, not the
        // writes.
        EthernetManager ethernetManager = getEthernetManager();
        Settings.System.putInt(context.getContentResolver(), "ethernet_use_static_ip", 1);
        Settings.System.putString(context.getContentResolver(), "ethernet_static_ip", ethStaticIp);
        Settings.System.putString(context.getContentResolver(), "ethernet_static_netmask", ethMask);
        Settings.System.putString(context.getContentResolver(), "ethernet_static_gateway", ethGateway);
        Settings.System.putString(context.getContentResolver(), "ethernet_static_dns1", ethDns);
        Settings.System.putString(context.getContentResolver(), "ethernet_static_dns2", ethDns1);

        // Sent even when Ethernet is already enabled; the method does not wait for a connection.
        boolean isTrue = ethernetManager.setEthernetEnabled(true);

        Log.i(TAG, "ethStaticIpConnect(): " + isTrue);
        return isTrue;
    }

    /**
     * 连接DHCP模式
     *
     * @return true 设置成功，false 设置失败
     */
    public boolean ethDhcpConnect() {
        EthernetManager ethernetManager = getEthernetManager();
        // Only the use-static flag is cleared; the stored static address, mask, gateway and DNS
        // keys are left as they were.
        Settings.System.putInt(context.getContentResolver(), "ethernet_use_static_ip", 0);

        boolean isTrue = ethernetManager.setEthernetEnabled(true);
        Log.i(TAG, "ethDhcpConnect(): " + isTrue);

        return isTrue;
    }

    public boolean disconnectEth() {
        boolean isTestSuccess = true;
        EthernetManager etherManager = getEthernetManager();
        // Disconnect is sent only from CONNECTED; any other state, including CONNECTING, returns
        // true without a call.
        if (getEthConnectState() == NetworkInfo.State.CONNECTED) {
            isTestSuccess = etherManager.disconnect();
        }
        Log.i(TAG, "disconnectEth = " + isTestSuccess);
        return isTestSuccess;
    }

    public boolean pppoeConnect(String ethPppoeName, String ethPppoePassword) {
        PppoeManager pppoeManager = getPppoeManager();

        // The account must be accepted first; enabling PPPoE is attempted only after
        // setPppoeAccount returns true.
        boolean isTrue = pppoeManager.setPppoeAccount(ethPppoeName, ethPppoePassword);
        if (isTrue) {
            isTrue = pppoeManager.setPppoeEnabled(true);
        } else {
            Log.i(TAG, "setPppoeAccount(pppoeName, pppoePassword) err");
        }
        Log.i(TAG, "pppoeConnect(): " + isTrue);
        return isTrue;
    }

    public NetworkInfo.State getPppoeConnectState() {
        ConnectivityManager mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network type comes from PPPOE_STATE_VALUE, so the queried type depends on the SDK level.
        NetworkInfo networkInfo = mCM.getNetworkInfo(PPPOE_STATE_VALUE);
        NetworkInfo.State state = networkInfo.getState();
        return state;
    }

    /**
     * Same polling as judgeEthConnectState, but it logs nothing per poll or on timeout.
     */
    public boolean judgePppoeConnectState(NetworkInfo.State expState) {
        boolean isTrue = false;
        long beginTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - beginTime <= TIMEOUT) {
            NetworkInfo.State curState = getPppoeConnectState();
            if (curState == expState) {
                isTrue = true;
                break;
            } else {
                sleep(100);
            }
        }
        return isTrue;
    }

    public boolean disconnectPppoe() {
        boolean isTestSuccess = true;
        PppoeManager pppoeManager = getPppoeManager();
        // As in disconnectEth, a disconnect is issued only when the PPPoE state is CONNECTED,
        // otherwise true is returned.
        if (getPppoeConnectState() == NetworkInfo.State.CONNECTED) {
            isTestSuccess = pppoeManager.disconnect();
        }
        Log.i(TAG, "disconnectPppoe = " + isTestSuccess);
        return isTestSuccess;
    }

    /**
     * This and the following methods forward straight to the service fetched for each call and
     * return its result unchanged.
     */
    public int getEthernetIfaceState() {
        return getEthernetManager().getEthernetIfaceState();
    }

    public int getEthernetCarrierState() {
        return getEthernetManager().getEthernetCarrierState();
    }

    public String getEthernetIfaceName() {
        return getEthernetManager().getEthernetIfaceName();
    }

    public String getEthernetHwaddr(String iface) {
        return getEthernetManager().getEthernetHwaddr(iface);
    }

    public DhcpInfo getDhcpInfo() {
        return getEthernetManager().getDhcpInfo();
    }

    public boolean setupPppoe(String user, String iface, String dns1, String dns2, String password) {
        return getPppoeManager().setupPppoe(user, iface, dns1, dns2, password);
    }

    public boolean startPppoe() {
        return getPppoeManager().startPppoe();
    }

    public boolean stopPppoe() {
        return getPppoeManager().stopPppoe();
    }

    public String getPppoePhyIface() {
        return getPppoeManager().getPppoePhyIface();
    }
}
