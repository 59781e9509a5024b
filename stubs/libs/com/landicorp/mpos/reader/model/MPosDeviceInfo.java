/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * What the reader reports about itself.
 */
public class MPosDeviceInfo {

    public String deviceSN;
    public String clientSN;
    public String macAddress;
    public String macName;
    public String electPercent;
    public String bootSoftVer;
    public String ctrlSoftVer;
    public String userSoftVer;
}
