package com.obvitro.dcaIche.cipher;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SEEDTest {

    private static byte[] run(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = new SEED();
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    @Test
    void publishedVectorThenOnePkcs5Block() throws Exception {
        byte[] key = new byte[16];
        byte[] plain = new byte[16];
        for (int i = 0; i < 16; i++) plain[i] = (byte) i;
        byte[] expected = { (byte) 0x5E, (byte) 0xBA, (byte) 0xC6, (byte) 0xE0, 0x05, 0x4E, 0x16, 0x68,
                            0x19, (byte) 0xAF, (byte) 0xF1, (byte) 0xCC, 0x6D, 0x34, 0x6C, (byte) 0xDB };

        byte[] enc = run(Cipher.ENCRYPT_MODE, key, plain);

        assertEquals(32, enc.length);
        assertArrayEquals(expected, Arrays.copyOf(enc, 16));
        // ECB: the second block is the pad block (sixteen 0x10) enciphered on its own
        byte[] pad = new byte[16];
        Arrays.fill(pad, (byte) 16);
        assertArrayEquals(Arrays.copyOf(run(Cipher.ENCRYPT_MODE, key, pad), 16), Arrays.copyOfRange(enc, 16, 32));
        assertArrayEquals(plain, run(Cipher.DECRYPT_MODE, key, enc));
    }

    @Test
    void oneInstanceRoundTripsAnUnevenLengthWithTheKeyOfTheDay() throws Exception {
        SEEDKeyGenerator keyGen = new SEEDKeyGenerator();
        keyGen.engineInit();
        byte[] key = keyGen.engineGenerateKey();
        byte[] plain = "0330 remittance 6170 inquiry".getBytes("US-ASCII");
        Cipher cipher = new SEED();

        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] enc = cipher.doFinal(plain);
        cipher.init(Cipher.DECRYPT_MODE, key);

        assertEquals(32, enc.length);
        assertArrayEquals(plain, cipher.doFinal(enc));
    }

    @Test
    void paddingAndBlockChecksRaise() throws Exception {
        byte[] key = new byte[16];
        assertThrows(IllegalBlockSizeException.class, () -> run(Cipher.DECRYPT_MODE, key, new byte[20]));
        // a block of zeros deciphered as the last block ends in a pad count of 0
        byte[] zeroBlock = Arrays.copyOf(run(Cipher.ENCRYPT_MODE, key, new byte[16]), 16);
        assertThrows(BadPaddingException.class, () -> run(Cipher.DECRYPT_MODE, key, zeroBlock));
    }

    @Test
    void exampleDecryptsTheTypedLine() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("hello SEED\n".getBytes()));
            System.setOut(new PrintStream(buf, true));
            SEED_Example.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        assertTrue(buf.toString().contains("The Decrypted message(String): hello SEED" + System.lineSeparator()), buf.toString());
    }
}
