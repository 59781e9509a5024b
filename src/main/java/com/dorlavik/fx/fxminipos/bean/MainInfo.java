/*
 * Holds totals, counts and float rates for two groups of figures.
 */
package com.dorlavik.fx.fxminipos.bean;

public class MainInfo {
	public long fsumRate,psumRate;//总分润
	public int fbuyNum,pbuyNum;
	public float fdate7rate,fdate90rate,prate;
}
