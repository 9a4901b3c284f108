package com.obvitro.dcaIche.util;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**********************************************************************
 || 
 ||    "EDI DCA Service"
 ||
 ||    - utilLogger : 일자별 로그 파일에 시각과 함께 한 줄씩 남긴다.
 ||
 **********************************************************************/
public class utilLogger
{
    // 서버 로그 : pLogRoot/yyyyMMdd.log
    public static void log ( String pLogRoot, String pMsg )
    {
        write( pLogRoot, "", pMsg );
    }
    
    // 전문 로그 : pLogRoot/pName_yyyyMMdd.log
    public static void junmunLog ( String pLogRoot, String pName, String pMsg )
    {
        write( pLogRoot, pName + "_", pMsg );
    }
    
    /**
     * Never throws: it is called inside catch blocks, and with a null root when the settings could
     * not be read (then the line goes to stdout).
     */
    private static synchronized void write ( String pLogRoot, String pPrefix, String pMsg )
    {
        String strLine = "[" + new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" ).format( new Date() ) + "] " + pMsg;
        
        if ( pLogRoot == null )
        {
            System.out.println( strLine );
            return;
        }
        
        try
        {
            File dir = new File( pLogRoot );
            dir.mkdirs();
            
            try ( FileWriter fw = new FileWriter( new File( dir, pPrefix + utilCommon.getDate() + ".log" ), true ) )
            {
                fw.write( strLine + System.getProperty( "line.separator" ) );
            }
        }
        catch ( Exception e ) {}
    }
}
