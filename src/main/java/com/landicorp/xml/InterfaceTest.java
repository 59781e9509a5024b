/*
 * Listener that CallInterface.startTrans calls with one message, connect first and then
 * disconnect.
 */
package com.landicorp.xml;

public interface InterfaceTest {
    void connect(String msg);
    void disconnect(String msg);
}
