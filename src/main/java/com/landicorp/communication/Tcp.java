/*
 * Wraps java.net client and server sockets, catching exceptions and reporting failure as null,
 * false or -1, with the outcome logged. A client connects with connectSocket, exchanges bytes with
 * sendMsg and receiveMsg, and ends with closeSocket. A server uses createServerSocket, then
 * serverSocketAccept, then serverSocketClose. The class holds no state, so one instance can serve
 * many sockets.
 */
package com.landicorp.communication;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 功能描述：tcp通信
 *
 */
public class Tcp{
	private static final String TAG = "landi_tag_andcomlib_Tcp";

    /**
     * 创建连接socket
     * @param ip 访问双方的IP地址
     * @param port 访问双方的端口号
     * @param timeout 访问双方的超时时限
     * @return 双方建立的Socket连接
     */
	public Socket connectSocket(String ip, int port, int timeout) {
        Socket socket = new Socket();
        SocketAddress address = new InetSocketAddress(ip, port);

        try {
            // timeout is in milliseconds, and 0 waits without limit. Any connect failure returns
            // null instead of throwing.
            socket.connect(address, timeout);
        } catch (Exception e) {
            e.printStackTrace();
            socket = null;
        }
        Log.i(TAG, "connect ip:" + ip + " port:" + port
                + (socket == null ? " error" : " success"));
        return socket;
    }

    /**
     * 关闭连接socket
     * @param socket 要关闭的Socket
     * @return true,表示关闭socket成功；false，表示关闭socket失败
     */
	public boolean closeSocket(Socket socket) {
        boolean isTrue = true;
        // A null socket counts as already closed and returns true without logging.
        if (socket == null) {
            return isTrue;
        }
        try {
            socket.close();
        } catch (Exception e) {
            isTrue = false;
            e.printStackTrace();
        }
        Log.i(TAG, "close socket " + isTrue);
        return isTrue;
	}

    /**
     * 发送消息
     * @param socket 发送消息的Socket连接
     * @param sendMsg 要发送的消息字节数组
     * @return true，表示发送成功；否则，发送失败
     */
	synchronized public boolean sendMsg(Socket socket, byte[] sendMsg){
        // The method is synchronized on this Tcp object, so threads sending through one instance
        // write whole messages one after another. Any write or flush failure makes the result
        // false.
        boolean isTrue = true;
        try{
            socket.getOutputStream().write(sendMsg);
            socket.getOutputStream().flush();
        }catch (Exception e) {
            isTrue = false;
            e.printStackTrace();
        }
        Log.i(TAG, "sendMsg " + isTrue);
        return isTrue;
	}

    /**
     * 接收消息
     * @param socket 接收消息的Socket连接
     * @param buffer 要接收的数据缓冲区
     * @return 返回读取的字节数，如果已经到达末尾或发生错误返回-1
     */
	public int receiveMsg(Socket socket,byte[] buffer){
		int iLength = -1;
		try{
			// A single read may return fewer bytes than buffer.length. -1 means end of stream or a
			// caught IOException.
			iLength = socket.getInputStream().read(buffer);
		}catch (IOException e){
			e.printStackTrace();
		}
		return iLength;
	}


    /**
     * 接收消息
     * @param socket 接收消息的Socket连接
     * @param receiveMsg 要接收的数据缓冲区
     * @param length  要接收的数据最大长度
     * @param timeout 接收超时的时长
     * @return 接收到的字节数据的长度
     */
	public int receiveMsg(Socket socket, byte[] receiveMsg,
                            int length, int timeout) {
        int iLen = 0;
        // receiveMsg must hold at least length bytes, because each chunk is copied in at offset
        // iLen.
        byte[] tempBuf = new byte[length];

        try {
            // Each read waits at most timeout ms. A timeout throws SocketTimeoutException, which
            // ends the loop through the catch below.
            socket.setSoTimeout(timeout);
            while (iLen != length) {
                int iTempLength = socket.getInputStream().read(tempBuf, 0, length
                        - iLen);
                if (iTempLength == -1) {
                    // End of stream returns -1 only if nothing has arrived yet; otherwise the
                    // partial count is kept. For example, 4 of 10 bytes followed by a close
                    // returns 4.
                    if (iLen == 0) {
                        iLen = -1;
                    }
                    break;
                }
                if (iTempLength != 0) {
                    System.arraycopy(tempBuf, 0, receiveMsg, iLen, iTempLength);
                    iLen += iTempLength;
                }
                Sleeper.sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (iLen == 0) {
                iLen = -1;
            }
        }
        Log.i(TAG, "receiveMsg end . length = " + iLen);
        return iLen;
	}

    /**
     * 创建socket服务
     * @param port 服务端口
     * @return 创建成功返回服务ServerSocket对象；否则返回null
     */
	public ServerSocket createServerSocket(int port)  {
        ServerSocket serverSocket;
        try {
            // The server binds on the given port on all local addresses, and a bind failure
            // returns null.
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            e.printStackTrace();
            serverSocket = null;
        }
        Log.i(TAG, "createServerSocket " + serverSocket);
        return serverSocket;
	}

    /**
     * 获取Socket连接对象，该函数会阻塞，直到连接成功或超时后返回
     * @param serverSocket 监听是否有Socket连接
     * @param timeout 超时时限
     * @return 连接的Socket对象，失败或超时返回null
     */
	public Socket serverSocketAccept(ServerSocket serverSocket, int timeout){
        Socket socket = null;
        try{
            // accept waits at most timeout ms. A timeout is an IOException, so it returns null
            // just like other accept failures.
            serverSocket.setSoTimeout(timeout);
            socket = serverSocket.accept();
        }catch(IOException e){
            e.printStackTrace();
        }
        Log.i(TAG, "serverSocketAccept " + socket);
        return socket;
	}

    /**
     * 关闭socket服务
     * @param serverSocket 监听是否有Socket连接
     * @return true,表示关闭socket成功；false，表示关闭socket失败
     */
	public boolean serverSocketClose(ServerSocket serverSocket){
        boolean isTrue = true;
        try{
            serverSocket.close();
        }catch (IOException e){
            isTrue = false;
            e.printStackTrace();
        }
        Log.i(TAG, "serverSocketClose " + isTrue);
        return isTrue;
	}

}
