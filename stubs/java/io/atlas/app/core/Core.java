// Stand-in for the native core library atlas_core and its binding (the library can't be had
// here). It answers each action from another thread, as the native core does, with JSON
// {id, method, code, data}.
package io.atlas.app.core;

import java.io.File;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class Core {
    public static final Core INSTANCE = new Core();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "atlas-core");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicLong up = new AtomicLong();
    private final AtomicLong down = new AtomicLong();
    private volatile byte[] config;
    /** Whether the listener runs; only tests read it. */
    public volatile boolean listening;
    /** Stand-in only, set by tests: a core that never answers. */
    public volatile boolean silent;

    private Core() { }

    public void invokeAction(String actionJson, Function1<Object, Object> callback) {
        if (silent) return;
        worker.execute(() -> callback.invoke(answer(actionJson)));
    }

    private String answer(String actionJson) {
        try {
            JSONObject action = new JSONObject(actionJson);
            String method = action.optString("method");
            JSONObject reply = new JSONObject().put("id", action.opt("id")).put("method", method).put("code", 0);
            switch (method) {
                case "initClash":
                    String homeDir = new JSONObject(action.getString("data")).optString("home-dir");
                    return reply.put("data", new File(homeDir).isDirectory()).toString();
                case "setupConfig":
                    byte[] bytes = decode(new JSONObject(action.getString("data")).optString("data"));
                    if (bytes == null || bytes.length == 0) {
                        return reply.put("data", "config is empty or not Base64").toString();
                    }
                    config = bytes;
                    return reply.put("data", "").toString();
                case "startListener":
                    listening = config != null;
                    return reply.put("data", listening).toString();
                case "stopListener":
                    listening = false;
                    return reply.put("data", true).toString();
                default:
                    return reply.put("code", -1).put("data", "unknown method " + method).toString();
            }
        } catch (Exception e) {
            return "{\"code\":-1,\"data\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
    }

    private static byte[] decode(String base64) {
        try {
            return Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Bytes through the listener since it started, as {"up":N,"down":M}. */
    public String getTraffic(boolean onlyProxy) {
        return "{\"up\":" + up.get() + ",\"down\":" + down.get() + "}";
    }

    /** Stand-in only, called by tests: counts bytes as the listener would. */
    public void addTraffic(long sent, long received) {
        up.addAndGet(sent);
        down.addAndGet(received);
    }

    public void forceGC() {
        System.gc();
    }
}
