// Renders markdown (the arguments, else standard input) and prints its text, spans and images.
package io.atlas.examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.SpanWatcher;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import im.crisp.client.internal.markdown.MarkdownRenderer;
import io.atlas.host.Host;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AsyncImageDrawable;
import unnamed.AsyncImageSpan;
import unnamed.DataOrigin;
import unnamed.LoadException;
import unnamed.LoadListener;
import unnamed.LoadTarget;

/**
 * Run through Host, not by a JUnit runner, so Robolectric supplies the Android classes the
 * renderer needs.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkdownExample {
    public static void main(String[] args) throws IOException {
        // render() runs in Robolectric's class loader: the text goes over as a property
        System.setProperty("markdown", args.length > 0 ? String.join(" ", args) : new String(System.in.readAllBytes()));
        Host.run(MarkdownExample.class);
    }

    @Test
    public void render() throws InterruptedException {
        Context ctx = RuntimeEnvironment.getApplication();
        HashMap<Object, String> failures = new HashMap<>();
        // Records each failed load's message by URL, so the wait below can also end on a failure.
        Glide.get(ctx).e.c(ctx).listeners.add(new LoadListener() {
            @Override
            public boolean onLoadFailed(LoadException e, Object url, LoadTarget t, boolean b) {
                failures.put(url, e.getMessage());
                return false;
            }

            @Override
            public boolean onResourceReady(Object o, Object url, LoadTarget t, DataOrigin d, boolean b) {
                return false;
            }
        });
        TextView view = new TextView(ctx);
        MarkdownRenderer.createRenderer(ctx, view, Color.BLACK, 0xff1e88e5).setMarkdown(view, System.getProperty("markdown"));
        Spanned text = (Spanned) view.getText();
        System.out.println("text: \"" + text.toString().replace("\n", "\\n") + "\"");
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            TextPaint paint = new TextPaint();
            // Color 0 means no color was set, so only styles that set a nonzero color print one.
            paint.setColor(0);
            if (span instanceof CharacterStyle) {
                ((CharacterStyle) span).updateDrawState(paint);
            }
            // SpanWatcher spans are the TextView's own change tracking, not markdown output, so
            // they are left out.
            if (!(span instanceof SpanWatcher)) {
                System.out.println(span.getClass().getSimpleName() + " " + text.getSpanStart(span) + "-" + text.getSpanEnd(span)
                        + (paint.getColor() != 0 ? String.format(" color #%08x", paint.getColor()) : "")
                        + (span instanceof URLSpan ? " url " + ((URLSpan) span).getURL() : ""));
            }
        }
        AsyncImageSpan[] images = text.getSpans(0, text.length(), AsyncImageSpan.class);
        // Runs the main looper until each image loaded or failed, for 10 s at most
        boolean done = false;
        for (int i = 0; !done && i < 500; i++, Thread.sleep(20)) {
            // Idling runs posted main-thread work, such as image load callbacks, that the loop
            // waits on.
            shadowOf(Looper.getMainLooper()).idle();
            done = true;
            for (AsyncImageSpan span : images) {
                // An image counts as settled once it has a result or a recorded failure.
                done &= span.getDrawable().hasResult() || failures.containsKey(span.getDrawable().getDestination());
            }
        }
        for (AsyncImageSpan span : images) {
            AsyncImageDrawable image = span.getDrawable();
            // An image with neither a result nor a recorded failure after 500 rounds of 20 ms is
            // reported as timed out.
            System.out.println("image " + image.getDestination() + ": " + (image.hasResult()
                    ? "loaded " + image.getResult().getIntrinsicWidth() + "x" + image.getResult().getIntrinsicHeight()
                    : "failed: " + failures.getOrDefault(image.getDestination(), "timed out")));
        }
    }
}
