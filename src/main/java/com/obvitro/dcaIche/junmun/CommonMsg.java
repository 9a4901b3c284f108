/*
 * Maps the fixed 100-byte header used by the Iche message classes to and from twelve public byte
 * arrays. fromByteArray copies each field out of a buffer at a fixed offset, and toByteArray
 * concatenates the same arrays in the same order. The two methods mirror each other only while
 * every array keeps its declared size. Fields are usually filled through the inherited
 * assignString, which pads with spaces or cuts the text to the array length.
 */
package com.obvitro.dcaIche.junmun;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CommonMsg extends Msg {
    public byte[] length = new byte[4]; // 메시지 전체 길이
    public byte[] date = new byte[8]; // 일자
    public byte[] time = new byte[6]; // 시간
    public byte[] serial = new byte[12]; // 일련번호
    public byte[] type = new byte[4]; // 전문구분
    public byte[] code = new byte[4]; // 거래코드
    public byte[] rcode = new byte[4]; // 응답코드
    public byte[] mallID1 = new byte[8]; // 가맹점ID
    public byte[] mallID2 = new byte[5];
    public byte[] bankCode = new byte[2]; // 은행코드
    public byte[] teller = new byte[6]; // 텔러번호
    public byte[] filler = new byte[37]; // 예비공간
    
    /**
     * Needs at least 100 input bytes; a shorter input throws IndexOutOfBoundsException partway
     * through, after the earlier fields have been overwritten. Bytes past offset 100 are ignored,
     * so a whole message buffer can be passed.
     */
    public void fromByteArray(byte[] input) {
        System.arraycopy(input, 0, length, 0, 4);
        System.arraycopy(input, 4, date, 0, 8);
        System.arraycopy(input, 12, time, 0, 6);
        System.arraycopy(input, 18, serial, 0, 12);
        System.arraycopy(input, 30, type, 0, 4);
        System.arraycopy(input, 34, code, 0, 4);
        System.arraycopy(input, 38, rcode, 0, 4);
        System.arraycopy(input, 42, mallID1, 0, 8);
        System.arraycopy(input, 50, mallID2, 0, 5);
        System.arraycopy(input, 55, bankCode, 0, 2);
        System.arraycopy(input, 57, teller, 0, 6);
        System.arraycopy(input, 63, filler, 0, 37);
    }
    /**
     * The length field is written exactly as stored; nothing here computes it from the output
     * size.
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(length);
        os.write(date);
        os.write(time);
        os.write(serial);
        os.write(type);
        os.write(code);
        os.write(rcode);
        os.write(mallID1);
        os.write(mallID2);
        os.write(bankCode);
        os.write(teller);
        os.write(filler);
        return os.toByteArray();
    }
} // end of CommonMsg
