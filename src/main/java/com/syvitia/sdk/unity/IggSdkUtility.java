/*
 * Sends a named message to the Unity object IGG_SDK_PLUGIN_OBJECT, turning a missing or null
 * message into an empty string so Unity always gets a string argument.
 */
package com.syvitia.sdk.unity;

import com.unity3d.player.UnityPlayer;

public class IggSdkUtility {
    public static String IGG_SDK_PLUGIN_OBJECT = "IggSdkPlugin";
    
    public static void SendMessage(String methodName) {
        SendMessage(methodName, "");
    }
    
    public static void SendMessage(String methodName, String message) {
        if (message == null) {
            message = "";
        }

		UnityPlayer.UnitySendMessage(IGG_SDK_PLUGIN_OBJECT, methodName, message);
    }
}
