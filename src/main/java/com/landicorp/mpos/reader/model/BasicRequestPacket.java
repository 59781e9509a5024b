/*
 * Builds a command frame for the card reader from the header bytes cla, ins, p1 and p2, an
 * optional data body and a trailing le byte. setData keeps the length field in step with the data
 * array, and toBytes uses that length to size and fill the frame. fromBytes does not parse
 * anything and returns null, so responses have to be decoded elsewhere.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.AbstractPacket;

/**
 * 类BasicRequestPacket的实现描述：是BasicReader发送给刷卡器命令的基类
 */
public class BasicRequestPacket extends AbstractPacket {
    /**
     * Declared but not read anywhere in this class.
     */
    private static final String DEBUG_TAG = "BasicRequestPacket";

    /**
     * 构造函数
     */
    public BasicRequestPacket() {
    }

    /**
     * 构造函数
     *
     * @param cla  命令类型
     * @param ins  命令指令类型
     * @param p1   命令参数P1
     * @param p2   命令参数P2
     * @param data 命令内容
     * @param le   Le
     */
    public BasicRequestPacket(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        // Going through setData instead of assigning the field keeps length in step with data, so
        // passing a null body here gives length 0.
        setData(data);
        this.le = le;
    }

    /**
     * 命令类型
     */
    private byte cla;

    public byte getCla() {
        return cla;
    }

    public void setCla(byte cla) {
        this.cla = cla;
    }

    /**
     * 命令指令类型
     */
    private byte ins;

    public byte getIns() {
        return ins;
    }

    public void setIns(byte ins) {
        this.ins = ins;
    }

    /**
     * 命令参数1
     */
    private byte p1;

    public byte getP1() {
        return p1;
    }

    public void setP1(byte p1) {
        this.p1 = p1;
    }

    /**
     * 命令参数2
     */
    private byte p2;

    public byte getP2() {
        return p2;
    }

    public void setP2(byte p2) {
        this.p2 = p2;
    }

    /**
     * 命令内容
     */
    private byte[] data;

    /**
     * Mirrors data.length, or 0 when data is null; toBytes takes the frame size and the choice of
     * length encoding from this value, not from data.
     */
    private int length;

    public byte[] getData() {
        return data;
    }

    /**
     * 设置命令内容
     *
     * @param data
     */
    public void setData(byte[] data) {

        // A null body clears both fields together, so toBytes takes the empty branch and never
        // dereferences data.
        if (data != null) {
            this.length = data.length;
            this.data = data;
        } else {
            this.length = 0;
            this.data = null;
        }
    }

    /**
     * Le
     */
    private byte le;

    public byte getLe() {
        return le;
    }

    public void setLe(byte le) {
        this.le = le;
    }

    /**
     * 覆写父类提供的由指令对象转换为命令字节数组的方法，将指令对象转换成硬件能够识别的字节数组。
     */
    @Override
    public byte[] toBytes() {

        // The frame is 4 header bytes, 2 length bytes, the body, then 1 le byte, so a 3-byte body
        // gives 3 + 7 = 10 bytes and an empty body gives 7.
        byte[] requestByte = new byte[length + 7];
        int index = 0;

        requestByte[index++] = cla;
        requestByte[index++] = ins;
        requestByte[index++] = p1;
        requestByte[index++] = p2;

        // 区分命令的内容是否为空，0表示为空
        if (length != 0) {
            // The body length goes out big-endian in two bytes; for a 300-byte body that is 0x01
            // then 0x2C, and only the low 16 bits of the length are written.
            requestByte[index++] = (byte) (data.length >> 8 & 0xff);
            requestByte[index++] = (byte) (data.length & 0xff);
            // The body is copied into the frame, so later changes to the caller's array do not
            // alter an already built frame.
            System.arraycopy(data, 0, requestByte, index, data.length);
            index += data.length;
        } else {
            // An empty body still gets two zero length bytes, so le always follows a two-byte
            // length field.
            requestByte[index++] = 0;
            requestByte[index++] = 0;
        }
        requestByte[index++] = le;
        return requestByte;
    }

    /**
     * 由指令响应的字节数组得到响应的指令对象。此处直接返回null。
     */
    @Override
    public AbstractPacket fromBytes(byte[] bytes) {
        return null;
    }
}
