/*
 * Mutable holder for the fields of one framed protocol packet: header, length, type, command and
 * end markers as numbers, plus payload, check and origin bytes, and a total and current data
 * length. It has one getter and one setter per field, with no validation and no link between
 * fields, so whoever fills it must keep the lengths and arrays consistent with each other.
 */
package com.velredor.longconn.bean;

public class ProtocolMessageData {
    /**
     * Java shorts are signed 16-bit values, so a wire value such as 0xFFFF reads back as -1 unless
     * masked with & 0xFFFF.
     */
    private short head;
    private int length;
    private short type;
    private short cmd;
    private short snd;
    private byte[] data;
    private byte[] ecc;
    private byte[] origin;
    private short end;
    private int dataTotalLength;
    private int dataCurrentLength;

    public short getCmd() {
        return cmd;
    }

    /**
     * The byte-array getters and setters pass the array reference itself, so a change made through
     * it is seen by every holder of that reference.
     */
    public byte[] getData() {
        return data;
    }

    public int getDataCurrentLength() {
        return dataCurrentLength;
    }

    public int getDataTotalLength() {
        return dataTotalLength;
    }

    public byte[] getEcc() {
        return ecc;
    }

    public short getEnd() {
        return end;
    }

    public short getHead() {
        return head;
    }

    public int getLength() {
        return length;
    }

    public byte[] getOrigin() {
        return origin;
    }

    public short getSnd() {
        return snd;
    }

    public short getType() {
        return type;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataCurrentLength(int dataCurrentLength) {
        this.dataCurrentLength = dataCurrentLength;
    }

    public void setDataTotalLength(int dataTotalLength) {
        this.dataTotalLength = dataTotalLength;
    }

    public void setEcc(byte[] ecc) {
        this.ecc = ecc;
    }

    public void setEnd(short end) {
        this.end = end;
    }

    public void setHead(short head) {
        this.head = head;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setOrigin(byte[] origin) {
        this.origin = origin;
    }

    public void setSnd(short snd) {
        this.snd = snd;
    }

    public void setType(short type) {
        this.type = type;
    }

}
