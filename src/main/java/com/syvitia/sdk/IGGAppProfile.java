package com.syvitia.sdk;

import android.util.Log;

import com.syvitia.util.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App/User profile info management
 */
public class IGGAppProfile
{

    private static final String TAG = "IGGAppProfile";
    private boolean initializedJustNow;

    // Stores profile info
    private LocalStorage storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(),"app_profile");

    private static IGGAppProfile instance;
    /**
     * Lazy singleton without synchronization, so concurrent first calls may create two instances.
     */
    public static IGGAppProfile sharedInstance()
    {
        if(instance == null)
        {
            instance = new IGGAppProfile();
        }
        return instance;
    }

    /**
     * Initialize IGGAppProfile for User/App profile management.
     * Records the first start-up time.
     */
    public void initialize()
    {
        recordFirstStart();
        Log.i(TAG, "Finish initializing");
    }

    /**
     * get last login time
     * @return the date.
     */
    public Date getLastLoginTime(){
        try {
            // Returns null when the key was never written or the stored text does not match the
            // pattern.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(storage.readString("last_logined_time"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get app first create time
     * @return create date.
     */
    public Date getCreateAtTime(){
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(storage.readString("created_at"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Should only be invoked for current user.
     * Called when a user login.
     */
    public void updateLastLoginTime()
    {
        Log.i(TAG, "The last start time is updated");
        // Update current login time
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date curDate = new Date();
        String loginTime = formatter.format(curDate);
        // Must use the same pattern as getLastLoginTime so the stored string parses back.
        setFieldWithEvents("last_logined_time", loginTime, new ProfileListener(){
            @Override
            public void onValueAdded(String value) {
                // Fires only when the key did not exist yet, so "FIRST_LOGIN" is posted once per
                // storage lifetime; later logins just overwrite the value.
                IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification("FIRST_LOGIN", IGGAppProfile.this));
            }
            @Override
            public void onValueChanged(String oldValue, String newValue) {
            }
        });
    }

    /**
     * Only meaningful after initialize() has run; false before that.
     */
    public boolean isInitializedJustNow()
    {
        return initializedJustNow;
    }

    /*Record first start time*/
    private void recordFirstStart()
    {
        // The key's presence, not its value, marks a first start, so clearing storage triggers
        // "FIRST_START_UP" again.
        if(!storage.keyExists("created_at")) // first start
        {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date curDate = new Date();
            String firstStart = formatter.format(curDate);
            // Written before the notification is posted so observers calling getCreateAtTime see
            // the value.
            storage.writeString("created_at", firstStart);
            initializedJustNow = true;

            IGGNotificationCenter.sharedInstance().postNotification( new IGGNotification("FIRST_START_UP", this));
        }
        else
        {
            initializedJustNow = false;
        }

    }

    /**
     * Storage new profile info to local device.
     * Calls event delegates as well.
     * @param key Profile key
     * @param value Profile value
     * @param listener Event listener.
     */
    public void setFieldWithEvents(String key, String value, ProfileListener listener)
    {
        // The listener is called after the write, so callbacks already see the new value in
        // storage; a null listener throws after the value is stored.
        if(storage.keyExists(key))
        {
            String oldValue = storage.readString(key);
            storage.writeString(key, value);
            listener.onValueChanged(oldValue, value);
        }
        else
        {
            storage.writeString(key, value);
            listener.onValueAdded(value);
        }
    }

    /**
     * Observer listeners for Profile key insertion/changes.
     */
    private interface ProfileListener
    {
        void onValueAdded(String newValue);
        void onValueChanged(String oldValue, String newValue);
    }

}
