package com.obvitro.dcaIche.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**********************************************************************
 || 
 ||    "EDI DCA Service"
 ||
 ||    - utilCommon
 ||
 **********************************************************************/
public class utilCommon
{
    // null 이면 기본값을 돌려준다.
    public static String getNullToStr ( String pStr, String pDefault )
    {
        return ( pStr == null ) ? pDefault : pStr;
    }
    
    // 오늘 일자 (yyyyMMdd)
    public static String getDate ()
    {
        return new SimpleDateFormat( "yyyyMMdd" ).format( new Date() );
    }
    
    // 현재 시각 (HHmmss)
    public static String getTime_HHmmss ()
    {
        return new SimpleDateFormat( "HHmmss" ).format( new Date() );
    }
    
    // pLen 개의 공백
    public static String fillSpace ( int pLen )
    {
        char[] cSpace = new char[pLen];
        Arrays.fill( cSpace, ' ' );
        return new String( cSpace );
    }
    
    // Byte 배열의 일부를 String 으로 (default charset)
    public static String bstostr ( byte[] pData, int pOffset, int pLen )
    {
        return new String( pData, pOffset, pLen );
    }
}
