package app.config;

public class AgentConfig {

    // also used as the SharedPreferences file name
    public static String logTag = "IGG_Agent";
    /**
     * Manifest meta-data name holding the app key.
     */
    public static String appKeyMetaName = "IGG_APPKEY";
    /**
     * Enables error logs and the missing-context checks in Agent.
     */
    public static boolean debugEnable = true;

}
