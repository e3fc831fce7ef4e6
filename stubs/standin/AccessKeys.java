/*
 * Stand-in for the account servers' record of which IGG id an access key was issued to, read by
 * the servers that take an access key (policies, IM auth). Keys are added by tests (and by the
 * stand-in's login, where there is one).
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccessKeys {
    private static final Map<String, String> owners = new ConcurrentHashMap<>();

    private AccessKeys() {
    }

    /** Records that accessKey belongs to iggId. */
    public static void put(String accessKey, String iggId) {
        owners.put(accessKey, iggId);
    }

    /** The IGG id accessKey belongs to, or null. */
    static String iggId(String accessKey) {
        return accessKey == null ? null : owners.get(accessKey);
    }
}
