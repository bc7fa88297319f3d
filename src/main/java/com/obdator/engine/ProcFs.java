/*
 * Reads Linux /proc files and turns them into JSON: aggregate CPU tick counters with a usage
 * percentage, one process's state, CPU times, resident memory and thread count, system memory
 * totals, and the rows of the TCP, TCP6, UDP and UDP6 socket tables. Each text line is matched by
 * one of three RegexParser instances built once at class load, and named groups are then read back
 * from that parser's last match, so a match and its reads must not be interleaved with another use
 * of the same parser. The CPU reader keeps the previous sample in static fields, so usage appears
 * only from the second call on. Read and parse failures are swallowed, giving an empty or partial
 * result.
 */
package com.obdator.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProcFs {

    /**
     * False until the first successful /proc/stat parse; while false there is no earlier sample to
     * diff against, so no cpuUsagePercent is produced.
     */
    private static boolean cpuSampled = false;

    /**
     * Counters from the previous matched sample, overwritten at the end of each getCpuStats call
     * whose line matches.
     */
    private static long prevUser = 0;
    private static long prevNice = 0;
    private static long prevSystem = 0;
    private static long prevIdle = 0;
    private static long prevIowait = 0;
    private static long prevIrq = 0;
    private static long prevSoftirq = 0;

    /**
     * Built once; each parser keeps the matcher from its latest matches() call, and the get
     * methods read from that matcher.
     */
    private static final RegexParser cpuParser = createCpuParser();
    private static final RegexParser statParser = createStatParser();
    private static final RegexParser netParser = createNetParser();

    /**
     * Returns a JSON string with the seven counters from the aggregate cpu line and, from the
     * second successful call on, a usage percent for the span since the previous call; an
     * unreadable file or unmatched line gives "{}".
     */
    public static String getCpuStats() {
        JSONObject json = new JSONObject();
        try {
            File f = new File("/proc/stat");
            if (f.canRead() && f.exists()) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(f), 512);
                // Only the first line is read; it is the aggregate line, which starts with the cpu
                // label that cpuParser requires.
                String stats = bufferedReader.readLine();
                bufferedReader.close();

                if (stats != null && cpuParser.matches(stats)) {
                    long user = cpuParser.getLong("user", 0);
                    long nice = cpuParser.getLong("nice", 0);
                    long system = cpuParser.getLong("system", 0);
                    long idle = cpuParser.getLong("idle", 0);
                    long iowait = cpuParser.getLong("iowait", 0);
                    long irq = cpuParser.getLong("irq", 0);
                    long softirq = cpuParser.getLong("softirq", 0);

                    json.put("user", user);
                    json.put("nice", nice);
                    json.put("system", system);
                    json.put("idle", idle);
                    json.put("iowait", iowait);
                    json.put("irq", irq);
                    json.put("softirq", softirq);

                    if (cpuSampled) {
                        long currentSum = user + nice + system + idle + iowait + irq + softirq;
                        long prevSum = prevUser + prevNice + prevSystem + prevIdle + prevIowait + prevIrq + prevSoftirq;
                        // Example: a previous sum of 1000 and a current sum of 1200 give 200
                        // ticks; if idle grew by 151, 151*100/200 truncates to 75 and usage is 25.
                        long totalTicks = currentSum - prevSum;
                        // No ticks elapsed since the last sample: no usage can be computed.
                        if (totalTicks > 0) {
                            long idleTicks = idle - prevIdle;
                            long cpuUsagePercent = 100 - (idleTicks * 100 / totalTicks);
                            json.put("cpuUsagePercent", cpuUsagePercent);
                        }
                    }

                    // Store the info for next time...
                    cpuSampled = true;
                    prevUser = user;
                    prevNice = nice;
                    prevSystem = system;
                    prevIdle = idle;
                    prevIowait = iowait;
                    prevIrq = irq;
                    prevSoftirq = softirq;
                }
            }
        } catch (IOException | JSONException e) {
            // Do nothing --  we just return empty data in this case...
        }

        return json.toString();
    }

    /**
     * Returns JSON with the state name, raw utime and stime, resident size and thread count for
     * one process, or "{}" when the stat file is missing, unreadable or does not match.
     */
    public static String getProcessStats(int pid) {
        JSONObject json = new JSONObject();

        File file = new File("/proc/" + pid + "/stat");
        if (file.canRead() && file.exists()) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file), 512);
                String line = bufferedReader.readLine();
                bufferedReader.close();

                if (line != null && statParser.matches(line)) {
                    // The defaults apply only to field names never added to statParser; every name
                    // read here is added, so a matched line always supplies the value.
                    String state = statParser.getString("state", "X");
                    long utime = statParser.getLong("utime", -1);
                    long stime = statParser.getLong("stime", -1);
                    // The rss column is multiplied by 4 and stored as kilobytes under
                    // memResidentKb.
                    long rssKb = statParser.getLong("rss", -1) * 4;

                    json.put("memResidentKb", rssKb);
                    json.put("state", describeState(state));
                    json.put("utime", utime);
                    json.put("stime", stime);
                    // Counted from the task directory, not from the stat line.
                    json.put("threadCount", getThreadCount(pid));
                }
            } catch (IOException | JSONException e) {
                // Do nothing --  we just return empty data in this case...
            }
        }

        return json.toString();
    }

    /**
     * Returns the entry names of the process's task directory as strings, one per thread; a
     * missing or unreadable directory makes listFiles return null, which gives an empty array.
     */
    public static JSONArray getThreadIds(int pid) {
        JSONArray threads = new JSONArray();
        File folder = new File("/proc/" + pid + "/task");
        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File f : listOfFiles) {
                threads.put(f.getName());
            }
        }

        return threads;
    }

    public static int getThreadCount(int pid) {
        JSONArray temp = getThreadIds(pid);
        return temp.length();
    }

    /**
     * Scans every line of /proc/meminfo and keeps four values; a key absent from the file is left
     * out of the JSON.
     */
    public static String getMemInfo() {
        JSONObject json = new JSONObject();

        final File f = new File("/proc/meminfo");
        if (f.canRead() && f.exists()) {
            try {
                FileReader fr = new FileReader(f);
                BufferedReader bufferedReader = new BufferedReader(fr, 512);

                String line = bufferedReader.readLine();
                while (line != null) {
                    // startsWith anchors at the line start, so a line such as SwapCached: is not
                    // taken for Cached:.
                    if (line.startsWith("MemTotal: ")) {
                        json.put("totalKb", parseDigits(line));
                    } else if (line.startsWith("MemFree: ")) {
                        json.put("freeKb", parseDigits(line));
                    } else if (line.startsWith("Cached: ")) {
                        json.put("cachedKb", parseDigits(line));
                    } else if (line.startsWith("Buffers: ")) {
                        json.put("buffersKb", parseDigits(line));
                    }

                    line = bufferedReader.readLine();
                }
                bufferedReader.close();
            } catch (IOException e) {
            } catch (JSONException j) {
            }
        }
        return json.toString();
    }

    /**
     * Concatenates every decimal digit in the line and parses the result, so "MemTotal:  3852340
     * kB" gives 3852340; a line with no digits, or with more than an int can hold, gives 0.
     */
    private static int parseDigits(String input) {
        int output;

        try {
            StringBuilder nstr = new StringBuilder();
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                if ("0123456789".indexOf(c) >= 0) {
                    nstr.append(c);
                }
            }
            output = Integer.parseInt(nstr.toString());
        } catch (Exception e) {
            output = 0;
        }

        return output;
    }

    /**
     * Maps a one-letter process state to a word, ignoring case; any other letter gives Unknown.
     */
    private static String describeState(String state) {
        return state.equalsIgnoreCase("R") ? "Running" :
                state.equalsIgnoreCase("S") ? "Sleeping" :
                        state.equalsIgnoreCase("D") ? "Disk wait" :
                                state.equalsIgnoreCase("Z") ? "Zombie" :
                                        state.equalsIgnoreCase("T") ? "Stopped" :
                                                state.equalsIgnoreCase("W") ? "Paging" : "Unknown";
    }

    /**
     * Retrieves all the connection info reported by the kernel, aggregates it up
     * by the uid, and returns it in a map.  The key is the UID, and the values
     * are JSONArrays with the connection info.
     *
     * @return A Map with UID as the key, and the connection info for each UID
     * returned as a JSONArray.
     */
    public synchronized static HashMap<Integer, JSONArray> getConnectionsByUid() {
        HashMap<Integer, JSONArray> connectionsMap = new HashMap<Integer, JSONArray>();

        // A pid of -1 selects the system-wide /proc/net tables; both methods lock the class, so
        // this nested call re-enters a lock already held.
        JSONArray allConnections = getConnections(-1);
        for (int i = 0; i < allConnections.length(); i++) {
            try {
                JSONObject conn = allConnections.getJSONObject(i);
                int uid = conn.getInt("uid");
                JSONArray connections = connectionsMap.get(uid);

                // The first connection for a uid starts a new array; putting an existing array
                // back is harmless since it is the same object.
                if (connections == null) {
                    connections = new JSONArray();
                }

                connections.put(conn);
                connectionsMap.put(uid, connections);

            } catch (JSONException je) {
                // Ignore this entry
            }
        }

        return connectionsMap;
    }

    /**
     * Synchronized because every caller shares netParser, whose last match is read back field by
     * field after matches(). Rows are concatenated in the order TCP, TCP6, UDP, UDP6, and any
     * negative pid reads the system-wide tables.
     */
    public synchronized static JSONArray getConnections(int pid) {
        final JSONArray result = new JSONArray();
        appendConnections(result, pid, Protocol.TCP);
        appendConnections(result, pid, Protocol.TCP6);
        appendConnections(result, pid, Protocol.UDP);
        appendConnections(result, pid, Protocol.UDP6);
        return result;
    }

    /**
     * Appends one JSON object per matching row of one table; an unreadable table adds nothing.
     * protoStr is the label stored in each row and netStr the file name, while isIPV6 only flags
     * the row and does not change how addresses are parsed.
     */
    private static void appendConnections(JSONArray appendReq, int pid, Protocol proto) {
        final String netStr, protoStr;
        boolean isIPV6 = false;
        switch (proto) {
            case TCP:
                protoStr = "TCP";
                netStr = "tcp";
                break;
            case UDP:
                protoStr = "UDP";
                netStr = "udp";
                break;
            case TCP6:
                protoStr = "TCP6";
                netStr = "tcp6";
                isIPV6 = true;
                break;
            case UDP6:
                protoStr = "UDP6";
                netStr = "udp6";
                isIPV6 = true;
                break;
            default:
                return;
        }

        File file;
        if (pid < 0) {
            file = new File("/proc/net/" + netStr);
        } else {
            file = new File("/proc/" + pid + "/net/" + netStr);
        }
        if (!file.canRead() || !file.exists()) {
            return;
        }
        try {
            final BufferedReader bufferedReader =
                    new BufferedReader(new FileReader(file), 512);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Header lines do not fit the pattern and are skipped. Addresses stay as hex text;
                // ports and state are parsed as hex and uid as decimal, so a local 0100007F:1F90
                // with state 0A yields port 8080 and LISTEN.
                if (netParser.matches(line)) {
                    appendReq.put(buildConnectionJson(
                            protoStr,
                            netParser.getString("laddr", ""), netParser.getHexInt("lport", -1), netParser.getString("raddr", ""), netParser.getHexInt("rport", -1), netParser.getHexInt("status", -1), netParser.getInt("uid", -1),
                            isIPV6));
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            // Do nothing
        }
    }

    /**
     * Returns the string associated with a TCP state code.
     *
     * @param status Status Code
     * @return Status Code String
     */
    public static String tcpStateName(int status) {
        String result;

        // Takes the parsed state column; UDP rows go through the same table, and any value outside
        // 1 to 11 gives UNKNOWN.
        switch (status) {
            case 1:
                result = "ESTABLISHED";
                break;
            case 2:
                result = "SYN_SENT";
                break;
            case 3:
                result = "SYN_RECV";
                break;
            case 4:
                result = "FIN_WAIT1";
                break;
            case 5:
                result = "FIN_WAIT2";
                break;
            case 6:
                result = "TIME_WAIT";
                break;
            case 7:
                result = "CLOSE";
                break;
            case 8:
                result = "CLOSE_WAIT";
                break;
            case 9:
                result = "LAST_ACK";
                break;
            case 10:
                result = "LISTEN";
                break;
            case 11:
                result = "CLOSING";
                break;
            default:
                result = "UNKNOWN";
                break;
        }

        return result;
    }

    /**
     * Converts a two-digit hex byte to decimal text; text that is not valid hex is returned
     * unchanged.
     */
    private static String parseHexByte(String hex) {
        String result;
        try {
            Integer val = Integer.valueOf(hex, 16);
            result = "" + val;
        } catch (NumberFormatException e) {
            result = hex;
        }
        return result;
    }

    /**
     * Padding with eight zeros keeps the substrings in range for short input; the four bytes are
     * read from last to first, so "0100007F" becomes 127.0.0.1.
     */
    private static String hexToIpv4(String hex) {
        hex = hex + "00000000";
        return
                parseHexByte(hex.substring(6, 8)) + "." +
                        parseHexByte(hex.substring(4, 6)) + "." +
                        parseHexByte(hex.substring(2, 4)) + "." +
                        parseHexByte(hex.substring(0, 2));
    }

    /**
     * Renders a kernel hex address in dotted form when ipv4 is true, or in IPv6 form otherwise;
     * the 32-zero padding keeps every substring below in range.
     */
    private static String hexToIp(String hex, boolean ipv4) {
        String defaultResult = "";
        String result = defaultResult;

        hex = hex + "00000000000000000000000000000000";

        // After padding, an 8-digit address is 40 characters long and a 32-digit one is 64, which
        // is what the length test tells apart.
        if (ipv4) {
            // An IPv4 table holds 8 digits; a longer address keeps its IPv4 part in the last 8.
            result = hexToIpv4(hex.length() > 40 ? hex.substring(24, 32) : hex.substring(0, 8));
        } else if (hex.startsWith("00000000000000000000000000000000")) {
            // Do nothing -- result = defaultResult;
        } else if (hex.startsWith("00000000000000000000000001000000")) {
            result = "::1";
        } else if (hex.startsWith("000000000000000000000000")) {
            // Any other address with 24 leading zeros is shown as :: followed by its last word in
            // dotted form.
            result = "::" + hexToIpv4(hex.substring(24, 32));
        } else if (hex.substring(0, 24).compareToIgnoreCase("0000000000000000FFFF0000") == 0) {
            // The mapped-address prefix, compared ignoring case, gives FFFF: followed by the
            // dotted last word.
            result = "FFFF:" + hexToIpv4(hex.substring(24, 32));
        } else {
            // reverses bytes in the string and adds ':' if needed
            for (int i = 0; i < 8; i++) {
                // Groups are read in the order 1,0,3,2,5,4,7,6, which swaps the two 16-bit halves
                // of each 32-bit word; each token's two bytes are then swapped when appended.
                int idx;
                if (i % 2 == 0) {
                    idx = i + 1;
                } else {
                    idx = i - 1;
                }
                idx *= 4;
                String token = hex.substring(idx, idx + 4);

                // Example: 000080FE followed by 24 zeros gives FE80, then FE80: and FE80:: from
                // the next two zero groups, and later zero groups add nothing.
                if (token.equals("0000")) {
                    // zero groups collapse into a single "::"
                    if (result.length() < 2) {
                        result += ":";
                    } else if (!result.endsWith("::")) {
                        result += ":";
                    }
                } else {
                    // A token after a colon is appended directly; otherwise a colon separator goes
                    // first.
                    if (result.length() == 0 || result.endsWith(":")) {
                        result += token.substring(2, 4) + token.substring(0, 2);
                    } else {
                        result += ":" + token.substring(2, 4) + token.substring(0, 2);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Stores both the dotted and the IPv6 rendering of each address whatever the table, and names
     * the status through tcpStateName for every protocol.
     */
    private static JSONObject buildConnectionJson(
            String proto, String localAddr, int lport, String remoteAddr,
            int rport, int status, int uid, boolean isIPV6) {
        JSONObject json = new JSONObject();
        try {
            json.put("ipv6flag", isIPV6);
            json.put("protocol", proto);
            json.put("localport", lport);
            json.put("remoteport", rport);
            json.put("localip", hexToIp(localAddr, true));
            json.put("localipv6", hexToIp(localAddr, false));
            json.put("remoteip", hexToIp(remoteAddr, true));
            json.put("remoteipv6", hexToIp(remoteAddr, false));
            json.put("status", tcpStateName(status));
            json.put("uid", uid);
        } catch (JSONException e) {
            // Do nothing -- the fields put so far are returned
        }
        return json;
    }

    /**
     * Describes one data row of a /proc/net table: slot number, local address and port split at
     * the colon, remote address and port, state, three skipped columns and the decimal uid;
     * matching uses find(), so later columns may follow.
     */
    private static RegexParser createNetParser() {
        final RegexParser parser = new RegexParser();
        parser.addField("ignore_order", "\\s+", "\\d+:");
        parser.addField("laddr", "\\s+", "[a-fA-F0-9]+");
        parser.addField("lport", ":", "[a-fA-F0-9]+");
        parser.addField("raddr", "\\s+", "[a-fA-F0-9]+");
        parser.addField("rport", ":", "[a-fA-F0-9]+");
        parser.addField("status", "\\s+", "[a-fA-F0-9]+");
        // Skips the queue pair, the timer pair and one more column, so that uid is the next field.
        parser.addField("ignore_other", "\\s+", "[\\w:]+\\s+[\\w:]+\\s+\\w+");
        parser.addField("uid");

        return parser.compile();
    }

    /**
     * The cpu label and whitespace come first; seven integers follow, the first without a
     * separator because addField adds one only after the first group.
     */
    private static RegexParser createCpuParser() {
        final RegexParser parser = new RegexParser("cpu\\s+");
        parser.addField("user");
        parser.addField("nice");
        parser.addField("system");
        parser.addField("idle");
        parser.addField("iowait");
        parser.addField("irq");
        parser.addField("softirq");

        return parser.compile();
    }

    /**
     * Fields follow the columns of the process stat line up to rss, and find() lets later columns
     * follow; comm must be one run of non-space characters and state one letter, in either case
     * through the compile flag.
     */
    private static RegexParser createStatParser() {
        final RegexParser parser = new RegexParser();
        parser.addField("pid");
        parser.addField("comm", "\\S+");
        parser.addField("state", "[A-Z]");
        parser.addField("ppid");
        parser.addField("pgrp");
        parser.addField("session");
        parser.addField("tty_nr");
        parser.addField("tpgid");
        parser.addField("flags");
        parser.addField("minflt");
        parser.addField("cminflt");
        parser.addField("majflt");
        parser.addField("cmajflt");
        parser.addField("utime");
        parser.addField("stime");
        parser.addField("cutime");
        parser.addField("cstime");
        parser.addField("priority");
        parser.addField("nice");
        parser.addField("zero");
        parser.addField("itrealvalue");
        parser.addField("starttime");
        parser.addField("vsize");
        parser.addField("rss");

        return parser.compile();
    }

}
