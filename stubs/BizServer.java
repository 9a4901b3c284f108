/*
 * A STAND-IN for the Biz server (the bank-side remittance server, which can't be had here); not
 * the real server. It answers the 6170 remittance-result inquiry from stubs/remittances.properties,
 * one request per connection, with the project's own utilSocket and IcheInfoMsg. From the
 * project's root, after mvn -B package:
 *
 *   java -cp "target/classes:target/lib/*" stubs/BizServer.java conf/account.properties
 */
import com.obvitro.dca.account.IcheInfoMsg;
import com.obvitro.dcaIche.cipher.SEEDKeyGenerator;
import com.obvitro.dcaIche.util.utilLogger;
import com.obvitro.dcaIche.util.utilSocket;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Properties;

public class BizServer
{
    private static Properties load ( String pFile ) throws Exception
    {
        Properties prop = new Properties();
        FileInputStream fis = new FileInputStream( pFile );
        prop.load( fis );
        fis.close();
        return prop;
    }

    public static void main ( String[] args ) throws Exception
    {
        Properties prop = load( args[0] );
        Properties data = load( "stubs/remittances.properties" );

        int nPort = Integer.parseInt( prop.getProperty( "LISTEN_ACCOUNT_PORT" ).trim() );
        boolean bEncryption = prop.getProperty( "ENCRYPTION" ).trim().equals( "ON" );
        boolean bDebug = prop.getProperty( "DEBUG" ).trim().equals( "ON" );
        String strLogRoot = prop.getProperty( "LOG_FILE_ROOT" );

        ServerSocket server = new ServerSocket( nPort );
        System.out.println( "[BizServer stand-in] port " + nPort + ", ENCRYPTION " + ( bEncryption ? "ON" : "OFF" ) );

        while ( true )
        {
            Socket sock = server.accept();
            utilSocket conn = null;
            try
            {
                if ( bEncryption )
                {
                    SEEDKeyGenerator keyGen = new SEEDKeyGenerator();
                    keyGen.engineInit();
                    conn = new utilSocket( sock, keyGen.engineGenerateKey(), bDebug, strLogRoot );
                }
                else
                {
                    conn = new utilSocket( sock, bDebug, strLogRoot );
                }

                IcheInfoMsg msg = new IcheInfoMsg();
                msg.fromByteArray( bEncryption ? conn.read_Encript() : conn.read() );

                String strKey = new String( msg.orgtrandate ).trim() + new String( msg.orgjunmun ).trim();
                String strEntry = data.getProperty( strKey );
                // bank,account,amount,status,recipient,message
                String[] f = ( strEntry == null )
                    ? new String[] { "", "", "", "", "", "NO SUCH REMITTANCE" }
                    : strEntry.split( ",", 6 );
                String strRCode = ( strEntry == null ) ? "0001" : "0000";

                msg.assignString( "0210", msg.cMsg.type );
                msg.assignString( strRCode, msg.cMsg.rcode );
                msg.assignString( f[0], msg.ipkmbank );
                msg.assignString( f[1], msg.ipkmaccount );
                msg.assignString( f[2], msg.icheamt );
                msg.assignString( f[3], msg.status );
                msg.assignString( f[4], msg.recvname );
                msg.assignString( "", msg.filler );
                msg.assignString( f[5], msg.msg );

                byte[] reply = msg.toByteArray();
                byte[] frame = new byte[1024];
                Arrays.fill( frame, (byte) ' ' );
                System.arraycopy( reply, 0, frame, 0, reply.length );

                if ( bEncryption )
                    conn.send_Encript( frame );
                else
                    conn.send( frame );

                System.out.println( "[BizServer stand-in] 6170 " + strKey + " => " + strRCode + " " + f[5] );
            }
            catch ( Exception e )
            {
                System.out.println( "[BizServer stand-in] " + e );
                utilLogger.log( strLogRoot, "[BizServer] Exception ==> " + e );
            }
            finally
            {
                if ( conn != null ) conn.finalize();
                else sock.close();
            }
        }
    }
}
