package com.landicorp.fileload;

/**
 * Stands in for the card-reader maker's FTP server settings (andcomlib, not shipped with the tree).
 */
public class FtpParam {
    private final String ip;
    private final int port;
    private final String user;
    private final String password;

    public FtpParam(String ip, int port, String user, String password) {
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
