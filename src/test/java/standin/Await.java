package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (answers from the stand-in backend arrive there). */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        // Thirty seconds, so a missing answer fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Answers are posted to the main looper. The sleep gives background threads time
            // between idles.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a message to Unity has come for each of methods (as often as named) and gives all that came, in order. */
    public static List<String> messages(String... methods) {
        List<String> messages = new ArrayList<>();
        List<String> missing = new ArrayList<>(Arrays.asList(methods));
        until(() -> {
            for (String message : UnityPlayer.takeMessages()) {
                messages.add(message);
                // The method name sits between "IggSdkPlugin." and the first space. remove drops
                // one occurrence, so a name listed twice needs two messages. Messages for unlisted
                // methods are still returned.
                missing.remove(message.substring("IggSdkPlugin.".length(), message.indexOf(' ')));
            }
            return missing.isEmpty();
        });
        return messages;
    }
}
