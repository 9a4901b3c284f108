/*
 * Tests the fixed-width message classes. assignString pads with spaces or cuts to the field width,
 * IcheInfoMsg reads a 330-byte reply at known offsets and writes it back unchanged, four 61x0
 * messages round-trip 300 bytes, and Msg.main prints a padded field.
 */
package com.obvitro.dcaIche.junmun;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.obvitro.dca.account.IcheInfoMsg;

class MsgTest {

    // 'A' to 'Z' over and over: every offset holds a known byte
    private static byte[] pattern(int n) {
        byte[] b = new byte[n];
        // Offset i holds 'A' + i % 26, so offset 100 is 'W' and offset 101 is 'X', and a field
        // read at the wrong offset shows up.
        for (int i = 0; i < n; i++) b[i] = (byte) ('A' + i % 26);
        return b;
    }

    @Test
    void assignStringPadsWithSpacesAndCuts() {
        Msg msg = new Msg();
        char[] cs = new char[6];
        byte[] bs = new byte[6];

        // A value shorter than the field is padded on the right with spaces, and a longer one is
        // cut to the field's six places.
        msg.assignString("12", cs);
        assertEquals("12    ", new String(cs));
        msg.assignString("1234567", cs);
        assertEquals("123456", new String(cs));
        msg.assignString("1234567", bs);
        assertEquals("123456", new String(bs));
    }

    @Test
    void icheInfoMsgReadsEveryFieldAtItsOffset() throws Exception {
        // 4 + 8 + 6 + 12 + 4 + 4 + 4 + 8 + 5 + 2 + 6 + 37 = 100 header bytes. The body is 8 + 12 +
        // 2 + 16 + 13 + 1 + 30 + 98 + 50 = 230.
        String header = "0330" + "20261217" + "123045" + "123456789012" + "0210" + "6170" + "0000"
                      + "MALL0001" + "SUB01" + "04" + "000000" + String.format("%-37s", "");
        String body = "20261201" + "093015012347" + "04" + "1234567890123456" + "0000000150000" + "1"
                    + String.format("%-30s", "HONG GILDONG") + String.format("%-98s", "") + String.format("%-50s", "DONE");
        byte[] data = (header + body).getBytes("US-ASCII");
        assertEquals(330, data.length);

        IcheInfoMsg msg = new IcheInfoMsg();
        msg.fromByteArray(data);

        assertEquals("0210", new String(msg.cMsg.type));
        assertEquals("0000", new String(msg.cMsg.rcode));
        assertEquals("MALL0001", new String(msg.cMsg.mallID1));
        assertEquals("20261201", new String(msg.orgtrandate));
        assertEquals("093015012347", new String(msg.orgjunmun));
        assertEquals("04", new String(msg.ipkmbank));
        assertEquals("1234567890123456", new String(msg.ipkmaccount));
        assertEquals("0000000150000", new String(msg.icheamt));
        assertEquals("1", new String(msg.status));
        assertEquals(String.format("%-30s", "HONG GILDONG"), new String(msg.recvname));
        assertEquals(String.format("%-50s", "DONE"), new String(msg.msg));

        // Assigning "" fills the filler with spaces, like the 98 spaces in the input, so the
        // output must equal the input byte for byte.
        msg.assignString("", msg.filler);
        assertArrayEquals(data, msg.toByteArray());
    }

    @Test
    void iche61x0MessagesRoundTrip300Bytes() throws Exception {
        byte[] in = pattern(300);
        Iche6110Msg m1 = new Iche6110Msg();
        Iche6120Msg m2 = new Iche6120Msg();
        Iche6130Msg m3 = new Iche6130Msg();
        Iche6140Msg m4 = new Iche6140Msg();

        m1.fromByteArray(in);
        m2.fromByteArray(in);
        m3.fromByteArray(in);
        m4.fromByteArray(in);

        // Each message must write back exactly the 300 bytes it read.
        assertArrayEquals(in, m1.toByteArray());
        assertArrayEquals(in, m2.toByteArray());
        assertArrayEquals(in, m3.toByteArray());
        assertArrayEquals(in, m4.toByteArray());
        assertArrayEquals(Arrays.copyOfRange(in, 250, 300), m1.errMsg);
        // With the pattern these two bytes are "WX".
        assertArrayEquals(Arrays.copyOfRange(in, 100, 102), m4.inBankCode);
    }

    @Test
    void mainPrintsThePaddedField() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(buf, true));
            Msg.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The field is six wide, so "123" gets three spaces, and it must be the last line printed.
        assertTrue(buf.toString().endsWith("[123   ]" + System.lineSeparator()), buf.toString());
    }
}
