package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBilling;
import com.syvitia.android.WeGamersService;
import com.syvitia.sdk.unity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The example: does Unity's part. Starts the stand-in backend, boots the app under Robolectric
 * (the Android host here, with the manifest's application), launches the manifest's launcher
 * activity, UnityActivity, and reads commands from standard input:
 * "<Wrapper>.<Method> [args...]" calls that public static method of com.syvitia.sdk.unity on the
 * main thread once the answers to the line before have settled; "result <requestCode> <resultCode> [key=value ...]" hands an activity result to
 * the activity. Every message the SDK sends to Unity is printed as "IggSdkPlugin.<method> <text>".
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    private static final String END = "\u0000";
    /** A command line waits until the answers to the one before have been quiet this long. */
    private static final long SETTLE_MS = 1000;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend.start();
        // The README's example game: its app config, its secret key, and the agreements its players are asked to sign.
        ConfigServer.put("1001", "server_config", new JSONObject("{\"flags\":{\"game\":1}}"));
        SignedApi.setSecretKey("1001", "secret");
        PoliciesServer.put("1001", new JSONArray("[{\"id\":1,\"title\":\"Terms\",\"type\":1,\"typeLabel\":\"Terms of Service\",\"version\":\"1.0\","
                + "\"innerVersion\":1,\"url\":\"https://policies.sdkhost.example/terms\"}]"), new JSONObject("{\"popupTitle\":\"Terms\","
                + "\"popupMessage\":\"Please read and agree\",\"labelOfAgreeButton\":\"Agree\"}"));
        // Its payment key and the one item it sells, at the store's price.
        PayServer.putGame("1001", "paykey", new JSONArray("[{\"id\":1,\"type\":1,\"category\":3,\"title\":\"100 gems\",\"flag\":0,"
                + "\"point\":100,\"free_point\":10,\"memo\":\"\",\"product_id\":\"gems.100\"}]"));
        InAppBilling.addProduct("gems.100", "$0.99", "USD");
        // Robolectric binds only mapped services: WeGamersWrapper.Setup binds WeGamersService.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeGamersService.class),
                Robolectric.buildService(WeGamersService.class).create().get().onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.put(line);
                }
                lines.put(END);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        reader.setDaemon(true);
        reader.start();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        long quietUntil = Long.MAX_VALUE;
        long settledAt = 0;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                started.add(next);
            }
            if (!UnityPlayer.takeMessages().isEmpty()) {
                settledAt = System.currentTimeMillis() + SETTLE_MS;
            }
            if (System.currentTimeMillis() < settledAt) {
                Thread.sleep(10);
                continue;
            }
            String line = lines.poll(10, TimeUnit.MILLISECONDS);
            if (line == null) {
                continue;
            }
            if (line.equals(END)) {
                quietUntil = System.currentTimeMillis() + 3000;
            } else if (!line.trim().isEmpty()) {
                try {
                    execute(activity, started, line.trim().split("\\s+"));
                } catch (InvocationTargetException e) {
                    System.out.println("error " + e.getCause());
                } catch (Exception e) {
                    System.out.println("error " + e);
                }
                settledAt = System.currentTimeMillis() + SETTLE_MS;
            }
        }
    }

    private static void execute(Activity activity, List<ShadowActivity.IntentForResult> started, String[] words) throws Exception {
        if (words[0].equals("result")) {
            int requestCode = Integer.parseInt(words[1]);
            Intent data = new Intent();
            for (int i = 3; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                data.putExtra(pair[0], pair[1]);
            }
            for (int i = started.size() - 1; i >= 0; i--) {
                if (started.get(i).requestCode == requestCode) {
                    shadowOf(activity).receiveResult(started.remove(i).intent, Integer.parseInt(words[2]), data);
                    return;
                }
            }
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, Integer.parseInt(words[2]), data);
            return;
        }
        int dot = words[0].lastIndexOf('.');
        Class<?> wrapper = Class.forName("com.syvitia.sdk.unity." + words[0].substring(0, dot));
        for (Method method : wrapper.getMethods()) {
            if (method.getName().equals(words[0].substring(dot + 1)) && method.getParameterCount() == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String word = words[i + 1];
                    args[i] = type == int.class ? Integer.valueOf(word) : type == boolean.class ? Boolean.valueOf(word) : word;
                }
                method.invoke(null, args);
                return;
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }
}
