/*
 * Stand-in for the APK update-channel check: https://check-apk-update.sdkhost.example/gp/<gameId>/
 * <iggId>, the signed protocol of SignedApi with udid, brand and model. It keeps, per game (set by
 * tests), whether players should update from the backup channel, and answers
 * data {"from_backup_channel": that setting (false when unset)}; a path whose game is not the
 * signed game_id gives code 400.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UpdateChannelServer {
    private static final String PATH = "/gp/";
    private static final Map<String, Boolean> backupChannel = new ConcurrentHashMap<>();

    private UpdateChannelServer() {
    }

    static void install() {
        Backend.route("check-apk-update.sdkhost.example", PATH, UpdateChannelServer::check);
    }

    /** Sets whether gameId's players should update from the backup channel. */
    public static void setFromBackupChannel(String gameId, boolean fromBackupChannel) {
        backupChannel.put(gameId, fromBackupChannel);
    }

    private static Backend.Response check(Backend.Request request) throws Exception {
        if (!SignedApi.signed(request)) {
            return SignedApi.error(SignedApi.BAD_SIGN);
        }
        String gameId = request.path.substring(PATH.length()).split("/")[0];
        if (!gameId.equals(request.form.get("game_id"))) {
            return SignedApi.error(400);
        }
        return SignedApi.reply(new JSONObject().put("from_backup_channel", backupChannel.getOrDefault(gameId, false)));
    }
}
