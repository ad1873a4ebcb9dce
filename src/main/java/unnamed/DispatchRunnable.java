/*
 * Packs a numbered task and two operand objects into one Runnable, so the task can be handed to a
 * handler, executor or thread and run later. The constructor stores the kind and both operands.
 * run() switches on kind, casts first and second to the types that task needs, and then performs
 * it, often by forwarding to a static helper or a listener. Most cases only forward the call.
 * Several change the operands' shared state under their monitors, such as the listener registry,
 * the single-assignment provider, the deferred list and the player engine's pending
 * acknowledgement count.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.FirebaseMessaging;

import im.crisp.client.external.ChatActivity;

import io.atlas.app.AtlasPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

public final class DispatchRunnable implements Runnable {
    /* Selects which task run() performs. */
    public final int kind;
    /**
     * What this operand holds depends on kind. run() casts it without checking, so an operand of
     * the wrong type fails with ClassCastException only when the task runs, not when it is built.
     */
    public final Object first;
    public final Object second;

    /**
     * Delivers a queued player message on the calling thread. It hands the message's type and
     * payload to its target, then marks the message processed even if the target throws. A
     * PlaybackException is logged and rethrown as an unchecked exception, because run() cannot
     * declare checked exceptions.
     */
    private final void deliverMessage() {
        PlayerMessage playerMessage = (PlayerMessage) this.second;
        ((PlayerHolder) this.first).getClass();
        try {
            // The empty synchronized block acquires and then releases the message's monitor. It
            // waits for any thread that holds that monitor, and it makes writes made under the
            // lock visible before the target is called.
            synchronized (playerMessage) {}
            try {
                playerMessage.target.handleMessage(playerMessage.type, playerMessage.payload);
            } finally {
                // This sits in finally so the message is always marked processed, even when
                // handleMessage throws; a thread waiting on the message is not left blocked.
                playerMessage.markAsProcessed(true);
            }
            return;
        } catch (PlaybackException e) {
            Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void run() {
        // Only case 23 reads this flag. It starts as true and is cleared when the update turns out
        // not to be a real position jump.
        boolean discontinuity = true;
        switch (this.kind) {
            case 0:
                ReleaseHolder releaseHolder = (ReleaseHolder) this.first;
                try {
                    ((Runnable) this.second).run();
                } finally {
                    // Releasing in finally frees the holder even when the wrapped task throws.
                    releaseHolder.release();
                }
                return;
            case 1:
                AsyncProcessor.a((AsyncProcessor) this.first, (TotalCounter) this.second);
                return;
            case 2:
                AtlasPlugin.replyWithList((MethodChannel.Result) this.first, (List) this.second);
                return;
            case 3:
                AtlasPlugin.replyAppsError((MethodChannel.Result) this.first, (Exception) this.second);
                return;
            case 4:
                AtlasPlugin.replyWithValue((MethodChannel.Result) this.first, this.second);
                return;
            case 5:
                AtlasPlugin.replyWithActionResult((String) this.first, (MethodChannel.Result) this.second);
                return;
            case 6:
                AtlasPlugin.queryInstalledApps((AtlasPlugin) this.first, (MethodChannel.Result) this.second);
                return;
            case 7:
                // The AudioManager is stored in the shared static field before the presenter is
                // notified, so onReady can already use it.
                AudioState.audioManager = (AudioManager) ((Context) this.first).getSystemService("audio");
                ((Presenter) this.second).onReady();
                return;
            case 8:
                ServiceHolder serviceHolder = (ServiceHolder) this.first;
                LockObject lockObject = (LockObject) this.second;
                serviceHolder.getClass();
                // The empty synchronized block waits for any current holder of the lock before the
                // session is read.
                synchronized (lockObject) {}
                PlayerSession playerSession = serviceHolder.session;
                EventDispatcher eventDispatcher = playerSession.owner.eventDispatcher;
                eventDispatcher.sendEvent(eventDispatcher.generateEventTime((MediaPeriodId) eventDispatcher.periodTracker.readingPeriod), 1013, new EventFactory(24));
                return;
            case 9:
                FutureHolder futureHolder = (FutureHolder) this.first;
                Object state = futureHolder.state;
                // The function's result becomes the holder's new state before the notifier is
                // built, so listeners are handed the updated value.
                Object newState = futureHolder.state = ((Function) this.second).apply(state);
                StateNotifier stateNotifier = new StateNotifier(futureHolder, newState, 1);
                HandlerWrapper handlerWrapper = (HandlerWrapper) futureHolder.handlerWrapper;
                // The notifier is posted only while the handler's looper thread is alive. After
                // that thread ends, the state still changes but no notification is sent.
                if (handlerWrapper.handler.getLooper().getThread().isAlive()) {
                    handlerWrapper.post(stateNotifier);
                }
                return;
            case 10:
                ChatActivity.g((ChatActivity) this.first, (Intent) this.second);
                return;
            case 11:
                BackInvokerHelper._access$addObserverForBackInvoker((androidx.fragment.app.t) this.first, (BackDispatcher) this.second);
                return;
            case 12:
                SingleProvider singleProvider = (SingleProvider) this.first;
                ListenableResult listenableResult = (ListenableResult) this.second;
                // The delegate can be set only once. A second call sees a value other than UNSET
                // and throws before anything changes.
                if (singleProvider.delegate != SingleProvider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ProviderHolder providerHolder;
                // The pending holder is taken and cleared, and the delegate is set, under one
                // lock. Another thread therefore never sees the delegate set while the pending
                // holder is still attached.
                synchronized (singleProvider) {
                    providerHolder = singleProvider.pending;
                    singleProvider.pending = null;
                    singleProvider.delegate = listenableResult;
                }
                // getClass() throws NullPointerException if no pending holder was recorded.
                providerHolder.getClass();
                return;
            case 13:
                DeferredList deferredList = (DeferredList) this.first;
                ListenableResult listenableResult2 = (ListenableResult) this.second;
                synchronized (deferredList) {
                    // While values is null, the result is kept in pending. Once values exists,
                    // get() is called at once and its value is appended, still under the list's
                    // lock.
                    if (deferredList.values == null) {
                        deferredList.pending.add(listenableResult2);
                    } else {
                        deferredList.values.add(listenableResult2.get());
                    }
                }
                return;
            case 14:
                ThreadConfig threadConfig = (ThreadConfig) this.first;
                // The priority and the optional StrictMode policy are applied to the current
                // thread before the wrapped task runs, so the task runs with both settings. A null
                // policy leaves the thread's existing policy in place.
                android.os.Process.setThreadPriority(threadConfig.priority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                ((Runnable) this.second).run();
                return;
            case 15:
                ListenerEntry listenerEntry = (ListenerEntry) this.first;
                listenerEntry.getClass();
                ListenerState listenerState = (ListenerState) this.second;
                // The state's action runs before the state is stored, and the change callback
                // fires only after the entry holds the new state.
                listenerState.action.run();
                listenerEntry.state = listenerState;
                listenerEntry.onStateChanged.run();
                return;
            case 16:
                ListenerRegistry listenerRegistry = (ListenerRegistry) this.first;
                ListenerEntry listenerEntry2 = (ListenerEntry) this.second;
                synchronized (listenerRegistry) {
                    // The active set is copied before the entry is added. This copy later picks
                    // which entries are dispatched after the new one, so the new entry is
                    // dispatched only once.
                    HashSet hashSet = new HashSet(listenerRegistry.active);
                    listenerRegistry.waiting.remove(listenerEntry2);
                    listenerRegistry.active.add(listenerEntry2);
                    ListenerState listenerState2 = listenerEntry2.state;
                    PendingState pendingState = listenerState2 == null ? null : listenerState2.pendingState;
                    // The entry's key is removed from the map when its pending state is missing or
                    // not yet done. A null key leaves the map unchanged.
                    if ((pendingState == null || !((Registry) pendingState.target).isDone()) && ((listenerState2 == null ? null : listenerState2.key()) != null)) {
                        ((HashMap) listenerRegistry.entriesByKey).remove(listenerState2 == null ? null : listenerState2.key());
                    }
                    // The newly activated entry is dispatched first, and then each entry that was
                    // active before it.
                    listenerRegistry.dispatch(listenerEntry2);
                    Iterator it = hashSet.iterator();
                    while (it.hasNext()) {
                        listenerRegistry.dispatch((ListenerEntry) it.next());
                    }
                }
                return;
            case 17:
                PostPayload postPayload = (PostPayload) this.second;
                ServiceHolder audioEvents = ((AudioRenderer) ((RendererHolder) this.first).renderer).eventDispatcher;
                Handler handler = audioEvents.handler;
                // With no handler the event is silently dropped.
                if (handler != null) {
                    handler.post(new PostAction(audioEvents, postPayload, 9));
                    return;
                }
                return;
            case 18:
                UriLoader uriLoader = (UriLoader) this.first;
                // The loading flag is cleared before load() runs, so load can set it again for the
                // new URI.
                uriLoader.loading = false;
                uriLoader.load((Uri) this.second);
                return;
            case 19:
                Rect rect = (Rect) this.second;
                ViewBounds.applyBounds((View) this.first, rect);
                return;
            case 20:
                androidx.fragment.app.g gVar = (androidx.fragment.app.g) this.first;
                // checkNotNullParameter throws at once if either captured value is null, before
                // any transition is touched.
                Intrinsics.checkNotNullParameter(gVar, "this$0");
                ViewGroup viewGroup = (ViewGroup) this.second;
                Intrinsics.checkNotNullParameter(viewGroup, "$container");
                Iterator it2 = ((ArrayList) gVar.c).iterator();
                while (it2.hasNext()) {
                    FragmentTransition fragmentTransition = (FragmentTransition) it2.next();
                    androidx.fragment.app.E e2 = fragmentTransition.operation;
                    View view3 = e2.c.getView();
                    // Operations whose fragment has no view yet are skipped. The transition is
                    // applied only to views that exist.
                    if (view3 != null) {
                        TransitionUtil.apply(e2.a, view3, viewGroup);
                    }
                }
                return;
            case 21:
                ((VideoListenerHolder) ((ViewHolder) this.first).listeners).videoListener.onVideoSizeChanged((VideoSize) this.second);
                return;
            case 22:
                Callable callable2 = (Callable) this.first;
                PendingState pendingState2 = (PendingState) this.second;
                try {
                    Object call = callable2.call();
                    ResultNode resultNode = (ResultNode) pendingState2.target;
                    resultNode.getClass();
                    // A null result is stored as the NULL_VALUE marker, because null in the slot
                    // means not yet completed. For example, a callable that returns null still
                    // completes the node.
                    Object obj2 = call == null ? AtomicHelper.NULL_VALUE : call;
                    // The compare-and-set from null succeeds only if nothing has completed the
                    // node first. Otherwise this result is discarded.
                    if (AtomicHelper.helper.compareAndSetValue(resultNode, null, obj2)) {
                        AtomicHelper.complete(resultNode);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // A failing callable completes the pending state with its exception instead of
                    // a value.
                    pendingState2.setException(e);
                    return;
                }
            case 23:
                PlayerEngine playerEngine = (PlayerEngine) this.first;
                UpdateMessage updateMessage = (UpdateMessage) this.second;
                // The update's acknowledgements are subtracted from the pending count. Only when
                // the count reaches zero, that is once every outstanding operation has been
                // acknowledged, is the new playback info applied.
                int i = playerEngine.pendingOperationAcks -= updateMessage.operationAcks;
                if (updateMessage.hasDiscontinuity) {
                    playerEngine.pendingDiscontinuityReason = updateMessage.discontinuityReason;
                    playerEngine.pendingDiscontinuity = true;
                }
                if (i == 0) {
                    Timeline timeline = ((PeriodState) updateMessage.playbackInfo).timeline;
                    // A change from a non-empty timeline to an empty one resets the masking window
                    // index to -1 and its position to 0.
                    if (!playerEngine.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        playerEngine.maskingWindowIndex = -1;
                        playerEngine.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List asList = Arrays.asList(((TimelineArray) timeline).timelines);
                        // The update must carry one timeline for each media source holder. Each
                        // holder then takes the timeline at its own index.
                        Logger.checkState(asList.size() == playerEngine.mediaSourceHolders.size());
                        for (int i2 = 0; i2 < asList.size(); i2++) {
                            playerEngine.mediaSourceHolders.get(i2).timeline = (Timeline) asList.get(i2);
                        }
                    }
                    // This value is Long.MIN_VALUE + 1, and it is passed on unchanged when no
                    // discontinuity position is computed.
                    long j = -9223372036854775807L;
                    if (playerEngine.pendingDiscontinuity) {
                        // A pending discontinuity is dropped when the period is unchanged and the
                        // requested position equals the recorded discontinuity start position.
                        if (((PeriodState) updateMessage.playbackInfo).periodId.equals(playerEngine.playbackInfo.periodId) && ((PeriodState) updateMessage.playbackInfo).requestedContentPositionUs == playerEngine.playbackInfo.discontinuityStartPositionUs) {
                            discontinuity = false;
                        }
                        if (discontinuity) {
                            if (!timeline.isEmpty() && !((PeriodState) updateMessage.playbackInfo).periodId.isAd()) {
                                PeriodState periodState = (PeriodState) updateMessage.playbackInfo;
                                MediaPeriodId mediaPeriodId = periodState.periodId;
                                long j2 = periodState.requestedContentPositionUs;
                                Object obj4 = mediaPeriodId.periodUid;
                                PeriodWindow periodWindow = playerEngine.period;
                                timeline.getPeriodByUid(obj4, periodWindow);
                                // For a content period, the position in the period is shifted by
                                // the period's offset in its window. For example, 5,000,000 us
                                // plus an offset of 2,000,000 us gives 7,000,000 us.
                                j = j2 + periodWindow.positionInWindowUs;
                            } else {
                                j = ((PeriodState) updateMessage.playbackInfo).requestedContentPositionUs;
                            }
                        }
                    } else {
                        discontinuity = false;
                    }
                    // The pending flag is cleared before updatePlaybackInfo, so the next update
                    // starts without a stale discontinuity.
                    playerEngine.pendingDiscontinuity = false;
                    playerEngine.updatePlaybackInfo((PeriodState) updateMessage.playbackInfo, 1, discontinuity, playerEngine.pendingDiscontinuityReason, j, -1, false);
                    return;
                }
                return;
            case 24:
                deliverMessage();
                return;
            case 25:
                ExternalEmbedder.a((InputStream) this.first, (OutputStream) this.second);
                return;
            case 26:
                ExternalParser.b((Process) this.first, (InputStream) this.second);
                return;
            case 27:
                ((IntentHandler) this.first).handle((Intent) this.second);
                return;
            case 28:
                TaskCompletion taskCompletion = (TaskCompletion) this.second;
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.first;
                try {
                    // Any exception from the call completes the task with that exception instead
                    // of a result.
                    taskCompletion.setResult(firebaseMessaging.a());
                } catch (Exception e) {
                    taskCompletion.task.setException(e);
                }
                return;
            default:
                ((ResultHolder) this.first).result.success(this.second);
                return;
        }
    }

    /**
     * The argument order is (first, kind, second), not (kind, first, second). Swapping first and
     * second compiles but casts the wrong object in run().
     */
    public DispatchRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind at 19, so run() applies the rectangle to the view. The ViewBounds argument is not
     * stored.
     */
    public DispatchRunnable(ViewBounds viewBounds, View view, Rect rect) {
        this.kind = 19;
        this.first = view;
        this.second = rect;
    }
}
