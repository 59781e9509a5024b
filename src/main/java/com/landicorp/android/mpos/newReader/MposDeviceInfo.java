package com.landicorp.android.mpos.newReader;

/**
 * Plain holder for reader device information. Values are stored as given, with no checks or
 * defaults.
 */
public class MposDeviceInfo {
	private String CSN;

	private String LandiSn; // 设备序列号

	private String BtMac; // 蓝牙MAC地址

	private String userVer; // 用户程序版本

	private String bootVer; // BOOT版本

	private String ctrlVer; // 控制程序版本

	private int batteryLevel; // 电池余量信息

	
	public String getCSN() {
		return CSN;
	}

	public void setCSN(String cSN) {
		CSN = cSN;
	}

	/**
	 * @return the LandiSn
	 */
	public String getLandiSn() {
		return LandiSn;
	}

	/**
	 * @param devSn
	 *            the LandiSn to set
	 */
	public void setLandiSn(String devSn) {
		this.LandiSn = devSn;
	}

	/**
	 * @return the btMac
	 */
	public String getBtMac() {
		return BtMac;
	}

	/**
	 * @param btMac
	 *            the btMac to set
	 */
	public void setBtMac(String btMac) {
		this.BtMac = btMac;
	}

	/**
	 * @return the userVer
	 */
	public String getUserVer() {
		return userVer;
	}

	/**
	 * @param userVer
	 *            the userVer to set
	 */
	public void setUserVer(String userVer) {
		this.userVer = userVer;
	}

	/**
	 * @return the bootVer
	 */
	public String getBootVer() {
		return bootVer;
	}

	/**
	 * @param bootVer
	 *            the bootVer to set
	 */
	public void setBootVer(String bootVer) {
		this.bootVer = bootVer;
	}

	/**
	 * @return the ctrlVer
	 */
	public String getCtrlVer() {
		return ctrlVer;
	}

	/**
	 * @param ctrlVer
	 *            the ctrlVer to set
	 */
	public void setCtrlVer(String ctrlVer) {
		this.ctrlVer = ctrlVer;
	}

	/**
	 * @return the batteryPercent
	 */
	public int getBatteryPercent() {
		// The getter is named for a percent but returns batteryLevel unchanged. No range is
		// enforced.
		return batteryLevel;
	}

	/**
	 * @param batteryLevel
	 *            the batteryLevel to set
	 */
	public void setBatteryPercent(int batteryLevel) {
		// Any int is accepted. Nothing limits the value to 0..100.
		this.batteryLevel = batteryLevel;
	}

}
