package com.obvitro.dcaIche.cipher;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED (KISA) with a 16-byte block and a 16-byte key, in ECB mode with PKCS5Padding. The block
 * transform is BouncyCastle's SEEDEngine; mode and padding are Cipher's.
 */
public class SEED extends Cipher {

    private SEEDEngine encEngine = new SEEDEngine();
    private SEEDEngine decEngine = new SEEDEngine();

    public SEED() throws NoSuchAlgorithmException {
        this.blockSize = 16;
        engineSetMode("ECB");
    }

    protected void initialize(byte[] key) throws IllegalStateException, InvalidKeyException {
        encEngine.init(true, new KeyParameter(key));
        decEngine.init(false, new KeyParameter(key));
    }

    protected void encryptBlock(byte input[], byte output[]) {
        encEngine.processBlock(input, 0, output, 0);
    }

    protected void decryptBlock(byte input[], byte output[]) {
        decEngine.processBlock(input, 0, output, 0);
    }
}
