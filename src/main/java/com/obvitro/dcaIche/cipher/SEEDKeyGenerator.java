/*
 * Builds key bytes from a fixed literal followed by today's date as yyyyMMdd, encoded with the
 * platform default charset. The key therefore changes daily, and engineInit must run before
 * engineGenerateKey returns it.
 */
package com.obvitro.dcaIche.cipher;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SEEDKeyGenerator {

    private int    keyLength    =    128;
    private byte[] bKey = new byte[16];

   public void engineInit() {
      Date todayDate = new Date ();
      SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
      String strDate = formatter.format (todayDate);
      String strKey  = "CHANGEME" + strDate;
      bKey           = strKey.getBytes();
    }


   public byte[] engineGenerateKey(){

       return bKey;

   }


}
