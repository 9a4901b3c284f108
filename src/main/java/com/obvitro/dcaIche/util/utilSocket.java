/*
 * Wraps one TCP connection in fixed-size framed exchanges, either plain or encrypted with a SEED
 * cipher under a shared secret key. The constructors either open a connection to a host and port
 * or adopt a socket that already exists, then wrap its streams in data streams that every send and
 * read method shares. Sending writes the bytes, encrypting them first in the keyed variant, and
 * flushes. Reading blocks until a whole fixed-length frame arrives, decrypts it if keyed, and uses
 * a four-character decimal length at its start to cut out the message. Errors in the encrypted
 * paths are logged through utilLogger and rethrown.
 */
package com.obvitro.dcaIche.util;

import com.obvitro.dcaIche.cipher.SEED;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**********************************************************************
 || 
 ||    "EDI DCA Service"
 ||
 ||    - utilSocket
 ||
 **********************************************************************/
public class utilSocket
{
    // Instance variables 
    Socket 			  m_sock = null;
    /**
     * Input and output wrappers built once over the socket's streams; the plain and encrypted
     * methods use the same pair.
     */
    DataInputStream   m_dis = null;
    DataOutputStream  m_dos = null;
    
    /**
     * The cipher object and key are set only by the keyed constructors, so send_Encript and
     * read_Encript need one of those.
     */
    SEED seed = null;
    byte[] m_bSecKey = null;
    
	/**
	 * Gates the trace lines only; exception lines in the encrypted methods are logged whatever its
	 * value.
	 */
	boolean m_DEBUG = false;
	String m_LOG_FILE_ROOT = null;
    
    // Constructor
	public utilSocket ( String pHostName, int pPort, byte[] pbSecKey, boolean pDebug, String pLogFileRoot ) throws Exception
	{
		// Opens the connection here, so an unreachable host fails the constructor; the failure is
		// printed to standard output and rethrown.
		try
		{
			m_sock = new Socket( pHostName, pPort );
            m_dis = new DataInputStream     ( m_sock.getInputStream  () );
            m_dos = new DataOutputStream    ( m_sock.getOutputStream () );
            
            this.m_bSecKey = pbSecKey;
            this.seed = new SEED();
            
            m_DEBUG = pDebug;
            m_LOG_FILE_ROOT = pLogFileRoot;
        }
        catch ( Exception	e)
        {
            System.out.println ( "[utilSocket]-[utilSocket()] Exception..." );
			throw( e );
        }
	}
    
    // Constructor
    public utilSocket ( Socket pSock, byte[] pbSecKey, boolean pDebug, String pLogFileRoot ) throws Exception
    {
        try
        {
            // Adopts a socket the caller already holds, for example one returned by a server
            // accept, instead of connecting.
            this.m_sock = pSock;
            
            m_dis = new DataInputStream     ( m_sock.getInputStream  () );
            m_dos = new DataOutputStream    ( m_sock.getOutputStream () );
            
            this.m_bSecKey = pbSecKey;
            this.seed = new SEED();
            
            m_DEBUG = pDebug;
            m_LOG_FILE_ROOT = pLogFileRoot;
        }
        catch ( Exception	e)
        {
            throw( e );
        }
    }
    
    /**********************************************************************
     || 
     ||   send_Encript() - 암호화 데이터를 보낸다.
     ||
     **********************************************************************/
    public int send_Encript( byte[] pData ) throws Exception
    {
        if ( m_DEBUG )
        {
            utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[send_Encript()] Enter..." );
        }
        
        byte[] bResult = null;
        
        try
        {
            if ( m_DEBUG )
            {
                utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[send_Encript()] ENCRYPT Start(" + pData.length + ")..." );
            }
            
            // 암호화
            bResult = this.encrypt( pData );
            
            if ( m_DEBUG )
            {
                utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[send_Encript()] ENCRYPT End(" + bResult.length + ")..." );
            }
            
            // 암호화 Data고, 전송..
            m_dos.write     ( bResult, 0, bResult.length  );
            // Flushes so the frame leaves at once instead of waiting in the stream's buffer.
            m_dos.flush     ();
            
            if ( m_DEBUG )
            {
                utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[send_Encript()] Leave..." );
            }
        }
        catch ( Exception e )
        {
            utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[send_Encript()] ENCRYPT Exception ==> " + e.getMessage() );
            
            if ( m_DEBUG )
            {
                utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[send_Encript()] Leave..." );
            }
            
            throw( e );
        }
        
        return( bResult.length );
    }
    
    /**********************************************************************
     || 
     ||   read_Encript() - 암호화 데이터를 읽어서 복호화한다.
     ||
     **********************************************************************/
    public byte[] read_Encript() throws Exception
    {
        // Frame size for encrypted reads: 1024 data bytes plus 16, so each call consumes exactly
        // 1040 bytes from the stream.
        byte[] bEncryBuff = new byte[1024+16];
        byte[] bDecryBuff = null;
        byte[] bResult = null;
        
        int nLen = 0;
        int nHeaderLen = 4;
        
        
        if ( m_DEBUG )
        {
            utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[read_Encript()] Enter..." );
        }
        
        try
        {   
            // Blocks until all 1040 bytes arrive; a peer closing early makes readFully throw
            // EOFException, which is logged and rethrown.
            m_dis.readFully( bEncryBuff );
            
            if ( m_DEBUG )
            {
                utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[read_Encript()] DECRYPT Start(" + bEncryBuff.length + ")..." );
            }
            
            // 복호화
            bDecryBuff = this.decrypt( bEncryBuff );
            
            if ( m_DEBUG )
            {
                utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[read_Encript()] DECRYPT End(" + bDecryBuff.length + ")..." );
            }
            
            //  Header의 길이 값으로 실제 입력을 받을 Data 영역을 Byte Array로 만든다. 
            nLen = Integer.parseInt( utilCommon.bstostr( bDecryBuff, 0, nHeaderLen ) );
            
            bResult = new byte[nLen];
            
            for ( int i = 0; i< bResult.length; i++ )
            	bResult[i] = 0x20 ;
            
            // Copies from offset 0, so the returned array begins with the four-character length
            // header itself: with "0120", bytes 0 to 119 are returned.
            System.arraycopy( bDecryBuff, 0, bResult, 0, bResult.length );
            
            if ( m_DEBUG )
            {
                utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[read_Encript()] Leave..." );
            }
            
            return( bResult );
        }
        catch ( Exception e )
        {
            utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[read_Encript()] DECRYPT Exception ==> " + e.getMessage() );
            
            if ( m_DEBUG )
            {
                utilLogger.log( m_LOG_FILE_ROOT, "[utilSocket]-[read_Encript()] Leave..." );
            }
            
            throw( e );
        }
    }
    
    
    /**********************************************************************
     || 
     ||   encrypt() - Data 암호화.
     ||
     **********************************************************************/
    private byte[] encrypt( byte[] pData ) throws Exception
    {
        byte[] bEncryptData = null;
        
        // The one cipher object serves both directions, so it is re-initialized with the mode and
        // key before every doFinal.
        seed.init( SEED.ENCRYPT_MODE, m_bSecKey );
        
        bEncryptData = seed.doFinal( pData );
        
        return( bEncryptData );
    }
    
    /**********************************************************************
     || 
     ||   decrypt() - Data 복호화.
     ||
     **********************************************************************/
    private byte[] decrypt( byte[] pData ) throws Exception
    {
        byte[] bDecryptData = null;
        
        // Re-initializes into decrypt mode, since the previous call may have left the cipher in
        // encrypt mode.
        seed.init( SEED.DECRYPT_MODE, m_bSecKey );
        
        bDecryptData = seed.doFinal( pData );
        
        return( bDecryptData );
    }
    
    
    
	/**
	 * Keyless variant: leaves the cipher and key null, so only send and read suit sockets built
	 * this way.
	 */
	public utilSocket ( String pHostName, int pPort, boolean pDebug, String pLogFileRoot ) throws Exception
	{
		try
		{
			m_sock = new Socket( pHostName, pPort );
            m_dis = new DataInputStream     ( m_sock.getInputStream  () );
            m_dos = new DataOutputStream    ( m_sock.getOutputStream () );
            
            m_DEBUG = pDebug;
            m_LOG_FILE_ROOT = pLogFileRoot;
        }
        catch ( Exception	e)
        {
			throw( e );
        }
	}
    
    // Constructor
    public utilSocket ( Socket pSock, boolean pDebug, String pLogFileRoot ) throws Exception
    {
        try
        {
            this.m_sock = pSock;
            m_dis = new DataInputStream     ( m_sock.getInputStream  () );
            m_dos = new DataOutputStream    ( m_sock.getOutputStream () );
            
            m_DEBUG = pDebug;
            m_LOG_FILE_ROOT = pLogFileRoot;
        }
        catch ( Exception	e )
        {
            throw( e );
        }
    }

	/**
	 * Plain counterpart of send_Encript: writes the bytes unchanged and returns their count.
	 */
	public int send ( byte [] pData ) throws Exception
	{
        try
        {
            m_dos.write     ( pData, 0, pData.length  );
            m_dos.flush     ();
        }
        catch ( Exception	e )
        {
            throw( e );
        }
		
		return( pData.length );
	}
	
	public byte[] read () throws Exception
	{
        // Plain frames are 1024 bytes, with no room reserved for cipher overhead.
        byte[] bReadBuff = new byte[1024];
        byte[] bResult = null;
        
        int nLen = 0;
        
        try
        {   
            m_dis.readFully( bReadBuff );
            
            
            //  Header의 길이 값으로 실제 입력을 받을 Data 영역을 Byte Array로 만든다. 
            nLen = Integer.parseInt( utilCommon.bstostr( bReadBuff, 0, 4 ) );
            
            bResult = new byte[nLen];
            
            for ( int i = 0; i< bResult.length; i++ )
            	bResult[i] = 0x20 ;
            
            System.arraycopy( bReadBuff, 0, bResult, 0, bResult.length );
        }
        catch ( Exception e )
        {
            throw( e );
        }
        
        return( bResult );
	}
    
    /**
     * pInterval is in milliseconds, and 0 means wait forever; once set, a stalled readFully throws
     * SocketTimeoutException. Failures to set it are ignored.
     */
    public void setTimeout ( int pInterval )
    {
        try
        {
            m_sock.setSoTimeout( pInterval );
        }
        catch ( Exception	e ) {}
    }
	
    /**
     * Closes the input stream, then the output stream, then the socket, skipping any that are
     * null; errors during close are ignored.
     */
    public void finalize() 
    {
        try 
        {
        	if ( m_dis != null )  m_dis.close();
            if ( m_dos != null )  m_dos.close();
            if ( m_sock != null ) m_sock.close();
        }
        catch ( Exception e ) {};
    }
}
