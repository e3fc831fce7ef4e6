/*
 * Keeps one process-wide agent that saves the settings passed to init, and the user id passed to
 * bindUser, into shared preferences. It lets an event send only once a user id exists. init has to
 * run first so a context is held. bindUser then records the id, and sendEvent checks that id,
 * falling back to the stored value, before the event reports itself. All writes go through
 * saveSettings, which skips empty values, so a value stored earlier survives a later empty one.
 */
package app.agent;

import app.config.AgentConfig;
import app.event.BaseEvent;
import app.storage.AgentUtils;
import app.storage.PrefsHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.android.util.MLog;
import com.syvitia.android.util.WeGamersUtil;

public class Agent {

    private Context context;
    private String url;
    private String userId;
    private String language;
    private String channel;
    private String appKey;

    private boolean guest;

    private String initEventId = "09000001";
    private String bindEventId = "09000002";

    private boolean isGuest = false;
    /**
     * Created eagerly and shared by every caller, so a second init replaces the URL, language and
     * channel for all later events.
     */
    private static Agent instance = new Agent();


    private Agent() {
    }

    public static Agent getInstance() {
        return instance;
    }

    /**
     * Signals failure with a bare Exception, which sendEvent swallows. The in-memory id is checked
     * first so no preferences read is needed after bindUser in this process. An id restored from
     * preferences is cached in userId for later calls.
     */
    private void ensureUserBound() throws Exception {
        if (context == null && AgentConfig.debugEnable) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String mUrl, String language, String mChannel) before this");
            throw new Exception();
        }
        if (TextUtils.isEmpty(userId)) {
            // A never-bound user has no stored id, so the check below refuses the event.
            userId = PrefsHelper.getString(context, "userId", "");
            if (TextUtils.isEmpty(userId)) {
                Log.e("IGGAgent", "Must Transfer IGGAgent.bindUserIdentifier(String userid) before this");
                throw new Exception();
            }
        }
    }

    public void init(Context context, String url, String language, String channel) {
        this.context = WeGamersUtil.getAppContext(context);
        // getAppKey returns "" when the manifest has no key, and saveSettings then leaves any
        // stored app_id as it was.
        this.appKey = AgentUtils.getAppKey(context);
        this.url = url;
        this.language = language;
        this.channel = channel;
        saveSettings(context);
        if (AgentConfig.debugEnable) {
            Log.e("IGGAgent", "IGGAgent init success , please bind userIdentifier after login");
        }
    }

    /**
     * bind user before send event
     */
    public void bindUser(String userId) {
        if (context == null && AgentConfig.debugEnable) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String url, String language, String channel) before this");
            return;
        }
        // The id is persisted as well as kept in memory, so after a process restart
        // ensureUserBound can restore it without another bindUser call.
        this.userId = userId;
        saveSettings(context);
        if (AgentConfig.debugEnable) {
            Log.e("IGGAgent", "Bind userIdentifier success ");
        }
    }

    /**
     * A string is written only when it is non-empty, so passing null or "" keeps whatever was
     * stored before. A missing URL is logged but does not stop the other writes. Each put commits
     * before the next one starts.
     */
    private void saveSettings(Context context) {
        if (!TextUtils.isEmpty(appKey)) {
            PrefsHelper.putString(context, "app_id", appKey);
        }
        if (!TextUtils.isEmpty(url)) {
            MLog.d("IGGAgent", "setUrl, cache = " + url);
            PrefsHelper.putString(context, "url", url);
        } else {
            Log.e("IGGAgent", "URL = null , you must init it");
        }
        if (!TextUtils.isEmpty(this.userId)) {
            PrefsHelper.putString(context, "userId", this.userId);
        }
        if (!TextUtils.isEmpty(channel)) {
            PrefsHelper.putString(context, "channel", channel);
        }
        if (!TextUtils.isEmpty(language)) {
            PrefsHelper.putString(context, "language", language);
        }
        // guest is never assigned, so this always writes false.
        PrefsHelper.putBoolean(context, "key_isguest", guest);
    }


    /**
     * With no user id in memory or in preferences, the event is dropped without report being
     * called and without its failed callback.
     */
    public void sendEvent(BaseEvent event) {
        try {
            ensureUserBound();
        } catch (Exception e) {
            return;
        }
        event.report(context);
    }

}
