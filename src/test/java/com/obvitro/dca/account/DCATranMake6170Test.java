/*
 * Runs DCATranMake6170.doTransService end to end against a fake peer that listens on a free
 * loopback port on a worker thread. Each test writes a settings file into a per-test temp folder
 * and then calls the service from the test thread. The peer's Future hands back the raw request
 * bytes for layout checks, and the caller's Hashtable is checked for the parsed reply or the error
 * fields. Plain frames are 1024 bytes, and encrypted ones are the same frame through SEED.
 */
package com.obvitro.dca.account;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obvitro.dcaIche.cipher.Cipher;
import com.obvitro.dcaIche.cipher.SEED;
import com.obvitro.dcaIche.cipher.SEEDKeyGenerator;

/**
 * doTransService against a loopback peer on a free port; the settings file lies in a temp folder.
 */
class DCATranMake6170Test {

    /**
     * JUnit creates a fresh folder for each test, so settings and log files never carry over
     * between tests.
     */
    @TempDir
    Path dir;

    private ServerSocket server;
    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    @BeforeEach
    void listen() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection each peer accepts.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    @AfterEach
    void close() throws IOException {
        // Closing the listener first makes a peer still blocked in accept fail, so shutdownNow
        // does not leave it hanging.
        server.close();
        pool.shutdownNow();
    }

    /**
     * The port comes in as a whole line, so passing "" leaves LISTEN_ACCOUNT_PORT out of the file.
     * Each call rewrites the same file.
     */
    private String settings(String port, String encryption) throws IOException {
        File file = dir.resolve("account.properties").toFile();
        String text = "LISTEN_ACCOUNT_SERVER=127.0.0.1\n" + port
                    + "MALL_CODE=MALL0001\nSUB_MALL_CODE=SUB01\nCUSTOM_NAME=TESTSHOP\nORDER_COUNT=1\n"
                    + "BANK_CODE=04\nZONE_CODE=01\nDEBUG=ON\nENCRYPTION=" + encryption + "\n"
                    + "LOG_FILE_ROOT=" + dir.resolve("logs") + "\n";
        Files.write(file.toPath(), text.getBytes("US-ASCII"));
        return file.getPath();
    }

    private String settings(String encryption) throws IOException {
        return settings("LISTEN_ACCOUNT_PORT=" + server.getLocalPort() + "\n", encryption);
    }

    /**
     * The date and number end up next to each other, as "20261201093015012347", at offsets 100 to
     * 120 of the request.
     */
    private static Hashtable<String, Object> inquiry() {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        table.put("strOrgTranDate", "20261201");
        table.put("strOrgJunmun", "093015012347");
        return table;
    }

    /**
     * Pads on the right with spaces to n, and never cuts: pad("DONE", 50) gives DONE followed by
     * 46 spaces.
     */
    private static String pad(String s, int n) {
        return String.format("%-" + n + "s", s);
    }

    /**
     * A new generator is made on each call, so the encrypted test only passes if this key matches
     * the one the service uses.
     */
    private static byte[] seed(int mode, byte[] data) throws Exception {
        SEEDKeyGenerator keyGen = new SEEDKeyGenerator();
        keyGen.engineInit();
        Cipher cipher = new SEED();
        cipher.init(mode, keyGen.engineGenerateKey());
        return cipher.doFinal(data);
    }

    // the Biz server's answer to a plain request: a found remittance, as a 1024-byte frame
    private static byte[] answer(byte[] request) {
        // Only the 330-byte message is read; the rest of the 1024-byte frame is padding.
        String req = new String(request, 0, 330);
        // Lengths are 30 + 12 + 78 + 2 + 16 + 13 + 1 + 30 + 98 + 50 = 330. The header and the
        // original date and number (42 to 120) are echoed back with type 0210 and result 0000.
        return pad(req.substring(0, 30) + "0210" + "6170" + "0000" + req.substring(42, 120)
                   + "04" + "1234567890123456" + "0000000150000" + "1" + pad("HONG GILDONG", 30)
                   + pad("", 98) + pad("DONE", 50), 1024).getBytes();
    }

    /** Takes one connection, reads frameLen bytes, writes the answer (none: just closes). */
    private Future<byte[]> peer(int frameLen, Function<byte[], byte[]> answer) {
        // The peer runs on the pool thread because doTransService blocks the test thread.
        // Future.get rethrows the peer's assertion failures.
        return pool.submit(() -> {
            try (Socket s = server.accept()) {
                // With a 20-second timeout, a request shorter than frameLen fails the test instead
                // of hanging it.
                s.setSoTimeout(20000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] frame = new byte[frameLen];
                in.readFully(frame);
                byte[] reply = answer.apply(frame);
                // A null answer closes without replying, which the error test uses to make the
                // receive step fail.
                if (reply != null) {
                    s.getOutputStream().write(reply);
                    // read only returns -1 once the service closes its side, and any extra byte
                    // means the request was longer than one frame.
                    assertEquals(-1, in.read(), "the request was longer than " + frameLen + " bytes");
                }
                return frame;
            }
        });
    }

    /**
     * The request must be one 1024-byte frame with spaces after the 330-byte message.
     */
    private static void assertRequest(String sent) {
        assertEquals(1024, sent.length());
        assertEquals("0330", sent.substring(0, 4));
        assertEquals("0200", sent.substring(30, 34));
        assertEquals("6170", sent.substring(34, 38));
        assertEquals("20261201093015012347", sent.substring(100, 120));
        assertEquals(pad("", 1024 - 330), sent.substring(330));
    }

    private static void assertReply(Hashtable<String, Object> table) {
        assertEquals("0000", table.get("strRCode"));
        assertEquals("1234567890123456", table.get("strIpkmAccount"));
        assertEquals("0000000150000", table.get("strIcheAmt"));
        assertEquals(pad("HONG GILDONG", 30), table.get("strRecvName"));
        assertEquals(pad("DONE", 50), table.get("strMsg"));
        // This is the text expected for result code 0000.
        assertEquals("정상응답", table.get("strErrMsg"));
    }

    @Test
    void plainInquiryAnswersIntoTheTableAndTheMessageLog() throws Exception {
        Hashtable<String, Object> table = inquiry();
        Future<byte[]> peer = peer(1024, DCATranMake6170Test::answer);

        new DCATranMake6170().doTransService(table, settings("OFF"));

        // get waits for the peer and gives back exactly the bytes it read.
        String sent = new String(peer.get());
        assertRequest(sent);
        assertReply(table);
        // Only the message log's name starts with ACCOUNT; the plain server log is named
        // yyyyMMdd.log.
        File[] logs = dir.resolve("logs").toFile().listFiles((d, name) -> name.startsWith("ACCOUNT"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        // The log records the 330-byte message, not the padded frame.
        assertTrue(log.contains("Web ===> Biz [" + sent.substring(0, 330) + "]"), log);
    }

    @Test
    void encryptedInquiryTravelsAs1040ByteSeedFrames() throws Exception {
        Hashtable<String, Object> table = inquiry();
        // 1024 is a multiple of 16, so PKCS5 adds a whole pad block and the frame is 1040 bytes.
        // The answer is encrypted back to 1040 bytes as well.
        Future<byte[]> peer = peer(1040, request -> {
            try {
                return seed(Cipher.ENCRYPT_MODE, answer(seed(Cipher.DECRYPT_MODE, request)));
            } catch (Exception e) {
                // Function cannot throw checked exceptions, so cipher failures are wrapped.
                throw new IllegalStateException(e);
            }
        });

        new DCATranMake6170().doTransService(table, settings("ON"));

        assertRequest(new String(seed(Cipher.DECRYPT_MODE, peer.get())));
        assertReply(table);
    }

    @Test
    void errorsReachTheCallersTableAndThrow() throws Exception {
        Hashtable<String, Object> noPort = inquiry();
        // With no port line the settings step fails, giving F001.
        assertThrows(Exception.class, () -> new DCATranMake6170().doTransService(noPort, settings("", "OFF")));
        assertEquals("F001", noPort.get("strRCode"));

        Hashtable<String, Object> noServer = inquiry();
        String file = settings("OFF");
        // The settings are written with the old port, and then the listener is closed so the
        // connect is refused, giving S001.
        server.close();
        assertThrows(Exception.class, () -> new DCATranMake6170().doTransService(noServer, file));
        assertEquals("S001", noServer.get("strRCode"));

        // Opens a new listener on a new port; settings("OFF") below reads that new port.
        listen();
        Hashtable<String, Object> noAnswer = inquiry();
        Future<byte[]> peer = peer(1024, request -> null);
        assertThrows(Exception.class, () -> new DCATranMake6170().doTransService(noAnswer, settings("OFF")));
        assertTrue(((String) noAnswer.get("strErrMsg")).startsWith("Receive Error"), (String) noAnswer.get("strErrMsg"));
        // The request still arrived whole even though no answer came back.
        assertRequest(new String(peer.get()));
    }
}
