/*
 * Tests image loading end to end against a local HTTP server started before each test and stopped
 * after it. Loads go either through the markdown renderer or straight from the request manager
 * into AvatarTarget and DrawableTarget. Every target shares one TargetListener, which appends each
 * ready drawable, or the string "failed", to events. Tests then wait on that list, or on a
 * drawable's result, by idling the main looper.
 */
package im.crisp.client.internal.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import im.crisp.client.R;
import im.crisp.client.internal.markdown.MarkdownRenderer;
import im.crisp.client.internal.widget.BitmapImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AnimatedDrawable;
import unnamed.AsyncImageDrawable;
import unnamed.AsyncImageSpan;
import unnamed.ImageRequestManager;
import unnamed.TargetListener;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled in completion order; tests wait on its size and read entries by index.
     */
    private final List<Object> events = new ArrayList<>();
    private final TargetListener listener = new TargetListener() {
        @Override
        public void onImageReady(Drawable image) {
            events.add(image);
        }

        @Override
        public void onImageFailed() {
            events.add("failed");
        }
    };
    private HttpServer server;
    private String base;

    // Serves a 3x2 image for a.png and a.gif, 404 for anything else
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (path.equals("/a.png") || path.equals("/a.gif")) {
                // substring(3) drops "/a.", leaving "png" or "gif" as the ImageIO format name for
                // the black 3x2 image.
                ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), path.substring(3), out);
            }
            // Length -1 tells HttpServer there is no body, so every other path gets a bodyless
            // 404.
            exchange.sendResponseHeaders(out.size() > 0 ? 200 : 404, out.size() > 0 ? out.size() : -1);
            exchange.getResponseBody().write(out.toByteArray());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each round so posted callbacks
     * run; the final assert fails the test when time runs out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void imageSpanLoadsThroughRenderer() throws Exception {
        TextView view = new TextView(context);
        MarkdownRenderer.createRenderer(context, view, Color.BLACK, Color.BLUE).setMarkdown(view, "![a](" + base + "a.gif)");
        Spanned text = (Spanned) view.getText();
        AsyncImageDrawable drawable = text.getSpans(0, text.length(), AsyncImageSpan.class)[0].getDrawable();
        await(drawable::hasResult);
        // The renderer's load listener starts the animated result
        AnimatedDrawable result = (AnimatedDrawable) drawable.getResult();
        assertTrue(result.running);
        // 3 is the width of the image the server sends.
        assertEquals(3, result.getBitmap().getWidth());
    }

    @Test
    public void targetsShowPlaceholderThenImage() throws Exception {
        ImageRequestManager manager = Glide.get(context).e.c(context);
        AppCompatImageView avatar = new AppCompatImageView(context);
        manager.load(base + "a.png").into(new AvatarTarget(avatar, listener));
        // into() puts the placeholder on the view at once, before any response, so the avatar
        // shows the operator avatar resource right away.
        assertEquals(R.drawable.crisp_sdk_header_operator_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        BitmapImageView bitmapView = new BitmapImageView(context);
        // Seeding the bitmap view with a drawable lets the next assertion show that
        // DrawableTarget's placeholder step clears the view.
        bitmapView.setImageDrawable(avatar.getDrawable());
        manager.load(base + "a.png").into(new DrawableTarget(bitmapView, listener));
        assertNull(bitmapView.getDrawable());
        // One event per load; the two loads may finish in either order.
        await(() -> events.size() == 2);
        // The avatar's event is the drawable now on the avatar view, so index 1 - avatarEvent
        // belongs to the bitmap view.
        int avatarEvent = events.indexOf(avatar.getDrawable());
        assertTrue(avatarEvent >= 0);
        // The bitmap view got the loaded bitmap itself, which setBitmap wraps anew
        BitmapDrawable loaded = (BitmapDrawable) events.get(1 - avatarEvent);
        BitmapDrawable shown = (BitmapDrawable) bitmapView.getDrawable();
        assertNotSame(loaded, shown);
        assertSame(loaded.getBitmap(), shown.getBitmap());
        // 2 is the height of the image the server sends.
        assertEquals(2, shown.getBitmap().getHeight());

        // Other drawables: setDrawable on a bitmap view, setImageDrawable on a plain view
        ColorDrawable color = new ColorDrawable(Color.RED);
        // The one-argument targets have no listener, so events is left unchanged here.
        new DrawableTarget(bitmapView).onResourceReady(color);
        new DrawableTarget(avatar).onResourceReady(color);
        assertSame(color, bitmapView.getDrawable());
        assertSame(color, avatar.getDrawable());
    }

    @Test
    public void failedLoadsKeepPlaceholder() throws Exception {
        // Binding and then closing an ephemeral socket yields a port with nothing listening, so
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        socket.close();
        String refused = "http://127.0.0.1:" + socket.getLocalPort() + "/a.png";
        ImageRequestManager manager = Glide.get(context).e.c(context);
        // Three kinds of failure: a 404 response, a refused connection, and a string that is not a
        // URL.
        String[] urls = {base + "missing.png", refused, "not a url"};
        for (String url : urls) {
            // The event count expected after this load; each URL must add exactly one event.
            int failures = events.size() + 1;
            AppCompatImageView view = new AppCompatImageView(context);
            manager.load(url).into(new AvatarTarget(view, listener));
            // Captured right after into(), then compared by identity once the failure is in.
            Drawable placeholder = view.getDrawable();
            await(() -> events.size() == failures);
            assertEquals("failed", events.get(failures - 1));
            assertSame(placeholder, view.getDrawable());
        }
    }
}
