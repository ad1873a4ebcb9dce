package io.atlas.examples;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AtomicHelper;
import unnamed.CacheHolder;
import unnamed.CacheMessageHandler;
import unnamed.DeferredList;
import unnamed.Disposable;
import unnamed.DispatchRunnable;
import unnamed.ListenableResult;
import unnamed.MethodCallAdapter;
import unnamed.PendingState;
import unnamed.ResultNode;
import unnamed.TaskCompletion;
import unnamed.TrackInfo;

/** Runs a few roles of the glue classes and prints what they did. */
public class GlueExample {
    /**
     * Each block runs one kind with fixed inputs and prints a line that can be checked by eye.
     */
    public static void main(String[] args) {
        // Kind 22: a task's null result is stored as NULL_VALUE; a second result is dropped
        PendingState pending = new PendingState();
        ResultNode node = new ResultNode();
        pending.target = node;
        new DispatchRunnable((Callable<Object>) () -> null, 22, pending).run();
        new DispatchRunnable((Callable<Object>) () -> "late", 22, pending).run();
        // NULL_VALUE is compared by identity, as one shared marker distinct from an unset result.
        System.out.println("kind 22: result is NULL_VALUE: " + (node.value == AtomicHelper.NULL_VALUE));

        // Kind 13: a future is queued until values are collected, then read at once
        DeferredList list = new DeferredList();
        // values is still null here, so this future can only be queued.
        new DispatchRunnable(list, 13, (ListenableResult) () -> "a").run();
        // From here on, futures handed to the list are read at once instead of queued.
        list.values = new ArrayList<>();
        new DispatchRunnable(list, 13, (ListenableResult) () -> "b").run();
        System.out.println("kind 13: queued " + list.pending.size() + ", collected " + list.values);

        // Kind 28: the messaging token task fails, as no messaging server is here
        TaskCompletion completion = new TaskCompletion();
        new DispatchRunnable(new FirebaseMessaging(), 28, completion).run();
        System.out.println("kind 28: task failed with " + completion.task.exception);

        // CacheMessageHandler kind 0: destroys the instance and drops its strong reference
        CacheHolder cache = new CacheHolder();
        Disposable view = () -> System.out.println("cache: instance 7 destroyed");
        cache.weakInstances.put(7L, new WeakReference<>(view));
        cache.strongInstances.put(7L, view);
        new CacheMessageHandler(cache, 0).onMessage(List.of(7L),
                reply -> System.out.println("cache: replied " + reply + ", strong refs left " + cache.strongInstances));

        // scaleToDuration: 2.5 s at 48 kHz is 120000 samples, clamped to the track's last one
        TrackInfo track = new TrackInfo();
        track.rate = 48_000;
        track.totalCount = 100_000;
        MethodCallAdapter scaler = new MethodCallAdapter(track, 0);
        // 2.5 s gives 120000, past the end, so the result is clamped to the track's last sample.
        System.out.println("scale: 1 s -> " + scaler.scaleToDuration(1_000_000) + ", 2.5 s -> "
                + scaler.scaleToDuration(2_500_000));
    }
}
