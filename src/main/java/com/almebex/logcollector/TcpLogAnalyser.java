package com.almebex.logcollector;

import com.almebex.rpc.Client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TcpLogAnalyser
 * Split each log message to tocken and
 * record them to componentToHost and hostToComponent
 * as map or list.
 */
public class TcpLogAnalyser {

    //Debug mode, if in the debug mode, there will be more infomation printed
    //to RPCLog.
    public static boolean isDebug = false;

    //The size of each buffer from the TCP.
    public static int bufLen = 100;

    //The MAX buffer length,
    //when parsing Byte to String needs to know the MAX length of one buffer.
    public static int MAXBUFFERLENGTH = 2000;

    //The regexes used to parse the message.
    private static String[] regexs = {
            "application_([0-9]*)_([0-9]*)",
            "appattempt_([0-9]*)_([0-9]*)_([0-9]*)",
            "container_([0-9]*)_([0-9]*)_([0-9]*)_([0-9]{6})",
            "job_([0-9]*)_([0-9]*)*",
            "task_([0-9]*)_([0-9]*)_([0-9]*)",
            "attempt_([0-9]*)_([0-9]*)_[mr]_([0-9]*)_([0-9]*)",
            "jvm_([0-9]*)_([0-9]*)_([0-9]*)",
            "blk_([0-9]*)_([0-9]*)",
            "[a-z0-9]{32}"
    };
    //The Pattern list used to do the match, using the regexs above.
    private static Pattern[] patterns = {
            Pattern.compile(regexs[0]),
            Pattern.compile(regexs[1]),
            Pattern.compile(regexs[2]),
            Pattern.compile(regexs[3]),
            Pattern.compile(regexs[4]),
            Pattern.compile(regexs[5]),
            Pattern.compile(regexs[6])
    };

    //Pattern used to detected the host-name in each message.
    private static Pattern hostPattern = Pattern.compile("hadoop\\d{2}");

    //Pattern used to detected the log message-body in the log sent by Logstash.
    private static Pattern messagePattern = Pattern.compile("\"message\":\"[\\S\\s]*?\"");

    /********
     * *****
     * 	The 2 public data structures below record state info of the cloud,
     * 	and are updated by each upcoming log.
     */
    //Compiled patterns keyed by their regex, filled by init.
    private static Map<String, Pattern> regexToPattern = new ConcurrentHashMap<>();
    //Accept the component-token in the log message, and will return the host-name associated with this token.
    public static volatile Map<String, String> componentToHost = new ConcurrentHashMap<>();
    //Hash the tokens by host.
    //Will been used to do partition, the minimal partition element is the token under one host,
    //As the failure/error propagate, those tokens will easily interact with each other, so do them together.
    public static volatile Map<String, List<String>> hostToComponent = new ConcurrentHashMap<>();

    /********
     * *****
     * 	Some Flag idicate that if this class has been fully initialized.
     */
    public static boolean inited = false;

    //How many temporary groups have been named, so that a new one never takes the name of one still held.
    private static int tempCount = 0;

    /**
     * init
     * Compile every regex into regexToPattern once.
     */
    public static void init() {
        // Not synchronized. inited is set before the map is filled, so a concurrent caller can see
        // an incomplete map.
        if (inited) return;
        inited = true;
        for (String regex : regexs) {
            regexToPattern.put(regex, Pattern.compile(regex));
        }
    }

    /**
     * analyseLog
     * Parse the input raw log message, and splite it to tokens.
     * Then calling moveComponentListToHost to record the mapping info.
     * @param inRawLog String the raw log message sent by Logstash.
     */
    public static void analyseLog(String inRawLog) throws RemoteException {
        if (!inited) init();
        String hostname = null;
        String inLog = null;//inLog is the message part cut out of the raw log.
        List<String> componentlist = new ArrayList<>();//collect tokens here.
        // The lazy match stops at the first quote after "message":", including an escaped one, so
        // such a message is cut short. The match keeps the "message":" prefix.
        Matcher messagem = messagePattern.matcher(inRawLog);
        if (messagem.find()) {
            inLog = inRawLog.substring(messagem.start(), messagem.end());
        } else {
            return;
        }
        // Takes the first "hadoop" plus two digits, e.g. "hadoop07"; "hadoop123" yields
        // "hadoop12".
        Matcher hostm = hostPattern.matcher(inLog);
        if (hostm.find()) {
            hostname = inLog.substring(hostm.start(), hostm.end());
        }
        // Only the patterns array is used here, not regexToPattern.
        for (Pattern pattern : patterns) {
            Matcher m = pattern.matcher(inLog);
            while (m.find()) {
                if (isDebug && hostname != null)
                    Client.RPCLog("\n|analyseLogf|inLog|m.find|hostName|"+hostname+"|");
                if (isDebug) {
                    Client.RPCLog("|analyseLogf|hostName|"+hostname+"|");
                    Client.RPCLog("|analyseLogf|inLog|m.find|component|"+inLog.substring(m.start(), m.end())+"|");
                }
                // Tokens already bound to a host named hadoop... stay put. Tokens in a temp group
                // are kept in the list so they can be moved.
                if (componentToHost.containsKey(inLog.substring(m.start(), m.end())) && componentToHost.get(inLog.substring(m.start(), m.end())).startsWith("hadoop")) {
                    continue;
                }
                componentlist.add(inLog.substring(m.start(), m.end()));
            }
        }
        // Without a host, a list of zero or one token links nothing and is dropped.
        if (hostname != null) {// if get the hostName,j just add it to the map
            moveComponentListToHost(componentlist, hostname);
        } else {
            if (componentlist.size() > 1) {
                expandComponentList(componentlist);
            }

        }
    }

    /**
     * expandComponentList
     * When parsing the tokens and record them to maps.
     * Each token may be already be recorded, in the map, which is been alias-ed.
     * So, we start to expand the list of recorded tokens here.
     * @param componentlist List<String> a list of tokens of one message.
     */
    private static void expandComponentList(List<String> componentlist) throws RemoteException {
        // Uses the group of the last known token seen, stopping early at one bound to a hadoop
        // host. For example A(temp3), B(hadoop02), C gives hadoop02.
        String hostname = null;
        for (String component: componentlist) {
            if (!componentToHost.containsKey(component)) {
                continue;
            }
            hostname = componentToHost.get(component);
            if (hostname.startsWith("hadoop")) {
                break;
            }
        }
        if (hostname == null) {
            // The counter only grows, so a temp name is never reused. Not synchronized.
            hostname = "temp"+tempCount++;
        }
        moveComponentListToHost(componentlist, hostname);
    }

    /**
     * moveComponentListToHost
     * Record the token and it's relation in the data structures.
     * For the componentToHost, simply record it.
     * For the hostToComponent, collect all the tokens that have same relaction.
     * And Remove those from the old list to the new list, Which works like merging.
     * @param componentlist List<String> a list of tokens of one message.
     * @param hostname String the host-name where the tokens are at
     */
    private static void moveComponentListToHost(List<String> componentlist, String hostname) throws RemoteException {
        // The check and the put are separate steps, so they are not atomic.
        if (!hostToComponent.containsKey(hostname)) hostToComponent.put(hostname, new ArrayList<>());
        List<String> targetList = hostToComponent.get(hostname);
        for (String component: componentlist) {
            if (!componentToHost.containsKey(component)) {
                componentToHost.put(component, hostname);
                if (!targetList.contains(component)) targetList.add(component);
            } else {
                if (componentToHost.get(component).equals(hostname)) continue;
                // The token belongs to another group, so that whole group merges into the target
                // and its key is removed. For example, X in temp1 = [X, Y] moving to hadoop03
                // rebinds X and Y to hadoop03 and drops temp1.
                List<String> tempList = hostToComponent.get(componentToHost.get(component));
                String oldlistkey = componentToHost.get(component);
                Client.RPCLog("----------"+hostname);
                for (String tempcomponent: tempList) {
                    Client.RPCLog("XXXXXX"+tempcomponent);
                    componentToHost.remove(tempcomponent);
                    componentToHost.put(tempcomponent, hostname);
                    if (!targetList.contains(tempcomponent)) {
                        targetList.add(tempcomponent);
                    }
                }
                hostToComponent.remove(oldlistkey);
            }
        }
    }

    /**
     * printAllHostToComponent
     * Used to print the relation maintained by TcpLogAnalyser.
     * Will also send the relation to client by RPC.
     * Mainly used to see the current detected tokens.
     */
    public static void printAllHostToComponent() throws RemoteException {
        for (Map.Entry<String, List<String>> entrys: hostToComponent.entrySet()) {
            Client.RPCLog(entrys.getKey()+" : [ ");
            for (String entry: entrys.getValue()) {
                Client.RPCLog(entry+" , ");
            }
            Client.RPCLog(" ] ");
        }
    }

    /**
     * getComponentToHost
     * From the componentToHost, get a single tuple based on the input token.
     * @param component String
     * @return String the corresponding host-name.
     */
    public static String getComponentToHost(String component) throws RemoteException {
        String ret = "";
        // Every lookup also sends the whole mapping by RPC.
        printAllHostToComponent();
        if (componentToHost.containsKey(component)) {
            ret = componentToHost.get(component);
        }
        if (isDebug)
            Client.RPCLog("|analyseLogf|getComponentToHost|"+component+"|host|"+ret+"|");
        // Empty string when the token is unknown.
        return ret;
    }

    /**
     * getAllHostToComponent
     * Similar to printAllHostToComponent,
     * while not printing the partitions out but returning it as a string.
     * @return String the partitions, one host per line.
     */
    public static String getAllHostToComponent() {
        StringBuffer ret = new StringBuffer();
        for (Map.Entry<String, List<String>> entrys: hostToComponent.entrySet()) {
            ret.append(entrys.getKey()+" : [ ");
            for (String entry: entrys.getValue()) {
                ret.append(entry+" , ");
            }
            // Example line: "h : [ a , b ,  ] ".
            ret.append(" ] "+"\n");
        }
        return ret.toString();
    }


}
