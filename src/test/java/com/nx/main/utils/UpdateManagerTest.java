package com.nx.main.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

/** The APK update: UpdateManager.checkUpdate against an update server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /** A screen whose apk_update_url (empty in the app) is the test's server. */
    public static class UrlActivity extends Activity {
        /**
         * Static, so check() must set it before the activity reads its resources; it also carries
         * over between tests.
         */
        static String url = "";
        private Resources resources;

        @Override
        public Resources getResources() {
            // Wraps the real Resources once per activity; only apk_update_url is replaced, and
            // every other id goes to super.
            if (resources == null) {
                Resources r = super.getResources();
                resources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.apk_update_url ? url : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    static class Dismissed implements UpdateManager.UpdateListener {
        /**
         * volatile so the test thread sees increments made by whichever thread calls onDismiss.
         */
        volatile int count;

        @Override
        public void onDismiss() {
            count++;
        }
    }

    private HttpServer server;
    private String base;
    /**
     * Both are volatile because the server's handler threads read answer and write query while the
     * test thread does the opposite.
     */
    private volatile String answer;
    private volatile String query;
    /**
     * 300000 bytes seeded with 7 in startServer, so every run serves the same content.
     */
    private final byte[] apk = new byte[300000];

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        // The exact length is sent before the body; closing the body stream completes the
        // exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void startServer() throws IOException {
        new Random(7).nextBytes(apk);
        // Port 0 takes a free port and backlog 0 uses the system default; base is built from the
        // port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                query = exchange.getRequestURI().getQuery();
                send(exchange, answer.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, apk);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The update value chooses the case: the tests show 0 ends the check without a dialog, 1 shows
     * a dialog with Cancel, and 2 hides Cancel. The content lines appear in StateMent joined by
     * "\n".
     */
    private String update(int type) {
        return "{\"code\":200,\"data\":{\"update\":" + type + ",\"apkurl\":\"" + base
                + "/app.apk\",\"content\":[\"新版本 2.0\",\"修复已知问题\"]}}";
    }

    /** An address on this machine where nothing listens. */
    private static String closedServer() throws IOException {
        // Binds a free port and closes it right away, so the returned address has no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private Dismissed check(String url, String answer) {
        // Both must be set before the activity is built and the check starts, since the server
        // reply and the resource lookup read them.
        this.answer = answer;
        UrlActivity.url = url;
        Activity activity = Robolectric.buildActivity(UrlActivity.class).setup().get();
        Dismissed listener = new Dismissed();
        UpdateManager.getInstance().checkUpdate(activity, listener);
        return listener;
    }

    /** Idles the main looper until the background HTTP call has delivered. */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        // The deadline is 10000 ms. Idling comes before each check so that results already posted
        // are applied; fail throws and ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            Thread.sleep(10);
        }
    }

    private static Dialog awaitDialog() throws Exception {
        await("update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tests call ShadowDialog.reset before waiting again, so an earlier dialog does
                // not satisfy this.
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void awaitDismissed(final Dismissed listener) throws Exception {
        await("onDismiss", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.count > 0;
            }
        });
        // Exactly one onDismiss per check; a second call would fail here.
        assertEquals(1, listener.count);
    }

    @Test
    public void updateDialogDownloadsWithProgressAndOpensInstaller() throws Exception {
        SystemUtils.setEnabled(true); // the splash, which runs the check, is in front
        check(base + "/update", update(1));
        Dialog dialog = awaitDialog();
        // The query is the failure message, so a mismatch shows what was actually sent.
        assertTrue(query, query.contains("package=com.aiwancoc.com.zsb"));
        assertEquals("新版本 2.0\n修复已知问题", ((TextView) dialog.findViewById(R.id.StateMent)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.BtCancel).getVisibility());

        // Starting the download hides the button panel and shows the progress bar at once.
        dialog.findViewById(R.id.BtDown).performClick();
        MyProgressBar bar = dialog.findViewById(R.id.progress);
        assertEquals(View.GONE, dialog.findViewById(R.id.btnpanel).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        await("installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The installer intent is started from the activity that UpdateManager holds, not
                // from the test's activity.
                return shadowOf(UpdateManager.getInstance().activity).peekNextStartedActivity() != null;
            }
        });
        Intent installer = shadowOf(UpdateManager.getInstance().activity).getNextStartedActivity();
        File saved = new File(SystemUtils.getAppDataDir(), "update.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(saved), installer.getData());
        // The saved file must equal all 300000 served bytes.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // The bar ends at 100 once the download has finished.
        assertEquals(100, bar.getProgress());
        // A bar made in code draws its text too.
        new MyProgressBar(dialog.getContext()).draw(new Canvas(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void errorsEndTheCheckWithoutDialog() throws Exception {
        // Five failure cases: server code 500, a body that is not JSON, update 0, an empty URL,
        // and a refused connection. Each must end with one onDismiss and never show a dialog.
        awaitDismissed(check(base + "/update", "{\"code\":500,\"data\":{}}"));
        awaitDismissed(check(base + "/update", "<html>not json"));
        awaitDismissed(check(base + "/update", update(0)));
        awaitDismissed(check("", update(1)));
        awaitDismissed(check(closedServer() + "/update", update(1)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelEndsTheCheckAndForcedUpdateHidesCancel() throws Exception {
        Dismissed listener = check(base + "/update", update(1));
        Dialog dialog = awaitDialog();
        dialog.findViewById(R.id.BtCancel).performClick();
        awaitDismissed(listener);
        // Cancel both dismisses the dialog and ends the check.
        assertFalse(dialog.isShowing());

        // Clears the previous dialog so awaitDialog waits for the new one.
        ShadowDialog.reset();
        check(base + "/update", update(2));
        assertEquals(View.GONE, awaitDialog().findViewById(R.id.BtCancel).getVisibility());

        // A download that cannot connect shows the buttons again.
        ShadowDialog.reset();
        // The apkurl now points at a port with no listener, so the download cannot connect.
        check(base + "/update", update(1).replace(base, closedServer()));
        final Dialog failing = awaitDialog();
        failing.findViewById(R.id.BtDown).performClick();
        // The panel hides at the click and has to come back once the download fails.
        assertEquals(View.GONE, failing.findViewById(R.id.btnpanel).getVisibility());
        await("buttons again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failing.findViewById(R.id.btnpanel).getVisibility() == View.VISIBLE;
            }
        });
    }
}
