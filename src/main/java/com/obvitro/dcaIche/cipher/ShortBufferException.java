/*
 * Checked exception thrown when an output array lacks room for getOutputSize bytes.
 */
package com.obvitro.dcaIche.cipher;

public class ShortBufferException  extends Exception {
    public ShortBufferException() {}
    public ShortBufferException (String msg){
        super(msg) ;
    }
}
