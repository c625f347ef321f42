package com.almebex.logcollector;

import com.almebex.rpc.Client;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TcpLogParser
 * The daemon thread, parse the buffers recorded in the blockingQueue.
 * Take them one by one, and call analyser's function to analyse them.
 */
public class TcpLogParser implements Runnable{

    //A blockingQueue where all the byte[] are inserted by the receiver.
    private BlockingQueue<byte[]> blockingQueue;

    private boolean isDebug = false;

    //The size of each buffer from the TCP.
    public static int bufLen = 100;

    //The MAX buffer length,
    //when parsing Byte to String needs to know the MAX length of one buffer.
    public static int MAXBUFFERLENGTH = 2000;

    /**
     * 	wholelines
     * 	a regex to get the message that Logstash scraped.
     * 	which will be parsed json-like.
     */
    public static String regex = "\\{\"path\":\"[\\S\\s]*?\",\"message\":\"[\\S\\s]*?\",\"@timestamp\":\"[\\S\\s]*?\",\"host\":\"[\\S\\s]*?\"\\}";
    //Compiled form of the regex above.
    public static Pattern pattern = Pattern.compile(regex);


    /* Used to tell the thread whether should exit the while loop in the run method.
    Can be set to true from other thread or function in order to terminate.
     */
    public volatile boolean shouldStop = false;

    //Counter for how many logs is already parsed.
    public static int logNumSum = 0;

    public TcpLogParser(BlockingQueue<byte[]> blockingQueue) {
        this.blockingQueue = blockingQueue;
    }

    public TcpLogParser(BlockingQueue<byte[]> blockingQueue, boolean isDebug) {
        this.blockingQueue = blockingQueue;
        this.isDebug = isDebug;
        // Sets the analyser's static flag, which affects every parser.
        TcpLogAnalyser.isDebug = isDebug;
    }

    @Override
    public void run() {
        //Polling from the blockingQueue that filled by tcpclient.
        while (!shouldStop) {
            try {
                // take blocks. An interrupt is printed, and the loop then rechecks shouldStop, so
                // stopping needs shouldStop set plus an interrupt or one more buffer.
                parseToAnalyser(byteToString(blockingQueue.take()));
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * parseToAnalyser
     * Update the counter, which will trigger the RPC Log.
     * @param bufString a byte[] from the server socket.
     */
    private void parseToAnalyser(String bufString) throws RemoteException {
        // Each whole object is analysed separately. The regex needs the keys in the order path,
        // message, @timestamp, host, with no spaces.
        Matcher m = pattern.matcher(bufString);
        while (m.find()) {
            TcpLogAnalyser.analyseLog(bufString.substring(m.start(), m.end()));
        }
        // Counts buffers, not the logs inside them. Not atomic; a line is sent every 200.
        logNumSum++;
        if (logNumSum % 200 == 0) {
            try {
                Client.RPCLog("Already parse "+logNumSum+" logs."+"(not thread safe)");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * byteToString
     * Convert one byte[] to String.
     * By converting each byte to char.
     * @param bbuf a byte[] from the blockingQueue.
     * @return String a log string.
     */
    public String byteToString(byte[] bbuf) {
        // Stops at the first zero byte or at MAXBUFFERLENGTH. bbuf must be that long or hold a
        // zero. Each byte maps to one char 0-255, so a multi-byte UTF-8 character becomes several
        // chars.
        char[] retChar = new char[MAXBUFFERLENGTH];
        int i = 0;
        for (i = 0; i < MAXBUFFERLENGTH; i++) {
            if (bbuf[i] == 0) {
                break;
            }
            retChar[i] = (char) (bbuf[i] & 0xff);
        }
        // Example: bytes 'a','b',0 give "ab".
        return String.valueOf(Arrays.copyOfRange(retChar, 0, i));
    }
}
