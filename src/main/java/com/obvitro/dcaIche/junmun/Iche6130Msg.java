/*
 * Converts between a 300-byte buffer and public field arrays. The shared 100-byte CommonMsg header
 * comes first, followed by 200 bytes of this message's own fields, ending with a 50-byte error
 * text. Parsing delegates the header and then copies fixed slices. Serialising emits the header
 * followed by the arrays, so a round trip reproduces the buffer.
 */
package com.obvitro.dcaIche.junmun;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Iche6130Msg extends Msg {
    
    /**
     * Holds bytes 0–99; toByteArray asks it for those bytes again on output.
     */
    public CommonMsg cMsg = new CommonMsg();
    public byte[] inBankCode = new byte[2]; // 입금은행코드
    public byte[] inAccount = new byte[16]; // 입금계좌번호
    public byte[] inCustName = new byte[20]; // 입금자성명
    public byte[] outBankCode = new byte[2]; // 출금은행코드
    public byte[] totalAmount = new byte[13]; // 출금금액(거래총금액)
    public byte[] cashAmount = new byte[13]; // 출금금액(현금)
    public byte[] checkAmount = new byte[13]; // 출금금액(수표)
    public byte[] plusOrMinus = new byte[1]; // +/- (수납/지급)
    public byte[] balance = new byte[13]; // 가맹점출금가능금액
    public byte[] senderName = new byte[20]; // 송금인명
    public byte[] filler = new byte[37];
    public byte[] errMsg = new byte[50];

    /**
     * Fields occupy 100..299 back to back; plusOrMinus is the single byte at 179, between
     * checkAmount (166–178) and balance (180–192). Input shorter than 300 bytes fails partway
     * through.
     */
    public void fromByteArray(byte[] input) {
        cMsg.fromByteArray(input);
        System.arraycopy(input, 100, inBankCode, 0, 2);
        System.arraycopy(input, 102, inAccount, 0, 16);
        System.arraycopy(input, 118, inCustName, 0, 20);
        System.arraycopy(input, 138, outBankCode, 0, 2);
        System.arraycopy(input, 140, totalAmount, 0, 13);
        System.arraycopy(input, 153, cashAmount, 0, 13);
        System.arraycopy(input, 166, checkAmount, 0, 13);
        System.arraycopy(input, 179, plusOrMinus, 0, 1);
        System.arraycopy(input, 180, balance, 0, 13);
        System.arraycopy(input, 193, senderName, 0, 20);
        System.arraycopy(input, 213, filler, 0, 37);
        System.arraycopy(input, 250, errMsg, 0, 50);
    }
    
    /**
     * The byte count comes from the arrays as they are at the moment of the call. If every array
     * keeps its declared size, the result is 100 + 200 = 300 bytes.
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(cMsg.toByteArray());
        os.write(inBankCode);
        os.write(inAccount);
        os.write(inCustName);
        os.write(outBankCode);
        os.write(totalAmount);
        os.write(cashAmount);
        os.write(checkAmount);
        os.write(plusOrMinus);
        os.write(balance);
        os.write(senderName);
        os.write(filler);
        os.write(errMsg);
        return os.toByteArray();
    }
} // end of Iche6130Msg
