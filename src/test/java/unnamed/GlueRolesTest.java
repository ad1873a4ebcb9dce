/*
 * Robolectric tests for DispatchRunnable and MethodCallAdapter, whose integer kind argument picks
 * the role each one applies to the payload objects it is given. Each test fills plain field-holder
 * objects, runs a role through run or adapter, and appends what it observes to log. It then
 * compares the whole log in one assertion, so the order of the entries is part of each
 * expectation. JUnit builds a fresh instance for each test, so log starts empty every time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import im.crisp.client.external.notification.CrispNotificationClient;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlueRolesTest {
    private final List<Object> log = new ArrayList<>();

    /**
     * Runs the role on the calling thread at once, so any exception it throws reaches the test
     * unchanged.
     */
    private static void run(Object first, int kind, Object second) {
        new DispatchRunnable(first, kind, second).run();
    }

    private static MethodCallAdapter adapter(Object payload, int kind) {
        return new MethodCallAdapter(payload, kind);
    }

    /**
     * Returns the call's value, or a string standing for its exception: IOException("io") gives
     * "!io", which keeps the message, while any other exception gives only its simple class name.
     */
    private static Object outcome(Callable<Object> call) {
        try {
            return call.call();
        } catch (Exception e) {
            return e instanceof IOException ? "!" + e.getMessage() : e.getClass().getSimpleName();
        }
    }

    // Records the first argument of each call
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<Object> into) {
        // The handler adds the first argument and returns null whatever add answers, so only
        // interface methods that take at least one argument and return void or an object can be
        // recorded.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> into.add(args[0]) ? null : null);
    }

    private static TimelineArray timeline(Timeline... children) {
        TimelineArray timeline = new TimelineArray();
        timeline.timelines = children;
        return timeline;
    }

    @Test
    public void dispatchReleasesRefusesQueuesAndRuns() {
        // Kind 0 is expected to log "released" from the holder even though the runnable throws,
        // and to let that IllegalStateException through.
        assertThrows(IllegalStateException.class, () -> run((ReleaseHolder) () -> log.add("released"), 0,
                (Runnable) () -> { throw new IllegalStateException(); }));
        SingleProvider provider = new SingleProvider();
        provider.pending = new ProviderHolder();
        ListenableResult seven = () -> 7;
        // Kind 12 uses up provider.pending: the first run stores the result object itself in
        // delegate, and a second run on the same provider throws IllegalStateException.
        run(provider, 12, seven);
        assertThrows(IllegalStateException.class, () -> run(provider, 12, seven));
        DeferredList list = new DeferredList();
        // While values is null the result object goes into pending; once values exists, the next
        // run adds its computed 7 instead, which is why the final check expects seven, then 7.
        run(list, 13, seven);
        list.values = new ArrayList<>();
        run(list, 13, seven);
        ThreadConfig config = new ThreadConfig();
        config.priority = Process.THREAD_PRIORITY_BACKGROUND;
        config.threadPolicy = StrictMode.ThreadPolicy.LAX;
        // The expected 10 is THREAD_PRIORITY_BACKGROUND, so config.priority must already be
        // applied to the thread when the runnable runs.
        run(config, 14, (Runnable) () -> log.add(Process.getThreadPriority(Process.myTid())));
        ResultHolder holder = new ResultHolder();
        holder.result = recorder(MethodChannel.Result.class, log);
        // Kind 99 passes "answer" as the first argument of a call on the Result, and the recorder
        // logs it.
        run(holder, 99, "answer");
        log.addAll(List.of(provider.delegate, list.pending.get(0), list.values.get(0)));
        assertEquals(List.of("released", 10, "answer", seven, seven, 7), log);
    }

    @Test
    public void dispatchStoresStateAndCompletesOnce() {
        ListenerEntry entry = new ListenerEntry();
        entry.onStateChanged = () -> log.add("changed");
        ListenerState state = new ListenerState() {
            public Object key() { return "k"; }
        };
        state.action = () -> log.add("action");
        // The log shows the state's action running before the entry's onStateChanged.
        run(entry, 15, state);
        ListenerRegistry registry = new ListenerRegistry() {
            public void dispatch(ListenerEntry e) { log.add(e); }
        };
        ListenerEntry old = new ListenerEntry();
        registry.active.add(old);
        registry.waiting.add(entry);
        registry.entriesByKey.put("k", entry);
        // Kind 16 moves entry from waiting to active, drops its key "k" from entriesByKey and
        // dispatches each active entry, the new one first (log shows entry before old).
        run(registry, 16, entry);
        assertEquals(List.of("action", "changed", entry, old), log);
        assertEquals("[] 2 {}", registry.waiting + " " + registry.active.size() + " " + registry.entriesByKey);

        PendingState pending = new PendingState();
        ResultNode node = new ResultNode();
        pending.target = node;
        // The first null result is stored as AtomicHelper.NULL_VALUE, and "late" does not replace
        // it, so the node completes once.
        run((Callable<Object>) () -> null, 22, pending);
        run((Callable<Object>) () -> "late", 22, pending);
        assertEquals(AtomicHelper.NULL_VALUE, node.value);
        TaskCompletion completion = new TaskCompletion();
        run(new FirebaseMessaging(), 28, completion);
        assertEquals("SERVICE_NOT_AVAILABLE", completion.task.exception.getMessage());
    }

    @Test
    public void dispatchAppliesUpdatesAndDelivers() {
        PlayerEngine engine = new PlayerEngine();
        engine.playbackInfo = new PeriodState();
        engine.playbackInfo.timeline = timeline();
        engine.pendingOperationAcks = 2;
        engine.mediaSourceHolders.add(new PlaylistItem());
        UpdateMessage update = new UpdateMessage();
        PeriodState after = new PeriodState();
        Timeline child = timeline();
        after.timeline = timeline(child);
        update.playbackInfo = after;
        update.operationAcks = 1;
        // pendingOperationAcks 2 minus the update's 1 leaves one ack outstanding, so playbackInfo
        // is kept; the next run brings the count to 0 and applies the update.
        run(engine, 23, update);
        assertTrue(engine.playbackInfo != after);
        run(engine, 23, update);
        assertEquals(after, engine.playbackInfo);
        assertEquals(child, engine.mediaSourceHolders.get(0).timeline);
        after.timeline = timeline(child, child);
        update.operationAcks = 0;
        // Two child timelines against one playlist item are expected to throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> run(engine, 23, update));

        PlayerMessage message = new PlayerMessage() {
            public void markAsProcessed(boolean isDelivered) { log.add("processed"); }
        };
        message.type = 3;
        message.target = (type, payload) -> { log.add(type); throw new PlaybackException(); };
        // The target gets type 3 and throws; a RuntimeException is expected to surface, and
        // markAsProcessed is still logged after the delivery.
        assertThrows(RuntimeException.class, () -> run(new PlayerHolder(), 24, message));
        assertEquals(List.of(3, "processed"), log);
    }

    @Test
    public void cacheRemovesOneOrClearsAll() {
        CacheHolder cache = new CacheHolder();
        Disposable good = () -> log.add("destroyed");
        Disposable bad = () -> { throw new IllegalStateException(); };
        for (Disposable d : new Disposable[] {good, bad}) {
            long id = d == good ? 5L : 6L;
            cache.weakInstances.put(id, new WeakReference<>(d));
            cache.strongInstances.put(id, d);
            // The channel's codec hands a small identifier over as an Integer, a large one as a Long
            new CacheMessageHandler(cache, 0).onMessage(List.of(d == good ? (Object) 5 : (Object) id), log::add);
        }
        // After its failed removal, id 6 is still held strongly, while id 5 is gone.
        assertEquals("[6]", cache.strongInstances.keySet().toString());
        new CacheMessageHandler(cache, 1).onMessage(null, log::add);
        assertTrue(cache.weakInstances.isEmpty() && cache.strongInstances.isEmpty());
        List<Object> wrappedNull = Arrays.asList((Object) null);
        // Each reply is a list: [null] after a successful removal and after the clear, and for the
        // failing disposable a list that starts with the exception's simple class name.
        assertEquals(List.of("destroyed", wrappedNull, "IllegalStateException", wrappedNull),
                List.of(log.get(0), log.get(1), ((List<?>) log.get(2)).get(0), log.get(3)));
    }

    @Test
    public void adapterRepliesAndListenerRoles() throws Exception {
        CallbackHolder holder = new CallbackHolder();
        holder.callback = log::add;
        adapter(holder, 27).reply(7);
        // This one-element reply under kind 25 adds nothing to the log; kind 27 and kind 26 each
        // log a Throwable, as the indices checked below show.
        adapter(holder, 25).reply(List.of("ok"));
        adapter(holder, 26).reply(List.of("code", "msg", "details"));
        adapter((KeyboardManager.Responder.OnKeyEventHandledCallback) log::add, 0).onFrameworkResponse(true);
        assertTrue(((Throwable) log.get(0)).getMessage().contains("ClientCertRequest"));
        assertEquals("code: msg (details) true", ((Throwable) log.get(1)).getMessage() + " " + log.get(2));

        ConnectionState connection = new ConnectionState();
        LockObject counts = new LockObject();
        counts.primaryCount = 2;
        TransportContext transport = new TransportContext();
        transport.value = "v";
        // Kind 5 adds primaryCount to primaryTotal on each call, so two calls with 2 give the 4
        // checked below.
        adapter(counts, 5).invoke(connection);
        adapter(counts, 5).invoke(connection);
        new MethodCallAdapter(null, null, transport, null, false).invoke(connection);
        assertEquals(List.of(4, "v"), List.of(connection.primaryTotal, connection.transportValue));
        PlayerSession session = new PlayerSession();
        session.mediaItem = new PlayerSession.Item();
        session.mediaItem.mediaMetadata = new MediaDetails();
        List<Object> payloads = Arrays.asList(new MediaDetails(), session, new CueEvent());
        for (int i = 0; i < 3; i++) {
            adapter(payloads.get(i), new int[] {9, 12, 0}[i]).invoke(recorder(PlayerListener.class, log));
        }
        // Kinds 9 and 0 pass their payload straight to the listener, while kind 12 passes the
        // session's mediaItem.mediaMetadata, so that element is swapped before comparing.
        payloads.set(1, session.mediaItem.mediaMetadata);
        assertEquals(payloads, log.subList(3, 6));

        TokenRecord record = new TokenRecord();
        record.typeName = "video/dolby-vision";
        for (String c : new String[] {"video/hevc 1", "video/avc 0", "video/hevc 0 unsupported"}) {
            String[] parts = c.split(" ");
            TokenMatcher matcher = new TokenMatcher() {
                public boolean isSupported(TokenRecord r, boolean checkProfile) { return parts.length == 2; }
                public boolean isCompatible(TokenRecord r) { return true; }
            };
            matcher.name = parts[0];
            // For a video/dolby-vision record, only the supported video/hevc matcher gives 1;
            // video/avc gives 0, and so does video/hevc when isSupported answers false.
            assertEquals(Integer.parseInt(parts[1]), adapter(record, 0).matches(matcher));
        }
        TrackInfo track = new TrackInfo();
        track.rate = 48_000;
        track.totalCount = 100;
        MethodCallAdapter scaler = adapter(track, 0);
        // Both results fit value × rate / 1 000 000 capped at totalCount − 1: 1 000 gives 48, and
        // 2 500 000 would give 120 000, which is held at 99.
        assertEquals(List.of(48L, 99L), List.of(scaler.scaleToDuration(1_000), scaler.scaleToDuration(2_500_000)));
    }

    @Test
    public void adapterTaskRoles() {
        MethodCallAdapter adapter = adapter(new ServiceClient(), 0);
        TaskResult task = new TaskResult();
        for (Exception e : new Exception[] {null, null, new IOException("io"), new Exception("x"), null}) {
            // log.size() counts the passes: first an incomplete task, then a canceled one, then
            // complete tasks. An IOException is rethrown as it is, Exception("x") comes out as
            // TaskException, and a task with neither exception nor result gives
            // SERVICE_NOT_AVAILABLE.
            task.complete = log.size() > 0;
            task.canceled = log.size() == 1;
            task.exception = e;
            log.add(outcome(() -> adapter.getRegistrationId(task)));
        }
        // Each Bundle value is "v" plus the log size (5 to 9), except the fourth, RST.
        // registration_id and unregistered return the value, error throws an IOException carrying
        // it, RST becomes INSTANCE_ID_RESET, and an unknown key gives SERVICE_NOT_AVAILABLE.
        for (String key : new String[] {"registration_id", "unregistered", "error", "error", "other"}) {
            task.result = new Bundle();
            ((Bundle) task.result).putString(key, log.size() == 8 ? "RST" : "v" + log.size());
            log.add(outcome(() -> adapter.getRegistrationId(task)));
        }
        assertEquals(List.of("IllegalStateException", "CancellationException", "!io", "TaskException",
                "!SERVICE_NOT_AVAILABLE", "v5", "v6", "!v7", "!INSTANCE_ID_RESET", "!SERVICE_NOT_AVAILABLE"), log);
        log.clear();

        task.result = "token";
        adapter((CrispNotificationClient.b) log::add, 0).handleNotification(task);
        Object prepared = new ResultHolder2();
        log.add(adapter(prepared, 0).getResult(new TaskInput() { }));
        assertEquals(List.of("token", prepared), log);
    }

    @Test
    public void adapterCommitsContent() {
        AppCompatEditText edit = new AppCompatEditText(RuntimeEnvironment.getApplication());
        PendingState pending = new PendingState();
        pending.value = new InputConnectionHost() {
            public void requestPermission() { throw new SecurityException(); }
            public Object unwrap() { return Uri.EMPTY; }
            public ClipDescription getDescription() { return new ClipDescription("t", new String[] {"text/plain"}); }
            public Uri getContentUri() { return Uri.parse("content://a/1"); }
            public Uri getLinkUri() { return null; }
        };
        edit.setOnReceiveContentListener(new String[] {"text/*"}, (view, content) -> {
            log.add(content.getClip().getItemAt(0).getUri() + " " + content.getSource());
            // Returning null consumes the content: the first call sees a log size of 2 and
            // consumes it, and the second sees 4 and hands the content back.
            return log.size() > 2 ? content : null;
        });
        // Flag 1 asks for read permission, and the SecurityException makes commitContent answer
        // false without reaching the listener. With no flags the content arrives with source 2,
        // and the answer is true only when the listener consumes it.
        for (int flags : new int[] {1, 0, 0}) {
            log.add(adapter(edit, 0).commitContent(pending, flags, null));
        }
        assertEquals(List.of(false, "content://a/1 2", true, "content://a/1 2", false), log);
    }

    @Test
    public void adapterSendsGzipJson() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each decompressed body is logged before the response entry it belongs to.
            log.add(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes()));
            int code = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
            // A length of -1 tells HttpServer there is no body, and 0 lets the 200 reply send a
            // body of any length.
            exchange.sendResponseHeaders(code, code == 200 ? 0 : -1);
            if (code == 200) {
                exchange.getResponseBody().write("{\"nextRequestWaitMillis\":\"1234\"}".getBytes());
            }
            exchange.close();
        });
        server.start();
        RequestConfig config = new RequestConfig();
        config.dataEncoder = new RequestConfig.Encoder();
        config.dataEncoder.value = new JsonEncoderConfig();
        HttpRequest request = new HttpRequest();
        request.requestBody = List.of(1, 2);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Nothing listens on port 0, so no body is logged and a status of 500 is expected.
        for (String url : new String[] {base + "/200", base + "/307", base + "/503", "http://127.0.0.1:0"}) {
            request.url = new URL(url);
            BackendResponse response = adapter(config, 0).send(request);
            // Location goes out with every response, yet a redirect is expected only for 307;
            // nextRequestMillis is read from the 200 body's string field and is 0 otherwise.
            log.add(response.status + " " + response.redirect + " " + response.nextRequestMillis);
        }
        server.stop(0);
        assertEquals(List.of("[1,2]", "200 null 1234", "307 http://127.0.0.1/next 0", "503 null 0",
                "500 null 0"), List.of(log.get(0), log.get(1), log.get(3), log.get(5), log.get(6)));
    }
}
