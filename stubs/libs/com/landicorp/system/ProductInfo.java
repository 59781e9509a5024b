package com.landicorp.system;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Stands in for the card-reader maker's system-info helper (andcomlib, not shipped with the tree):
 * reads the values from android.os.Build, the display, /sys and the adapters.
 */
public class ProductInfo {
    private static final String TAG = "landi_tag_andcomlib_ProductInfo";

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getCPUABI() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** In kHz, or "N/A" where the kernel does not tell. */
    public static String getMinCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    public static String getMaxCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static int getProcessorsNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getSrcWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getSrcHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getSrcWidthPixels(Context context) {
        return getSrcWidth(context);
    }

    public static int getSrcHeightPixels(Context context) {
        return getSrcHeight(context);
    }

    public static String getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return Formatter.formatFileSize(context, info.totalMem);
    }

    public static String getKernelVersion() {
        return System.getProperty("os.version");
    }

    public static String getBluetoothMac() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getAddress();
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
    }

    /** Writes all of the above to the log. */
    public static void getInfo(Context context) {
        Log.i(TAG, "device:" + getDevice() + " brand:" + getBrand() + " manufacturer:" + getManufacturer()
                + " product:" + getProduct() + " model:" + getModel() + " release:" + getRelease()
                + " sdk:" + getSDKVersion() + " abi:" + getCPUABI() + " cpu:" + getMinCpuFreq() + "~"
                + getMaxCpuFreq() + " x" + getProcessorsNum() + " screen:" + getSrcWidth(context) + "*"
                + getSrcHeight(context) + " ram:" + getTotalMemory(context) + " kernel:" + getKernelVersion()
                + " bt:" + getBluetoothMac() + " wifi:" + getWifiMacAddress(context));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static String readLine(String path) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line = in.readLine();
            return line == null ? "N/A" : line.trim();
        } catch (Exception e) {
            return "N/A";
        }
    }
}
