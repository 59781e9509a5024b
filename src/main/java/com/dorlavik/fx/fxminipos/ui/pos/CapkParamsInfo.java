/*
 * The only state is the static capk array, which its users read directly.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

/**
 * CA公钥(CAPK)参数，TLV格式，供LandiPosUnit.loadAidAndPubkey下载到读卡器。
 * 本项目中没有公钥数据，故为空；需由收单机构提供后填入。
 */
public class CapkParamsInfo {

    public static final byte[] capk = new byte[0];
}
