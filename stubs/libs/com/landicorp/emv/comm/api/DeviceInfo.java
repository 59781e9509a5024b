package com.landicorp.emv.comm.api;

/**
 * Stands in for the card-reader maker's overseas SDK device description (not shipped with the
 * tree): name and identifier (the Bluetooth MAC).
 */
public class DeviceInfo {
    private final String name;
    private final String identifier;

    public DeviceInfo(String name, String identifier) {
        this.name = name;
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }
}
