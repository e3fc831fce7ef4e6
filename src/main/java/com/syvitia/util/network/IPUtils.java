package com.syvitia.util.network;

public class IPUtils {
    /**
     * An IPv4 address held in a long, highest byte first, as dotted text.
     */
    public static String longToIP(long ip) {
        return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
    }
}
