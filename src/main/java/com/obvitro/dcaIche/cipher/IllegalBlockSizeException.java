/*
 * Checked exception for data that does not fill whole blocks when the padding scheme requires it.
 */
package com.obvitro.dcaIche.cipher;

public class IllegalBlockSizeException extends Exception {
    public IllegalBlockSizeException() {}
    public IllegalBlockSizeException (String msg) {
        super(msg) ;
    }
}
