package com.landicorp.robert.comm.api;

/**
 * Stands in for the card-reader maker's SDK device description (not shipped with the tree): name,
 * identifier (the Bluetooth MAC) and channel.
 */
public class DeviceInfo {
    private String name;
    private String identifier;
    private CommunicationManagerBase.DeviceCommunicationChannel devChannel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public CommunicationManagerBase.DeviceCommunicationChannel getDevChannel() {
        return devChannel;
    }

    public void setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel devChannel) {
        this.devChannel = devChannel;
    }
}
