/*
 * Checked exception thrown by engineSetPadding for an unrecognised padding name.
 */
package com.obvitro.dcaIche.cipher;

public class NoSuchPaddingException extends Exception {
    public NoSuchPaddingException () {}
    public NoSuchPaddingException(String msg) {
        super(msg) ;
    }
}
