package com.syvitia.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class IGGNotificationCenter
{
    private static final String TAG = "IGGNotificationCenter";
    
    private static IGGNotificationCenter instance;
    /**
     * Lazy singleton without synchronization; the observer map is also unsynchronized.
     */
    public static IGGNotificationCenter sharedInstance()
    {
        if(instance == null)
        {
            instance = new IGGNotificationCenter();
        }
        return instance;
    }

    public interface Observer
    {
        void onNotification(final IGGNotification notification);
    }

    private HashMap<String, ArrayList<Observer>> observers = new HashMap<String, ArrayList<Observer>>();


    /**
     * Add notification observer
     * @param notificationName notification name
     * @param ob Observer, responsible for receiving messages.
     */
    public void addObserver(final String notificationName, Observer ob)
    {
        Log.i(TAG, "addObserver notificationName:"+ notificationName);
        // Creates the list on first use so later lookups never return null for this name.
        if(!observers.containsKey(notificationName))
        {
            observers.put(notificationName, new ArrayList<Observer>());
        }

        // Duplicates are ignored, so an observer added twice is notified once per post.
        if(!observers.get(notificationName).contains(ob))
        {
            observers.get(notificationName).add(ob);
        }
    }

    /**
     * Remove notification observer
     * @param notificationName notification name we want to remove
     * @param ob observer we want to remove
     */
    public void removeObserver(final String notificationName, Observer ob)
    {
        if(observers.containsKey(notificationName) == false)
        {
            return;
        }

        // Removing the last observer leaves an empty list under the name, not a missing key.
        if(observers.get(notificationName).contains(ob))
        {
            observers.get(notificationName).remove(ob);
        }

    }

    /**
     * Remove observers from notification name.
     * @param notificationName notification name we want to remove
     */
    public void clearObservers(final String notificationName)
    {
        if(observers.containsKey(notificationName))
        {
            observers.remove(notificationName);
        }
    }

    /**
     * Post {@link IGGNotification} instance, then notify all {@link Observer}s added before.
     * @param notification instance of {@link IGGNotification}
     */
    public void postNotification(final IGGNotification notification)
    {
        // A notification with no registered observers is silently dropped; nothing is queued for
        // later observers.
        String key = notification.getName();

        Log.i(TAG, "containsKey:"+ key);
        if(observers.containsKey(key))
        {
            Log.i(TAG, "containsKey:"+ key);
            // Iterates a copy, so an observer may add or remove observers for the same name inside
            // its callback; those added there are first notified by the next post.
            for(final Observer ob : new ArrayList<Observer>(observers.get(notification.getName())))
            {
                ob.onNotification(notification);
            }
        }

    }

}
