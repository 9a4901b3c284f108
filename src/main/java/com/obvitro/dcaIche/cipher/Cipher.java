/*
 * Implements block-mode encryption and decryption on top of three abstract hooks: a subclass sets
 * blockSize and prepares the key in initialize, and transforms one block at a time in encryptBlock
 * and decryptBlock. engineSetMode and engineSetPadding choose ECB, CBC or CFB chaining and a
 * padding scheme, and must run before init, because init and reset read needIV. update pushes
 * whole blocks through the chaining step and keeps any tail in inputBuffer. doFinal runs update on
 * its input, pads or unpads the last block, then calls reset so the next message starts again from
 * the IV. The inner padding classes work directly on the outer buffer fields.
 */
package com.obvitro.dcaIche.cipher;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public abstract class Cipher {

       /**
        * These values are stored as-is in state, where 0 means uninitialized.
        */
       public static final int ENCRYPT_MODE    =  1;
       public static final int DECRYPT_MODE    =  2;

    private static final int UNINITIALIZED = 0;

    /**
     * Holds whatever opMode init received; a value other than 1 or 2 passes the initialized
     * checks, but update and doFinal then return 0 without output.
     */
    private int state = UNINITIALIZED;

    private byte[] key;

    /**
     * Stays 0 until a subclass sets it; getOutputSize takes len % blockSize, so encrypting with
     * blockSize 0 throws ArithmeticException.
     */
    protected int blockSize = 0;

    protected static final int MODE_ECB = 0;
    protected static final int MODE_CBC = 1;
    protected static final int MODE_CFB = 2;
    protected static final int MODE_OFB = 4;

    protected static final int NO_PADDING = 0;
    protected static final int PKCS_PADDING =1;
    protected static final int ZEROS_PADDING = 2;

    /**
     * The defaults give CBC with PKCS5 padding, which is why needIV starts true.
     */
    private int mode = MODE_CBC;
    private Padding pad = new PKCS5Padding() ;
    private int paddingType = PKCS_PADDING;




    /**
     * Holds the partial block not yet processed; inputBufferOffset counts how many of its bytes
     * are filled.
     */
    protected byte[] inputBuffer;
    protected int inputBufferOffset =0;
    protected int inputBufferLen=0;

    /**
     * In CBC and CFB this is the previous ciphertext block, or a copy of the IV at the start of a
     * message; in ECB encryption it only receives each block's output.
     */
    protected byte[] chainBlock;
    protected byte[] IV= null;

    private boolean needIV = true;


    /**
     * Replaces both the Padding object and paddingType together, since the decrypt loop in update
     * reads paddingType and doFinal calls pad.
     */
    protected void engineSetPadding (String padding) throws NoSuchPaddingException {

            if ( padding.equals("PKCS5Padding")) {
                this.pad  = new PKCS5Padding();
                this.paddingType = PKCS_PADDING;
            } else if (padding.equals("NoPadding")) {
                pad = new Padding();
                this.paddingType = NO_PADDING;
            } else if (padding.equals("Zeroes")) {
                pad = new Zeroes();
                this.paddingType = ZEROS_PADDING;
            } else {
                throw new NoSuchPaddingException(padding + " Not supported");
            }
    }

    /**
     * Only these three names are accepted; anything else throws, and this.mode and needIV stay
     * unchanged.
     */
    protected void  engineSetMode (String mode) throws NoSuchAlgorithmException{
        if (mode.equals("ECB")) {
            this.mode = MODE_ECB;
            needIV = false;
        } else if (mode.equals("CBC")) {
            this.mode = MODE_CBC;
            needIV = true;
        } else if (mode.equals("CFB")) {
            this.mode = MODE_CFB;
            needIV = true;
        } else {
            throw new NoSuchAlgorithmException(mode+ " Not supported");
        }
    }

    /**
     * initialize has to run before reset, because reset sizes inputBuffer from blockSize and
     * clones the IV into chainBlock. When needIV is false, IV keeps its earlier value but reset
     * ignores it.
     */
    public void init(int opMode, byte[] key)
        throws InvalidKeyException {
        this.state = opMode;

        if (needIV) {
            // the key doubles as the IV
            IV = key;

        }

        initialize(key);
        reset();

    }

    protected int getBlockSize() {
        return this.blockSize;
    }


    /**
     * Example with blockSize 16, 5 bytes buffered and inputLen 20: len is 25, and encryption adds
     * 16 - 9 to give 32. An aligned len of 32 grows to 48, which leaves room for a full padding
     * block. For decryption the sum is only an upper bound.
     */
    public int getOutputSize(int inputLen)
                            throws IllegalStateException {
        if (this.state == UNINITIALIZED) {
            throw new IllegalStateException("Cipher has not been "+ "initialized");
        }

        int len = inputLen + this.inputBufferOffset;

        if(this.state == ENCRYPT_MODE) {
            len += this.blockSize - (len% blockSize);
        }
        return len;
    }

    public byte[] update (byte[] input) throws IllegalStateException{
        return update (input, 0, input.length);
    }

    /**
     * Returns only the bytes produced for complete blocks, trimmed to the count update reports;
     * leftover input stays in inputBuffer for the next call.
     */
    public byte[] update(byte[] input, int inputOffset, int inputLen)
                            throws IllegalStateException {
        byte[] out=null;

        if (this.state == UNINITIALIZED) {
            throw new IllegalStateException("Cipher has not been "+"initialized");
        }


        int len = getOutputSize(inputLen);

        try {

            out = new byte[len];
            len = update(input, inputOffset,inputLen, out,0);

            byte[] out2 = new byte[len];
            System.arraycopy(out,0,out2,0,len);
            return out2 ;

        } catch (ShortBufferException e) {
            // This cannot happen.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The loop runs while the remaining input can fill the rest of inputBuffer. Example with
     * blockSize 16, 10 bytes buffered and inputLen 30: the first pass copies 6 bytes and emits 16,
     * the second copies 16 and emits 16, and the last 8 bytes are buffered, so the call returns
     * 32.
     */
    public int update(byte[] input, int inputOffset,int inputLen,  byte[] output, int outputOffset)
                            throws IllegalStateException,ShortBufferException {

            if (this.state == UNINITIALIZED) {
                throw new IllegalStateException("Cipher has not been "+"initialized");
            }

            if (output.length - outputOffset < getOutputSize(inputLen)){
                throw new ShortBufferException("Output buffer is too short");
            }

            int inputPos=0;
            int outputPos=0;
            // Scratch block for the CFB keystream and for decrypted output.
            byte intermediate[] = new byte[this.blockSize];

            if (this.state == ENCRYPT_MODE) {

                    while((this.blockSize-inputBufferOffset) <= (inputLen-inputPos)) {

                        int copyLen = this.blockSize - inputBufferOffset;
                        System.arraycopy(input,inputPos + inputOffset,this.inputBuffer, this.inputBufferOffset, copyLen);

                        if (mode == MODE_ECB) {
                            encryptBlock(this.inputBuffer, this.chainBlock);
                            System.arraycopy(this.chainBlock,0, output,outputPos + outputOffset, this.blockSize);
                        } else if (mode == MODE_CBC) {
                            for(int i=0;i<this.blockSize;i++) {
                                this.inputBuffer[i] ^= this.chainBlock[i];
                            }
                            encryptBlock(this.inputBuffer, this.chainBlock);
                            System.arraycopy(this.chainBlock,0, output,outputPos+ outputOffset, this.blockSize);
                        } else if (mode == MODE_CFB) {
                            encryptBlock(this.chainBlock, intermediate);
                            for (int i=0; i<this.blockSize;i++) {
                                this.chainBlock[i] = (byte) (this.inputBuffer[i] ^ intermediate[i]);
                            }
                            System.arraycopy(this.chainBlock,0, output,outputPos + outputOffset, this.blockSize);
                        }

                        this.inputBufferOffset = 0;
                        inputPos += copyLen;
                        outputPos += this.blockSize;
                    }

                    // The loop has exited, so fewer than blockSize - inputBufferOffset bytes
                    // remain, and they always fit in the buffer.
                    System.arraycopy(input,inputPos + inputOffset,this.inputBuffer, this.inputBufferOffset, (inputLen-inputPos));
                    inputBufferOffset += (inputLen-inputPos);

                    return outputPos;

            } else if (this.state == DECRYPT_MODE) {
                    // with padding, the last block is kept back for doFinal
                    while((this.blockSize-this.inputBufferOffset) <= ((inputLen-inputPos) - (paddingType == NO_PADDING ? 0 : 1))) {

                        int copyLen = this.blockSize - inputBufferOffset;
                        System.arraycopy(input,inputPos + inputOffset,this.inputBuffer, this.inputBufferOffset, copyLen);

                        if (mode == MODE_ECB) {

                            decryptBlock(this.inputBuffer, intermediate);
                            System.arraycopy(intermediate,0, output,outputPos + outputOffset, this.blockSize);
                        } else if (mode == MODE_CBC) {
                            // The XOR must use the old chainBlock before the copy below overwrites
                            // it with this ciphertext block.
                            decryptBlock(this.inputBuffer, intermediate);
                            for(int i=0;i<this.blockSize;i++) {
                                output[outputPos+i+outputOffset] = (byte)(this.chainBlock[i] ^ intermediate[i]);
                            }
                              System.arraycopy(this.inputBuffer,0, this.chainBlock, 0, this.blockSize);
                        } else if (mode == MODE_CFB) {
                            // CFB decryption also calls encryptBlock, because the keystream comes
                            // from encrypting the previous ciphertext.
                            encryptBlock(this.chainBlock, intermediate);
                            for (int i=0; i<this.blockSize;i++) {
                                output[outputPos+i+ outputOffset] = (byte)(this.inputBuffer[i] ^ intermediate[i]);
                            }
                            System.arraycopy(this.inputBuffer,0, this.chainBlock, 0, this.blockSize);
                        }

                        this.inputBufferOffset = 0;
                        inputPos += copyLen;
                        outputPos += this.blockSize;
                    }

                    System.arraycopy(input,inputPos + inputOffset,this.inputBuffer, this.inputBufferOffset, (inputLen-inputPos));
                    this.inputBufferOffset += (inputLen-inputPos);

                    return outputPos;
            }
            return 0;
    }



    public byte[] doFinal(byte[] input)
                        throws IllegalStateException,
                        IllegalBlockSizeException, BadPaddingException {

        return doFinal(input, 0, input.length);

    }

    /**
     * The result can be shorter than getOutputSize, since PKCS5 unpadding drops pad bytes; the
     * array is trimmed to the count actually written.
     */
    public byte[] doFinal(byte[] input, int offset, int len)
                        throws IllegalStateException,
                        IllegalBlockSizeException, BadPaddingException {

        if(this.state == UNINITIALIZED) {
            throw new IllegalStateException("Cipher has not been "+"initialized");
        }

        int outputLen = this.getOutputSize(len);


        byte[] output = null;

        try {
            output = new byte[outputLen];
            outputLen = doFinal(input,offset,len, output, 0);

            byte[] output2 = new byte[outputLen];
            System.arraycopy(output, 0, output2, 0, outputLen);
            return output2;
        } catch (ShortBufferException e) {
            // This should not happen
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Checks the output size for the whole call before update writes anything, then writes the
     * final block right after update's output at outputOffset+len.
     */
    public int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                        throws IllegalStateException, ShortBufferException,
                        IllegalBlockSizeException, BadPaddingException {

        if(this.state == UNINITIALIZED) {
            throw new IllegalStateException("Cipher has not been "+"initialized");
        }

        if (output.length - outputOffset < this.getOutputSize(inputLen)){
            throw new ShortBufferException("output byte array is too short");
        }

        int len= update(input, inputOffset, inputLen, output, outputOffset);

        if (this.state == ENCRYPT_MODE) {

            // false means there is no extra block to write: NoPadding with an empty buffer, or
            // Zeroes with an empty buffer. NoPadding throws instead when a partial block is left.
            if (pad.doPadding() == false) {
                this.reset();
                return len;
            }

            // ECB needs no pre-mixing; the shared encryptBlock call below handles it.
            if (this.mode == MODE_ECB) {

            } else if (this.mode == MODE_CBC) {
                for (int i=0;i<this.blockSize; i++) {
                    this.inputBuffer[i] ^= this.chainBlock[i];
                }
            } else if (this.mode == MODE_CFB) {
                byte[] intermediate = new byte[this.blockSize];
                encryptBlock(this.chainBlock, intermediate);
                for (int i=0;i<this.blockSize; i++) {
                    this.chainBlock[i] = (byte) (this.inputBuffer[i] ^ intermediate[i]);
                }
            }

            // CFB has already written its ciphertext into chainBlock, so only ECB and CBC encrypt
            // here; all three then copy chainBlock out.
            if (this.mode != MODE_CFB) {
                encryptBlock(this.inputBuffer, this.chainBlock);
            }

            System.arraycopy(this.chainBlock,0, output,outputOffset+len, this.blockSize);

            this.reset();

            return len+this.blockSize;

        } else if (this.state == DECRYPT_MODE ) {

            // No buffered bytes means nothing is left to unpad. With PKCS5, update always holds
            // back the last block, so this case arises only when there was no ciphertext at all.
            if (this.inputBufferOffset ==0) {
                this.reset();
                return len;
            }

            if (this.inputBufferOffset != this.blockSize) {
                throw new IllegalBlockSizeException("CipherText length not a multiple of blockSize");
            }

            byte[] intermediate = new byte[this.blockSize];

            // CFB skips decryptBlock and builds its keystream with encryptBlock below.
            if (this.mode != MODE_CFB) {
                decryptBlock(this.inputBuffer, intermediate) ;
            }

            if (this.mode == MODE_ECB) {

            } else if (this.mode == MODE_CBC) {
                for(int i=0; i<this.blockSize; i++) {
                    intermediate[i] ^= this.chainBlock[i]  ;
                }
            } else if (this.mode == MODE_CFB) {
                encryptBlock(this.chainBlock, intermediate);
                for(int i=0; i<this.blockSize; i++) {
                    intermediate[i] ^= this.inputBuffer[i];
                }
            }
            // Returns how many bytes of the last block are plaintext: blockSize minus the pad
            // count for PKCS5, and the full blockSize for NoPadding and Zeroes, so zero padding
            // bytes are kept in the output.
            int padLen = pad.doUnPadding(intermediate);

            System.arraycopy(intermediate,0,output,outputOffset+len,padLen);

            this.reset();
            return len+padLen;
        }
        return 0;
    }

    /**
     * Acts as NoPadding: input must be a whole number of blocks, and decryption keeps the full
     * last block.
     */
    protected class Padding {

        protected boolean doPadding() throws IllegalBlockSizeException {
            if (inputBufferOffset != 0) {
                throw new IllegalBlockSizeException("Needs padding");
            }
            return false;
        }

        protected int doUnPadding(byte [] input)
            throws BadPaddingException {
            return blockSize;
        }
    }

    /**
     * Example with blockSize 16 and 5 bytes buffered: 11 bytes of value 11 are written. Aligned
     * input gets a whole extra block of value 16.
     */
    protected class PKCS5Padding extends Padding {

        protected boolean doPadding() {

            int padNo =0 ;

            if (inputBufferOffset != 0 ) {
                padNo = blockSize -inputBufferOffset;

            } else {
                padNo = blockSize;
            }

            for (int i=0;i<padNo;i++) {

                inputBuffer[inputBufferOffset+i] = (byte) padNo;

            }

            return true;
        }

        protected int doUnPadding(byte[] input)
                        throws BadPaddingException {

                // The byte is signed, so values above 127 become negative and fail the lower
                // bound. Example: a last byte of 4 with blockSize 16 returns 12.
                int padNo = input[input.length-1];

                if (padNo <1 || padNo > blockSize) {
                    throw new BadPaddingException("Weird number " + "of padding bytes: "+padNo+ " detected");
                }
                return blockSize-padNo;
        }
    }

    /**
     * Fills a partial last block with zero bytes; aligned input gets no extra block.
     */
    protected class Zeroes extends Padding {


        protected boolean doPadding() throws IllegalBlockSizeException {
            if (inputBufferOffset ==0) {
                return false;
            }
            int padNo =0 ;

            if (inputBufferOffset != 0) {
                padNo = blockSize - inputBufferOffset;
            }


            for (int i=0;i<padNo;i++) {
                inputBuffer[inputBufferOffset+i] = (byte) 0;

            }

            return true;

        }

        }

    /**
     * Called from init and at the end of each doFinal, so every message restarts from an IV clone
     * (or a zero block in ECB) and an empty buffer; the clone leaves the caller's key array
     * untouched.
     */
    private void reset() {

            try {
                     this.inputBuffer = new byte[this.blockSize];
                     this.inputBufferOffset = 0;
                     this.inputBufferLen = 0;
                     if(needIV) {
                             this.chainBlock = IV.clone();
                     } else {
                     this.chainBlock =  new byte[this.blockSize];
                     }
              } catch(Throwable e) {
                     throw e;
              }
    }

     /**
      * blockSize must be set by the time this returns, because init calls reset right afterwards.
      */
     protected abstract void initialize(byte[] key) throws IllegalStateException,
            InvalidKeyException ;


    protected abstract void encryptBlock (byte input[], byte output[]);

    protected abstract void decryptBlock (byte input[], byte output[]);

}
