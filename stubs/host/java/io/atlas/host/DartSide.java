// The hosts' part (Flutter's Dart side, which is not rebuilt): calls the app's channels as the
// Dart code would, runs Android's main looper until the answer comes, and notes the app's calls
// to the Dart side. Arguments and answers cross as JSON; "base64:..." strings stand for bytes.
package io.atlas.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.atlas.app.MainActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public final class DartSide {
    /** Every answer the last call got, in order; the app is to answer once. */
    public final List<String> answers = new ArrayList<>();

    /** MainActivity as Android created, started and resumed it. */
    public final ActivityController<MainActivity> activity;
    private final BinaryMessenger messenger;

    /**
     * Launches MainActivity; dartCalls receives each call the app makes to the Dart side as
     * "dart <channel> <method> <JSON>".
     */
    public DartSide(Consumer<String> dartCalls) {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        messenger = activity.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
        messenger.dartSide = (channel, call) ->
                dartCalls.accept("dart " + channel + " " + call.method + " " + write(call.arguments));
    }

    /** Calls method on channel with JSON arguments (or none) and answers the app's reply. */
    public String call(String channel, String method, String jsonArguments) throws Exception {
        send(channel, method, jsonArguments);
        runUntilAnswered(Duration.ofSeconds(60));
        // A Dart call left unanswered would simply never complete; here it ends as NO_ANSWER after
        // the limit.
        return answers.isEmpty() ? "error NO_ANSWER none within 60 s" : answers.get(0);
    }

    /** Delivers the call without running the looper; its answers collect in answers. */
    public void send(String channel, String method, String jsonArguments) throws Exception {
        Object arguments = jsonArguments == null ? null : read(new JSONTokener(jsonArguments).nextValue());
        answers.clear();
        // Unlike Flutter's reply, which throws IllegalStateException on a second submission, this
        // result records every answer; call reports only the first.
        messenger.callFromDart(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add("success " + write(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // errorDetails are dropped, though the Dart side would receive them in its
                // PlatformException.
                answers.add("error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
    }

    /** Runs the main looper, its clock keeping pace with real time, until an answer or the limit. */
    public void runUntilAnswered(Duration limit) throws InterruptedException {
        long deadline = System.nanoTime() + limit.toNanos();
        shadowOf(Looper.getMainLooper()).idle();
        while (answers.isEmpty() && System.nanoTime() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object read(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, read(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(read(((JSONArray) json).get(i)));
            }
            return list;
        }
        if (json instanceof String && ((String) json).startsWith("base64:")) {
            return Base64.getDecoder().decode(((String) json).substring("base64:".length()));
        }
        return json == JSONObject.NULL ? null : json;
    }

    public static String write(Object value) {
        Object json = toJson(value);
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }

    private static Object toJson(Object value) {
        try {
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                }
                return object;
            }
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    array.put(toJson(item));
                }
                return array;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        if (value instanceof byte[]) {
            return "base64:" + Base64.getEncoder().encodeToString((byte[]) value);
        }
        return value == null ? JSONObject.NULL : value;
    }
}
