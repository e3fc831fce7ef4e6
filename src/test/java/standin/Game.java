package standin;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** Game 1001 on the stand-in backend, set up as SdkWrapper.InitializeSdk sets it up. */
public final class Game {
    private Game() {
    }

    /**
     * Starts the backend, gives game 1001 the secret key "secret" there and in the SDK, makes
     * SdkWrapper.InitializeSdk's settings with paymentKey (data center SND, UMS over https, no
     * https switch), initializes the SDK if asked and forgets the messages to Unity so far.
     */
    public static void setUp(String paymentKey, boolean initialize) {
        // The backend and game 1001's key come first, since the SDK is set up against them.
        Backend.start();
        SignedApi.setSecretKey("1001", "secret");
        IGGSDK sdk = IGGSDK.sharedInstance();
        sdk.setApplication(RuntimeEnvironment.getApplication());
        sdk.setGameId("1001");
        // The SDK gets the same key the backend was given above.
        sdk.setSecretKey("secret");
        sdk.setPaymentKey(paymentKey);
        sdk.setRegionalCenter(IGGSDKConstant.IGGIDC.SND);
        sdk.setDataCenter(IGGSDKConstant.IGGIDC.SND);
        sdk.setUMSTransportSecurityEnabled(true);
        sdk.setSwitchHttps(false);
        if (initialize) {
            AtomicBoolean initialized = new AtomicBoolean();
            // Initialization completes on a callback, so wait for it.
            sdk.initialize(() -> initialized.set(true));
            Await.until(initialized::get);
        }
        // Drops the initialization's messages, so callers see only their own.
        UnityPlayer.takeMessages();
    }
}
