/*
 * Tests SEED through the package's Cipher API: the default ECB with PKCS5 padding, round trips,
 * and padding and block-length errors. CFB, Zeroes padding and CBC are checked against
 * BouncyCastle or against themselves. The example program is run with redirected stdin and stdout.
 */
package com.obvitro.dcaIche.cipher;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.jupiter.api.Test;

class SEEDTest {

    /**
     * A fresh instance uses the defaults, ECB with PKCS5 padding.
     */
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

        // 16 bytes fill exactly one block, yet PKCS5 still adds a whole pad block, giving 32
        // bytes.
        assertEquals(32, enc.length);
        assertArrayEquals(expected, Arrays.copyOf(enc, 16));
        // ECB: the second block is the pad block (sixteen 0x10) enciphered on its own
        byte[] pad = new byte[16];
        Arrays.fill(pad, (byte) 16);
        // Encrypting the pad on its own gives 32 bytes, and only its first block is compared.
        assertArrayEquals(Arrays.copyOf(run(Cipher.ENCRYPT_MODE, key, pad), 16), Arrays.copyOfRange(enc, 16, 32));
        // Decryption strips the pad block, leaving the 16 original bytes.
        assertArrayEquals(plain, run(Cipher.DECRYPT_MODE, key, enc));
    }

    @Test
    void oneInstanceRoundTripsAnUnevenLengthWithTheKeyOfTheDay() throws Exception {
        SEEDKeyGenerator keyGen = new SEEDKeyGenerator();
        keyGen.engineInit();
        byte[] key = keyGen.engineGenerateKey();
        // 28 bytes are padded with four bytes of 0x04 up to 32.
        byte[] plain = "0330 remittance 6170 inquiry".getBytes("US-ASCII");
        Cipher cipher = new SEED();

        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] enc = cipher.doFinal(plain);
        // Init again on the same instance switches direction, and the round trip shows no state
        // carries over.
        cipher.init(Cipher.DECRYPT_MODE, key);

        assertEquals(32, enc.length);
        assertArrayEquals(plain, cipher.doFinal(enc));
    }

    @Test
    void paddingAndBlockChecksRaise() throws Exception {
        byte[] key = new byte[16];
        // 20 is not a multiple of 16, so decryption rejects it before any padding check.
        assertThrows(IllegalBlockSizeException.class, () -> run(Cipher.DECRYPT_MODE, key, new byte[20]));
        // a block of zeros deciphered as the last block ends in a pad count of 0
        byte[] zeroBlock = Arrays.copyOf(run(Cipher.ENCRYPT_MODE, key, new byte[16]), 16);
        // Deciphering that block alone gives sixteen zeros, and a last byte of 0 is not a pad
        // count from 1 to 16.
        assertThrows(BadPaddingException.class, () -> run(Cipher.DECRYPT_MODE, key, zeroBlock));
    }

    @Test
    void chainedModesAndOtherPaddings() throws Exception {
        byte[] key = "0123456789ABCDEF".getBytes("US-ASCII");
        // 19 bytes are padded to 32.
        byte[] plain = "remittance 6170 CFB".getBytes("US-ASCII");

        // CFB: every block, the padded last one too, is the forward cipher of the previous ciphertext
        SEED cfb = new SEED();
        cfb.engineSetMode("CFB");
        cfb.init(Cipher.ENCRYPT_MODE, key);
        byte[] enc = cfb.doFinal(plain);
        // A 128-bit segment makes this whole-block CFB. The padded wrapper pads with PKCS7, which
        // is the same as PKCS5 for 16-byte blocks.
        PaddedBufferedBlockCipher ref = new PaddedBufferedBlockCipher(CFBBlockCipher.newInstance(new SEEDEngine(), 128));
        // The key doubles as the IV here, so the match holds only if SEED's CFB starts from that
        // same IV.
        ref.init(true, new ParametersWithIV(new KeyParameter(key), key));
        byte[] expected = new byte[ref.getOutputSize(plain.length)];
        // processBytes returns how many bytes it wrote, and doFinal appends the rest after them.
        ref.doFinal(expected, ref.processBytes(plain, 0, plain.length, expected, 0));
        assertArrayEquals(expected, enc);
        cfb.init(Cipher.DECRYPT_MODE, key);
        assertArrayEquals(plain, cfb.doFinal(enc));

        // Zeroes: a chunk of one block and one byte through update, the rest through doFinal
        SEED zeroes = new SEED();
        zeroes.engineSetPadding("Zeroes");
        zeroes.init(Cipher.ENCRYPT_MODE, key);
        enc = zeroes.doFinal(plain);
        zeroes.init(Cipher.DECRYPT_MODE, key);
        // Seventeen bytes give one full block now, and the one byte left over stays buffered.
        byte[] head = zeroes.update(enc, 0, 17);
        byte[] dec = Arrays.copyOf(head, head.length + 16);
        // The 15 more bytes complete the second block, for 16 + 16 = 32. Zero padding is not
        // stripped, so the plaintext is followed by 13 zeros.
        System.arraycopy(zeroes.doFinal(enc, 17, 15), 0, dec, head.length, 16);
        assertArrayEquals(Arrays.copyOf(plain, 32), dec);

        // CBC without padding: each doFinal starts again from the IV
        SEED cbc = new SEED();
        cbc.engineSetMode("CBC");
        cbc.engineSetPadding("NoPadding");
        cbc.init(Cipher.ENCRYPT_MODE, key);
        // The 16-byte key is one block of plaintext, and equal output twice shows no chaining
        // state is kept between calls.
        assertArrayEquals(cbc.doFinal(key), cbc.doFinal(key));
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
