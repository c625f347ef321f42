package com.almebex.logcollector;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;

/**
 * TcpLogReceiver
 * Used to receive the data stream from Logstash.
 * The TcpLogReceiver will setup a TCP Sever. --> blockingqueue <-- the TcpLogParser will take bufs from the queue.
 * Then, the byte will be parsed as a String.
 * And call analyer to split, parse, record log info/relations to remote Client by RPC calls.
 */
public class TcpLogReceiver implements Runnable {

    //The port the server listens on.
    private static String port;
    //Debug mode, if in the debug mode, there will be more infomation printed
    //to RPCLog.
    public static boolean isDebug = false;
    //Mainly used to exit peacefully.
    public static boolean shoudExit = false;

    //The size of each buffer from the TCP.
    public static int bufLen = 100;

    //Buffer queue where data filled by TCP client.
    private final BlockingQueue<byte[]> blockingQueue;

    //The MAX buffer length,
    //when parsing Byte to String needs to know the MAX length of one buffer.
    public static int MAXBUFFERLENGTH = 2000;

    //A server socket instance, which will be exchanged between threads.
    public ServerSocket serversock;


    /**
     * TcpLogReceiver
     * The construction, with the port where there will be server sock as it's server.
     *
     * @param port The port where the sever listens.
     */
    public TcpLogReceiver(String port, BlockingQueue<byte[]> blockingQueue) {
        // port is static, so the last constructed receiver sets it for all, and main reads it.
        this.port = port;
        this.blockingQueue = blockingQueue;
    }

    public TcpLogReceiver(String port, BlockingQueue<byte[]> blockingQueue, boolean isDebug) {
        this.port = port;
        // Sets the static flag shared by every receiver.
        this.isDebug = isDebug;
        this.blockingQueue = blockingQueue;
    }

    public TcpLogReceiver(String port, BlockingQueue<byte[]> blockingQueue, int bufLen) {
        this.port = port;
        this.bufLen = bufLen;
        this.blockingQueue = blockingQueue;
    }


    /**
     * main test
     */
    public static void main(String[] args) throws IOException {

        BlockingQueue<byte[]> blockingQueue = new LinkedBlockingQueue<>();

        TcpLogReceiver tcpLogReceiver = new TcpLogReceiver("7754", blockingQueue, true);
        // Must be set before the thread starts, because run accepts on it.
        tcpLogReceiver.serversock = new ServerSocket(Integer.parseInt(port));
        System.out.println("tcpLogReceiver Test Ready");

        Thread tcpLogReceiverThread = new Thread(tcpLogReceiver);
        tcpLogReceiverThread.start();
        System.out.println("tcpLogReceiver Test Running");

        TcpLogParser tcpLogParser = new TcpLogParser(blockingQueue, isDebug);
        Thread tcpLogParserThread = new Thread(tcpLogParser);
        tcpLogParserThread.start();
        System.out.println("tcpLogParser Test Running");
        try {
            System.out.println("tcpLogParser Test Sleeping");
            Thread.sleep(150000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Order: the flag, then the interrupt that frees take, then closing the socket so accept
        // throws.
        tcpLogParser.shouldStop = true;
        tcpLogParserThread.interrupt();
        tcpLogReceiver.shutdown();
        System.out.println("tcpLogParser Test Should Exit");
    }

    public void shutdown() {
        try {
            // Set before closing, so the accept failure counts as a normal exit.
            this.shoudExit = true;
            this.serversock.close();
            System.out.println("tcpLogReceiver Exit");
        } catch (IOException e) {
            System.out.println("Unable to close TCP server socket");
        }
    }

    /**
     * run
     * the entry point of the Thread.
     * Accepts clients and spawns a TcpClientHandler for each of them.
     */
    public void run() {

        try {
            System.out.println("TcpReportSource started on port " + port);

            while (true) {
                // Each client gets its own thread. The loop ends only on an IOException, such as
                // the socket being closed.
                Socket sock = serversock.accept();
                TcpClientHandler tcpHandler;
                tcpHandler = new TcpClientHandler(sock);
                tcpHandler.start();
            }
        } catch (IOException e) {
            if (!shoudExit) {
                System.out.println("Error while accepting a TCP client");
            }
        }
    }

    /**
     * TcpClientHandler
     * This class will be spawned by the thread above.
     * This will accept the TCP client, receive their bytes and put buffers in the blocking-queue,
     * each holding whole logs: the bytes of a log not yet whole wait at the start of the next buffer.
     */
    public class TcpClientHandler extends Thread {
        private Socket sock;

        public TcpClientHandler(Socket sock) {
            this.sock = sock;
        }

        public void run() {
            DataInputStream in;
            try {
                System.out.println("Starting TcpClientHandler for " + sock.getInetAddress() + ":" + sock.getPort());
                in = new DataInputStream(sock.getInputStream());
                // The first kept bytes are the unfinished tail of a log not yet queued.
                byte[] cbuf = new byte[MAXBUFFERLENGTH];
                int kept = 0;
                while (true) {
                    // kept is always below MAXBUFFERLENGTH here, so at least one byte is
                    // requested. At end of stream, kept bytes of an unfinished log are dropped.
                    int length = in.read(cbuf, kept, MAXBUFFERLENGTH - kept);
                    if (length < 0) {
                        return;
                    }
                    kept += length;
                    int end = 0;
                    // ISO-8859-1 maps each byte to one char, so match offsets are byte offsets
                    // into cbuf.
                    Matcher m = TcpLogParser.pattern.matcher(new String(cbuf, 0, kept, StandardCharsets.ISO_8859_1));
                    // end becomes the end of the last whole log in the buffer.
                    while (m.find()) {
                        end = m.end();
                    }
                    if (end == 0 && kept == MAXBUFFERLENGTH) {
                        // Such a log is queued in MAXBUFFERLENGTH pieces that the parser's regex
                        // cannot match.
                        end = kept;// no whole log fits in a buffer: it goes as it is
                    }
                    if (end > 0) {
                        // Always full length and zero after end, so byteToString stops at the
                        // first zero. A zero byte inside a log cuts it short.
                        byte[] whole = new byte[MAXBUFFERLENGTH];
                        System.arraycopy(cbuf, 0, whole, 0, end);
                        // put blocks while a bounded queue is full.
                        blockingQueue.put(whole);
                        kept -= end;
                        // Moves the leftover to the front. For example kept 1500 and end 1200 move
                        // 300 bytes, and the next read fills from offset 300.
                        System.arraycopy(cbuf, end, cbuf, 0, kept);
                    }
                }
            } catch (EOFException e) {
                System.out.println("Closing ReadReportsThread for " + sock.getInetAddress() + ":" + sock.getPort() + " normally (EOF)");
            } catch (Exception e) {
                System.out.println("Closing ReadReportsThread for " + sock.getInetAddress() + ":" + sock.getPort());
            } finally {
                try {
                    sock.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
