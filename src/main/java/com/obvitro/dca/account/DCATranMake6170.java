/*
 * Builds a fixed-layout 6170 remittance-result inquiry message, sends it to a Biz server over a
 * socket and parses the reply, using one caller-supplied Hashtable both for inputs and for
 * returned results and error text. doTransService is the entry point: it loads a properties file
 * into the instance fields, generates a SEED key when ENCRYPTION is ON, opens the utilSocket, then
 * calls doSendIcheInfo followed by doRecvIcheInfo and closes the socket. Send and receive rely on
 * htArg and clientSocket, which only doTransService assigns, so they must not run before it. Setup
 * and send failures write a stage-specific strRCode (F001, K001, S001, E001, E002) and strErrMsg
 * before rethrowing; receive failures write only strErrMsg.
 */
package com.obvitro.dca.account;

import com.obvitro.dcaIche.cipher.SEEDKeyGenerator;
import com.obvitro.dcaIche.util.utilCommon;
import com.obvitro.dcaIche.util.utilLogger;
import com.obvitro.dcaIche.util.utilSocket;

import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.SimpleTimeZone;

public class DCATranMake6170 
{
	
	/**
	 * Set only by doTransService after the connection succeeds, shared by the send and receive
	 * methods, and released in doTransService's finally block.
	 */
	private utilSocket 	clientSocket	= null;
	/**
	 * Holds the caller's own map, so every put made here is visible to the caller after
	 * doTransService returns or throws.
	 */
	private Hashtable	htArg			= null;

	private String m_LOG_FILE_NAME		= "ACCOUNT";	//JUNMUN LOG
    private String m_LISTEN_SERVER_IP	= null;	//Billing Program접속 IP
    private int    m_LISTEN_SERVER_PORT = 0;	   	//Billing Program접속 PORT

	private String m_LOG_FILE_ROOT		= null;	//SERVER LOG FILE ROOT (PATH)(DEBUG)
	private String m_MALL_CODE			= null;	//몰코드
	private String m_SUB_MALL_CODE		= null;	//공급업체코드
	private String m_CUSTOM_NAME		= null;	//가맹점명
	private String m_CUSTOM_NO			= null;	//가맹점번호
	private String m_ORDER_COUNT		= null;	//ORDER COUNT
	private String m_BANK_CODE			= null; //은행코드
	private String m_ZONE_CODE			= null; //ZONE 코드

	private boolean m_DEBUG				= false;	//DEBUG
	/**
	 * Decides three things that must agree: which utilSocket constructor is used, and whether the
	 * plain or the _Encript read and send calls are made.
	 */
	private boolean m_ENCRYPTION		= false;	//암호화 여부
	
	/**
	 * Generated only when m_ENCRYPTION is on and passed to the socket constructor; it stays null
	 * otherwise.
	 */
	private byte[]	m_bSecKey			= null;		//SEED Key
	

	public DCATranMake6170()
	{
	}


	/**
	 * Reads one reply from clientSocket, parses it into an IcheInfoMsg and copies the result
	 * fields into htArg; it must run after doSendIcheInfo on the same open socket.
	 */
	public void doRecvIcheInfo()
		throws Exception
	{	
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doRecvIcheInfo()] Enter ...");

		IcheInfoMsg msg 	= new IcheInfoMsg();

		try{

				byte[] rcvData 	= null;

				// A read failure records only strErrMsg here; the exception is rethrown and also
				// passes through the outer catch below, so it is logged twice.
				try{
						if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doRecvIcheInfo()] Read from Biz Try ...");
						if (m_ENCRYPTION)
						{
							rcvData = clientSocket.read_Encript();
						}
						else
						{
							rcvData = clientSocket.read();
						}
						if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doRecvIcheInfo()] Read from Biz Success ...");
				}catch(Exception e){
						htArg.put("strErrMsg","Receive Error : Biz Server로부터 수신 실패.");
						utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doRecvIcheInfo()] Read from Biz Exception in utilSocket...");
						throw e;
				}
				
				// An empty read is treated as an error rather than parsed, since fromByteArray
				// would otherwise receive null.
				if ( rcvData == null ){
						utilLogger.junmunLog(m_LOG_FILE_ROOT, m_LOG_FILE_NAME,"[DCATranMake6170]-[doRecvIcheInfo()] Biz ===> Web : null");
						
						htArg.put("strErrMsg","Receive Error : No Data !!!");

						throw new Exception("[DCATranMake6170]-[doRecvIcheInfo()] Read from Biz Data ==> null ");	
				}else{
						utilLogger.junmunLog(m_LOG_FILE_ROOT, m_LOG_FILE_NAME,"[DCATranMake6170]-[doRecvIcheInfo()] Biz ===> Web ["+new String(rcvData)+"]");
				}

				// Splits rcvData into the same common and individual fields that doSendIcheInfo
				// fills, so both directions share one IcheInfoMsg layout.
				msg.fromByteArray(rcvData);			
				
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"<<<<<<<<<<<<<<< 송금처리결과전문수신 >>>>>>>>>>>>>>>");

				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"================= 공통부 =================");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[LENGTH]        = ["+msg.cMsg.length	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[거래일자]      = ["+msg.cMsg.date     	+"]");  
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[거래시간]      = ["+msg.cMsg.time    	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[전문일련번호]  = ["+msg.cMsg.serial	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[전문종류]      = ["+msg.cMsg.type	    +"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[거래코드]      = ["+msg.cMsg.code	    +"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[응답코드]      = ["+msg.cMsg.rcode     +"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[몰코드]        = ["+msg.cMsg.mallID1	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[공급업체코드]  = ["+msg.cMsg.mallID2   +"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[은행코드]      = ["+msg.cMsg.bankCode	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[텔라]          = ["+msg.cMsg.teller	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[FILLER]        = ["+msg.cMsg.filler    +"]");

				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"================= 개별부 =================");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[원거래일자]     = ["+msg.orgtrandate	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[원전문일련번호] = ["+msg.orgjunmun	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[입금은행]       = ["+msg.ipkmbank	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[입금계좌]       = ["+msg.ipkmaccount	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[송금금액]       = ["+msg.icheamt 	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[처리상태]       = ["+msg.status  	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[수취인명]       = ["+msg.recvname  	+"]");  
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[FILLER]        = ["+msg.filler  	+"]");
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[메시지]        = ["+msg.msg         +"]");

				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"<<<<<<<<<<<<<<< 송금처리결과전문수신 >>>>>>>>>>>>>>>");

				// new String(byte[]) decodes with the platform default charset, so names such as
				// recvname depend on it; values keep their fixed-width padding and are not
				// trimmed.
				String strRCode        = new String(msg.cMsg.rcode);
				String strMallCode     = new String(msg.cMsg.mallID1);
				String strOrgTranDate  = new String(msg.orgtrandate);
				String strOrgJunmun    = new String(msg.orgjunmun);
				String strIpkmBank     = new String(msg.ipkmbank);
				String strIpkmAccount  = new String(msg.ipkmaccount);
				String strIcheAmt	   = new String(msg.icheamt);
				String strStatus	   = new String(msg.status);
				String strRecvName	   = new String(msg.recvname);
				String strMsg		   = new String(msg.msg);
				
				htArg.put("strRCode"		,(strRCode      == null)?"":strRCode);
				htArg.put("strMallCode"	,(strMallCode       == null)?"":strMallCode);
				htArg.put("strOrgTranDate"	,(strOrgTranDate    == null)?"":strOrgTranDate);
				htArg.put("strOrgJunmun"	,(strOrgJunmun      == null)?"":strOrgJunmun);
				htArg.put("strIpkmBank"		,(strIpkmBank       == null)?"":strIpkmBank);
				htArg.put("strIpkmAccount"	,(strIpkmAccount    == null)?"":strIpkmAccount);
				htArg.put("strIcheAmt"		,(strIcheAmt        == null)?"":strIcheAmt);
				htArg.put("strStatus"		,(strStatus         == null)?"":strStatus);
				htArg.put("strRecvName"		,(strRecvName       == null)?"":strRecvName);
				htArg.put("strMsg"			,(strMsg          	== null)?"":strMsg);
				// Overwrites any earlier strErrMsg so the caller sees the success text only when
				// every field above was stored.
				htArg.put("strErrMsg"       ,"정상응답"); 
				
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doRecvIcheInfo()] Leave ...");

		}catch(Exception e){

				utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doRecvIcheInfo()] Exception ==> "+e);

				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doRecvIcheInfo()] Leave ...");
				throw e;
		}
	}	
		
	/**
	* 송금처리결과조회(6170)전문을 User로부터 입력받아 Biz서버로 전송한다.
	*/
	public void doSendIcheInfo() throws Exception
    {
	// Fixed 1024-byte send buffer; the whole buffer is sent, not just the message bytes.
	byte[]      data      = new byte[1024];

	if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doSendIcheInfo()] Enter ...");

	// The common-part values below are taken from htArg and passed to getNullToStr together with a
	// default: the current date or time, or the mall, sub-mall and bank codes loaded by
	// doTransService.
	IcheInfoMsg msg = new IcheInfoMsg();

	//공통부
	String strTranDate 		= utilCommon.getNullToStr((String)htArg.get("strTranDate"), utilCommon.getDate());
	String strTranTime 		= utilCommon.getNullToStr((String)htArg.get("strTranTime"), utilCommon.getTime_HHmmss());
	// A fresh serial is made on every call rather than read from htArg.
	String strJunmunNo 		= makeJunmunNo();
	String strMallCode 		= utilCommon.getNullToStr((String)htArg.get("strMallCode"), m_MALL_CODE);
	// The supplier code is read from the key strMallCode2, not a key named after the sub-mall
	// field.
	String strSubMallCode 	= utilCommon.getNullToStr((String)htArg.get("strMallCode2"), m_SUB_MALL_CODE);
	String strBankCode 		= utilCommon.getNullToStr((String)htArg.get("strBankCode"), m_BANK_CODE);

	//개별부
	String strOrgTranDate 	= utilCommon.getNullToStr((String)htArg.get("strOrgTranDate"), " ");
	// The original transaction date and serial identify the remittance being queried; a single
	// space is the default when the caller omits them.
	String strOrgJunmun 	= utilCommon.getNullToStr((String)htArg.get("strOrgJunmun"), " ");
		
	byte[] sendData = null;

	try{	
		// Fields are filled in layout order with fixed request values: length 0330, message type
		// 0200 and transaction code 6170.
		msg.assignString("0330",		msg.cMsg.length);		
		msg.assignString(strTranDate,	msg.cMsg.date);     	
		msg.assignString(strTranTime,	msg.cMsg.time);    		
		msg.assignString(strJunmunNo,	msg.cMsg.serial);
		msg.assignString("0200",		msg.cMsg.type);   	    
		msg.assignString("6170",		msg.cMsg.code);  	    
		// The response code, teller and filler are sent as spaces of their field widths because
		// the request carries no value for them.
		msg.assignString(utilCommon.fillSpace(4),  msg.cMsg.rcode);    
		msg.assignString(strMallCode,	msg.cMsg.mallID1);
		msg.assignString(strSubMallCode,msg.cMsg.mallID2);
		msg.assignString(strBankCode,	msg.cMsg.bankCode);	
		msg.assignString(utilCommon.fillSpace(6),  
										msg.cMsg.teller); 	
		msg.assignString(utilCommon.fillSpace(37), 
										msg.cMsg.filler);                 
										
		msg.assignString(strOrgTranDate,			msg.orgtrandate);			// 원거래일자 
		msg.assignString(strOrgJunmun,			msg.orgjunmun);				//원전문일련번호 
		// The deposit bank, account, amount, status, recipient name, filler and message fields are
		// only filled in the reply, so the request sends spaces of widths 2, 16, 13, 1, 30, 98 and
		// 50.
		msg.assignString(utilCommon.fillSpace(2),				msg.ipkmbank);				// 입금은행 
		msg.assignString(utilCommon.fillSpace(16), 				msg.ipkmaccount);  				//입금계좌 
		msg.assignString(utilCommon.fillSpace(13), 				msg.icheamt); 	   				//송금금액 
		msg.assignString(utilCommon.fillSpace(1),  				msg.status);       				//처리상태 
		msg.assignString(utilCommon.fillSpace(30), 				msg.recvname);					//수취인명 
		msg.assignString(utilCommon.fillSpace(98), 				msg.filler);					//FILLER 
		msg.assignString(utilCommon.fillSpace(50), 				msg.msg);       				//메시지 
			
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"<<<<<<<<<<<<<<< 송금처리결과조회전문생성 >>>>>>>>>>>>>>>");

		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"================= 공통부 =================");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[LENGTH]        = [0400]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[거래일자]      = ["+strTranDate		+"]");  
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[거래시간]      = ["+strTranTime		+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[전문일련번호]  = ["+strJunmunNo		+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[전문종류]      = [0200]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[거래코드]      = [6170]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[응답코드]      = ["+utilCommon.fillSpace(4)+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[몰코드]        = ["+strMallCode		+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[공급업체코드]  = ["+strSubMallCode	+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[은행코드]      = ["+strBankCode		+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[텔라]          = ["+utilCommon.fillSpace(6)+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[FILLER]        = ["+utilCommon.fillSpace(37)+"]");

		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"================= 개별부 =================");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[원거래일자]     = ["+strOrgTranDate	+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[원전문일련번호] = ["+strOrgJunmun	+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[입금은행]       = ["+utilCommon.fillSpace(2)+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[입금계좌]       = ["+utilCommon.fillSpace(16)+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[송금금액]       = ["+utilCommon.fillSpace(13)+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[처리상태]       = ["+utilCommon.fillSpace(1)+"]");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[수취인명]       = ["+utilCommon.fillSpace(30)+"]");  
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[FILLER]        = ["+utilCommon.fillSpace(98)+"]");  
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[메시지]        = ["+utilCommon.fillSpace(50)+"]");

		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"<<<<<<<<<<<<<<< 송금처리결과조회전문생성 >>>>>>>>>>>>>>>");

		// 전문을 바이트 배열로 변환하여 공백으로 채운 송신 버퍼에 복사
		sendData = msg.toByteArray();

		// Padding with spaces first means every byte after the message is a space rather than
		// zero.
		for( int i = 0 ; i < data.length ; i++ )
			data[i] = (byte) ' ';

		// If the message were longer than 1024 bytes, arraycopy would throw and the catch below
		// would report it as E001.
		System.arraycopy(sendData, 0, data, 0, sendData.length);

	}catch(Exception e){
			htArg.put("strRCode"	,"E001");
			htArg.put("strBankCode"	,"00");
		
			htArg.put("strErrMsg"	,"전문생성오류입니다. 관리자에게 문의하여 주십시오."); 

			utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doSendIcheInfo()] Exception ==> "+e.getMessage());
			if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doSendIcheInfo()] Leave ...");
			throw e;
	}

	//발송
	try{
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doSendIcheInfo()] Send to Biz Try ...");
		
		// The log shows only sendData, without the trailing space padding that is actually sent.
		utilLogger.junmunLog(m_LOG_FILE_ROOT, m_LOG_FILE_NAME,"[DCATranMake6170]-[doSendIcheInfo()] Web ===> Biz ["+new String(sendData)+"]");

		// The encrypted send uses the key the socket was built with in doTransService.
		if (m_ENCRYPTION)
		{
			clientSocket.send_Encript(data);
		}
		else
		{
			clientSocket.send(data);
		}
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doSendIcheInfo()] Send to Biz Success ...");
		if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doSendIcheInfo()] Leave ...");
	}catch(Exception e){
			htArg.put("strRCode"	,"E002");
			htArg.put("strBankCode"	,"00");
		
			htArg.put("strErrMsg"	,"Biz Server로 송신 실패. 잠시후 다시 시도하세요."); 

			utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doSendIcheInfo()] Exception ==> "+e);
			if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doSendIcheInfo()] Leave ...");
			throw e;
	}
    }
    
	/**
	* 설정 파일을 읽고 Biz서버에 접속하여 송금처리결과조회 전문을 송수신한다.
	*/
	public void doTransService(Hashtable arg, String ServerConfFile) throws Exception
    {

	// Stored before anything else so every later catch block can record its error code in the
	// caller's map.
	htArg			= arg;
		
	try{
		Properties prop = new Properties();
		
		// The stream is closed in the finally even when load fails; the failure still reaches the
		// outer catch as F001.
		FileInputStream fmap = new FileInputStream(ServerConfFile);
		
		try{
			prop.load(fmap);
		}finally{
			fmap.close();
		}

        System.out.println(ServerConfFile+" 읽어들이기 시작...");

		m_LISTEN_SERVER_IP 		= prop.getProperty("LISTEN_ACCOUNT_SERVER");
		// A missing or non-numeric port makes parseInt throw, which is reported as F001.
		m_LISTEN_SERVER_PORT 	= Integer.parseInt(prop.getProperty("LISTEN_ACCOUNT_PORT"));
		m_MALL_CODE 			= prop.getProperty("MALL_CODE");
		m_SUB_MALL_CODE 		= prop.getProperty("SUB_MALL_CODE");
		m_CUSTOM_NAME 			= prop.getProperty("CUSTOM_NAME");
		// Concatenates the current date and time strings and drops the first character.
		m_CUSTOM_NO 			= (utilCommon.getDate()+utilCommon.getTime_HHmmss()).substring(1);
		m_ORDER_COUNT			= prop.getProperty("ORDER_COUNT");
		m_BANK_CODE 			= prop.getProperty("BANK_CODE");
		m_ZONE_CODE 			= prop.getProperty("ZONE_CODE");
		String strDebug 		= prop.getProperty("DEBUG");
		String strEncription 	= prop.getProperty("ENCRYPTION");
		m_LOG_FILE_ROOT 		= prop.getProperty("LOG_FILE_ROOT");

		// Only the exact value ON, ignoring surrounding spaces, enables the flag; a missing DEBUG
		// or ENCRYPTION property makes trim throw, which is reported as F001.
		if( strDebug.trim().equals("ON") ) 
			m_DEBUG = true;

		if( strEncription.trim().equals("ON") )
			m_ENCRYPTION = true;


		System.out.println(ServerConfFile+" 읽어들이기 끝...");
		System.out.println("SERVER IP     : "+m_LISTEN_SERVER_IP);
		System.out.println("SERVER PORT   : "+m_LISTEN_SERVER_PORT);
		System.out.println("MALL_CODE     : "+m_MALL_CODE);
		System.out.println("SUB_MALL_CODE : "+m_SUB_MALL_CODE);
		System.out.println("CUSTOM_NAME   : "+m_CUSTOM_NAME);
		System.out.println("CUSTOM_NO     : "+m_CUSTOM_NO);
		System.out.println("ORDER_COUNT   : "+m_ORDER_COUNT);
		System.out.println("BANK_CODE     : "+m_BANK_CODE);
		System.out.println("ZONE_CODE     : "+m_ZONE_CODE);
		System.out.println("DEBUG         : "+strDebug);
		System.out.println("ENCRYPTION    : "+strEncription);
		System.out.println("LOG 파일 경로 : "+m_LOG_FILE_ROOT);

	}catch(Exception e){
			htArg.put("strRCode","F001");
			htArg.put("strBankCode","00");
			
			htArg.put("strErrMsg",ServerConfFile+"(을)를 읽는 중 에러 발생"); 

			utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doTransService()] Read Properties Exception ==> "+e.getMessage());

			throw e;
	}

		// A new key is generated on each doTransService call, before the socket is opened, because
		// the encrypted constructor needs it.
		if( m_ENCRYPTION )
		{
			//SEED Key 생성
			try
			{
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doTransService()] SEED KeyGenerate Try...");

				SEEDKeyGenerator keyGen= new SEEDKeyGenerator();

				// engineInit must run before engineGenerateKey on the same generator.
				keyGen.engineInit();
				m_bSecKey = keyGen.engineGenerateKey();

				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doTransService()] SEED KeyGenerate Success["+m_bSecKey+"]...");
			}
			catch(Exception e)
			{
				htArg.put("strRCode","K001");
				htArg.put("strBankCode","00");
				
				htArg.put("strErrMsg","암호화 KEY 생성 중 오류 발생."); 
				utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doTransService()] SEED KeyGenerate Exception ==> "+e.getMessage());

				throw e;
			}	
		}
	

		//Biz서버와 Socket Connection
		try{	
			// 03. Biz Server와 Socket Connection 
			if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake]-[doTransService()] Socket Connection Try ...("+m_LISTEN_SERVER_IP+":"+m_LISTEN_SERVER_PORT+")");
            if (m_ENCRYPTION)
            {
                // The encrypted socket receives the key so that read_Encript and send_Encript can
                // use it later.
                clientSocket = new utilSocket(m_LISTEN_SERVER_IP, m_LISTEN_SERVER_PORT, m_bSecKey, m_DEBUG, m_LOG_FILE_ROOT);		 					
            }
            else
            {
                clientSocket = new utilSocket(m_LISTEN_SERVER_IP, m_LISTEN_SERVER_PORT, m_DEBUG, m_LOG_FILE_ROOT);             
            }            	
			if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake]-[doTransService()] Socket Connection Success ...");

			// Passes 10*1000 = 10000 to setTimeout, bounding the blocking read in doRecvIcheInfo.
			clientSocket.setTimeout(10*1000);
			
		}catch(Exception e){
			htArg.put("strRCode","S001");
			htArg.put("strBankCode","00");
			
			htArg.put("strErrMsg","Biz Server Socket 연결 실패. 잠시후 다시 시도하세요."); 

			utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doTransService()] Socket Connection Exception ==> "+e.getMessage());

			throw e;
		}
		
		
		// Send and receive run in this order on one connection; the reply is read only after the
		// request has gone out.
		try{	
			// 송금처리결과조회 전문 송신
			doSendIcheInfo();
			
			// 송금처리결과조회 전문 수신
			doRecvIcheInfo();
			
		}catch(Exception e){
			throw e;
		}finally{

			// The socket is released even when send or receive throws; errors while closing are
			// swallowed so they cannot replace the original exception.
			try{
				// 03. Biz Server와 Socket Close
				if( m_DEBUG ) utilLogger.log(m_LOG_FILE_ROOT,"[DCATranMake6170]-[doTransService()] Socket close ...");
				clientSocket.finalize();
			}catch(Exception e){
			}
		}
	}



	/** 
	*
	* 전문일련번호를 생성한다.
	* @return String
	*/
	public synchronized String makeJunmunNo() 
	{
		// The time is formatted for a fixed offset of 9 hours from UTC, so the serial does not
		// depend on the server's default time zone.
		DateFormat fmt1 = new SimpleDateFormat("HHmmss");
		fmt1.setTimeZone(new SimpleTimeZone(9 * 60 * 60 * 1000, "KST"));

		Date d = new Date();
		String strTime= fmt1.format(d);
		String strMilliTime = Long.toString( d.getTime() );
		// One random digit from 0 to 9.
		String randomNo=		Integer.toString((int) Math.floor(Math.random() * 10));

		try{
		// synchronized plus a 10 ms pause keeps concurrent calls on one instance in sequence and
		// makes consecutive calls see different millisecond values; an interruption is only
		// logged.
		Thread.sleep(10);
		}catch(InterruptedException ie){		
		System.out.println("[DCATranMake6170]-[makeJunmunNo()] InterruptedException ==> "+ie);				
		utilLogger.log( m_LOG_FILE_ROOT, "[DCATranMake6170]-[makeJunmunNo()] InterruptedException ==> "+ie );
		}

		// Builds a 12-character serial: for time 143015 and millis 1234567890123, substring(6,11)
		// is 78901, and with random digit 4 the result is 143015789014.
		strTime = strTime+strMilliTime.substring(6,11)+randomNo; // 시각 + 밀리초 일부 + 난수 한 자리
		
		return strTime; 
	}

    
}
