/*
 * Runs MainService's script paths end to end: the settings panel's OK, the float menu's restart
 * and stop, boot with autostart, a launcher-type launch, a window naming another config file, and
 * script updates served from a local HTTP server. Scripts run on real background threads, so tests
 * poll with await(), which idles the main looper until a condition holds. Outcomes are judged from
 * the log file, the overlay texts found by shown(), and the float button's icon resource.
 * FloatingControlTest also uses the static helpers here, and the @Before step resets the
 * AssistManager singleton before each test.
 */
package com.nx.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistCore;
import com.nx.assist.AssistManager;
import com.nx.main.activity.MainActivity;
import com.nx.main.activity.LaunchTest;
import com.nx.main.utils.ScriptManager;
import com.nx.main.utils.SystemUtils;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The panel's OK runs the packaged script (config, log, tip, vibration, stop icon), the menu restarts and stops it; the script update. */
@RunWith(RobolectricTestRunner.class)
public class ScriptRunTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Robolectric keeps static singletons between tests: the panel and the tips must use this test's Application. */
    @Before
    public void freshOverlayHelpers() {
        // The field is cleared before getInstance is called, so a new manager is built for app
        // instead of reusing the one left from an earlier test.
        ReflectionHelpers.setStaticField(AssistManager.class, "instance", null);
        AssistManager.getInstance(app);
    }

    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Lists the views added through the application's window manager, as the shadow records
        // them; every overlay lookup here and in FloatingControlTest starts from this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** A shown view (overlay or inside one) whose text is exactly this, or null. */
    static TextView shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively by containment, so the next loop keeps only
        // an exact match.
        for (View w : windows()) w.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (text.equals(((TextView) v).getText().toString())) return (TextView) v;
        return null;
    }

    /** Idles the main looper until cond holds; the script and tip run on real background threads. */
    static void await(Callable<Boolean> cond) throws Exception {
        // Each pass runs pending main-looper work, then sleeps 10 ms to give the background
        // threads time. The condition is checked first, so one that never holds fails after about
        // 10 s instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void tap(View v) {
        // A down and an up at the same point, 10 ms apart, form a tap; the idle then runs whatever
        // the tap posted, such as showing the menu.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the floating menu with a tap on the button and clicks the item with this label. */
    static void clickMenu(MainService service, int label) {
        // The button is tapped only when the menu is closed, since a tap on an open menu closes
        // it.
        if (!service.menuView.isMenuShowing()) tap(service.floatButton);
        shown(service.getString(label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int icon(ImageView v) {
        // Returns the resource the drawable was made from, which tells the play icon from the stop
        // icon.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private String log() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/log/log.txt");
        // The log sits under the package name on external storage; a missing file reads as empty,
        // so waits on the log keep polling until the file appears.
        return f.exists() ? FileUtils.readFileToString(f, StandardCharsets.UTF_8) : "";
    }

    @Test
    public void okSavesSettingsAndRunsPackagedScriptWithTipAndVibration() throws Exception {
        MainActivity main = LaunchTest.launch();
        // The stop handler is a ScriptHandler that holds the service launch() started.
        MainService service = ((ScriptHandler) SystemUtils.getStopHandler()).service;
        LaunchTest.panel(main).findViewById(R.id.btnok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The join waits for the packaged script to end; the await then waits until both overlay
        // texts have been shown.
        service.scriptThread.join(10000);
        await(() -> shown("开始运行") != null && shown("停止运行") != null);

        String cfg = FileUtils.readFileToString(new File(service.scriptDir, "config/main.cfg"), StandardCharsets.UTF_8);
        assertTrue(cfg, cfg.contains("\"name\":\"玩家一\""));
        // The script logs the saved config file's content and then its end line, so the log must
        // quote cfg exactly.
        assertTrue(log().contains("当前设置: " + cfg + "\n脚本运行结束"));
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(service.scriptLoaded);
        // Once the script ends, the service is unloaded, the button shows the play icon again, and
        // the snapping icon is gone.
        assertEquals(android.R.drawable.ic_media_play, icon(service.floatButton));
        assertNull(FloatingControlTest.icon());
    }

    @Test
    public void menuRestartsAndStopsARunningScript() throws Exception {
        // Vibration is switched off so that the check further down can show that none happens.
        AssistCore.saveBooleanPref(app, "key_vibrate_switch", false);
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // The script logs once and then loops forever, so it is still running when restart and
        // stop are clicked.
        FileUtils.writeStringToFile(new File(service.scriptDir, "main.lua"), "print('loop') while true do end", StandardCharsets.UTF_8);
        SystemUtils.getStopHandler().obtainMessage(260).sendToTarget();
        await(() -> log().contains("loop") && shown("开始运行") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While the script runs, the button shows the stop icon and the snapping icon is shown.
        assertEquals(R.drawable.float_stop, icon(service.floatButton));
        assertNotNull(FloatingControlTest.icon());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        Thread first = service.scriptThread;
        clickMenu(service, R.string.menu_restart);
        // split with limit -1 keeps trailing empty pieces, so two occurrences of loop give 3
        // pieces, which means the restart ran the script a second time.
        await(() -> log().split("loop", -1).length == 3 && shown("停止运行") != null && shown("开始运行") != null);
        // The first thread must end while the service stays loaded for the new run.
        first.join(10000);
        assertTrue(service.scriptLoaded);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        clickMenu(service, R.string.menu_stop);
        // The bounded join followed by isAlive fails, rather than hangs, if stop did not end the
        // endless loop.
        service.scriptThread.join(10000);
        assertFalse(service.scriptThread.isAlive());
        await(() -> !service.scriptLoaded && shown("停止运行") != null);
        assertEquals(android.R.drawable.ic_media_play, icon(service.floatButton));
        assertNull(FloatingControlTest.icon());
    }

    @Test
    public void bootStartsTheServiceInTheForegroundAndRunsTheScriptOnlyWithAutostartOn() throws Exception {
        // With autostart not set, boot starts no service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        AssistCore.saveBooleanPref(app, "key_autorun_switch", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records the start request, so the service is built from the recorded
        // intent and started by hand; it must then be in the foreground.
        MainService service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        await(() -> log().contains("脚本运行结束"));
    }

    @Test
    public void launcherType1RunsThePackagedScriptOnTheFirstLaunchAndStopsItOnTheNext() throws Exception {
        // SystemUtils' appContext becomes a wrapper whose resources answer apk_luncher_type with
        // "1" and return every other string as before.
        ReflectionHelpers.setStaticField(SystemUtils.class, "appContext", new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources r = super.getResources();
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.apk_luncher_type ? "1" : super.getString(id);
                    }
                };
            }
        });
        // With that launcher type, MainActivity starts the service and finishes at once.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        MainService service = controller.get();
        await(() -> log().contains("脚本运行结束") && !service.scriptLoaded);

        FileUtils.writeStringToFile(new File(service.scriptDir, "main.lua"), "print('loop') while true do end", StandardCharsets.UTF_8);
        // With the looping script in place, a second start command starts it and a third stops it
        // and ends its thread.
        controller.startCommand(0, 2);
        await(() -> log().contains("loop"));
        controller.startCommand(0, 3);
        await(() -> !service.scriptLoaded);
        assertFalse(service.scriptThread.isAlive());
    }

    @Test
    public void runIsHandedTheConfigFileTheWindowNames() throws Exception {
        MainActivity main = LaunchTest.launch();
        MainService service = Robolectric.buildService(OtherConfigService.class).create().get();
        // The activity's serviceConnection is handed this subclass's binder by hand; the panel
        // that connection adds is the last child of content.
        ReflectionHelpers.<ServiceConnection>getField(main, "serviceConnection").onServiceConnected(null, service.onBind(null));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = main.findViewById(R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(R.id.btnok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> log().contains("脚本运行结束"));

        // Settings land in the file named by the window's config attribute.
        String cfg = FileUtils.readFileToString(new File(service.scriptDir, "config/other.cfg"), StandardCharsets.UTF_8);
        assertTrue(cfg, cfg.contains("\"name\":\"玩家一\""));
        assertTrue(log().contains("当前设置: " + cfg + "\n"));
    }

    /** Its script's window names other.cfg. */
    public static class OtherConfigService extends MainService {
        @Override
        boolean copyScript() {
            // The copy runs first and ui.xml is then rewritten in place; a read or write error
            // returns false, as a failed copy.
            boolean copied = super.copyScript();
            File ui = new File(scriptDir, "ui.xml");
            try {
                FileUtils.writeStringToFile(ui, FileUtils.readFileToString(ui, StandardCharsets.UTF_8)
                        .replace("config=\"main.cfg\"", "config=\"other.cfg\""), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return false;
            }
            return copied;
        }
    }

    static void fetch(MainService service, String url) {
        // The last argument is the path the fetched script is written to, main.lua in the script
        // dir.
        ScriptManager.getInstance().fetchScript(url, new ScriptStartCallback(service), service, service.scriptDir + "/main.lua");
    }

    static void serve(HttpServer server, String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, ex -> {
            // Each request on the path gets a 200 with the fixed body; the length is sent first so
            // that the client reads exactly these bytes.
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void scriptUpdateRunsLocalOrDownloadedScript() throws Exception {
        MainService service = Robolectric.buildService(MainService.class).create().get();
        File script = new File(service.scriptDir, "main.lua");
        FileUtils.writeStringToFile(script, "print('本地脚本')", StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port, which is then read back to build the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // An empty scripturl keeps and runs the local main.lua; a non-empty one points at
        // /new.lua, whose contents replace main.lua.
        serve(server, "/local", "{\"code\":200,\"data\":{\"scripturl\":\"\"}}");
        serve(server, "/update", "{\"code\":200,\"data\":{\"scripturl\":\"" + base + "/new.lua\"}}");
        serve(server, "/new.lua", "print('新脚本')");
        server.start();
        try {
            fetch(service, base + "/local");
            await(() -> log().contains("本地脚本") && shown("开始运行") != null && shown("停止运行") != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            fetch(service, base + "/update");
            await(() -> log().contains("新脚本") && shown("开始运行") != null && shown("停止运行") != null);
            assertEquals("print('新脚本')", FileUtils.readFileToString(script, StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scriptUpdateFailureShowsRetryOnMainScreen() throws Exception {
        MainActivity main = LaunchTest.launch();
        MainService service = ((ScriptHandler) SystemUtils.getStopHandler()).service;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/script";
        // A code of 500 is a failed update: the retry view must appear and the wait panel must be
        // gone.
        serve(server, "/script", "{\"code\":500}");
        server.start();
        View retry = main.findViewById(R.id.retry);
        fetch(service, url);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.waitpanel).getVisibility());

        // Hiding retry again makes the next await prove a fresh failure, this time with no server
        // to connect to.
        retry.setVisibility(View.GONE);
        server.stop(0);
        fetch(service, url);
        await(() -> retry.getVisibility() == View.VISIBLE);
        // Neither failure starts the script.
        assertFalse(service.scriptLoaded);
        assertFalse(log().contains("脚本开始运行"));
    }
}
