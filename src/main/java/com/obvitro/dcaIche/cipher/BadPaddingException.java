/*
 * Checked exception raised when the last decrypted block's padding count falls outside
 * 1..blockSize.
 */
package com.obvitro.dcaIche.cipher;

public class BadPaddingException extends Exception{   
    public BadPaddingException() {}
    public BadPaddingException (String msg) {
         super (msg) ;
    }
}
