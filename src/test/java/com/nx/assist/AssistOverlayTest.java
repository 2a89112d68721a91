/*
 * Drives AssistOverlay's script dialogs end to end under Robolectric. Each test writes the dialog
 * XML into a fresh files directory and calls showDialogAndWait on a worker thread, as the engine
 * would. It then pumps the main looper until the overlay window appears. Helpers find the newest
 * window, the AssistPanel inside its contain view, and fields, by walking the ViewNode tree the
 * panel keeps as its tag. Events the overlay reports are checked by reading the script log file.
 * The overlay is a shared singleton, so setUp rebinds it to the current application before every
 * test.
 */
package com.nx.assist;

import com.aiwancoc.com.zsb.R;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nx.assist.ui.AssistPanel;
import com.nx.assist.ui.ViewNode;
import com.nx.baseui.X5WebView;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** Script dialogs shown by AssistOverlay from the engine's thread, and their events. */
@RunWith(RobolectricTestRunner.class)
public class AssistOverlayTest {
    /**
     * Two pages. The first has one field of each kind the tests read back, starting with name 甲,
     * mode 1, tasks 0@2 (first and third boxes) and speed 2; the second holds a WebView. The
     * config attribute names the file where values are saved, under the script directory's config
     * folder. The height of 5000 exceeds any test screen, so the placement test sees it capped.
     */
    static final String UI = "<Window title=\"对话框\" config=\"d.cfg\" height=\"5000\">"
            + "<Page title=\"一\"><TextView id=\"tip\" text=\"提示\"/>"
            + "<LinearLayout orientation=\"0\"><EditText id=\"name\" text=\"甲\"/><Button id=\"go\" title=\"执行\"/></LinearLayout>"
            + "<RadioGroup id=\"mode\" select=\"1\"><Option text=\"a\"/><Option text=\"b\"/></RadioGroup>"
            + "<CheckBoxGroup id=\"tasks\" select=\"0@2\"><Option text=\"x\"/><Option text=\"y\"/><Option text=\"z\"/></CheckBoxGroup>"
            + "<ComboBox id=\"speed\" select=\"2\"><Option text=\"s\"/><Option text=\"m\"/><Option text=\"f\"/></ComboBox></Page>"
            + "<Page title=\"二\"><WebView id=\"web\" url=\"about:blank\"/></Page></Window>";

    /**
     * The singleton outlives each Robolectric application, so every test shares it and must leave
     * fields such as ready and windowManager as it found them.
     */
    final AssistOverlay overlay = AssistOverlay.getInstance();
    final Context app = RuntimeEnvironment.getApplication();
    File dir;
    File log;

    @Before
    public void setUp() throws Exception {
        // A fresh dlg directory per test keeps a config file saved by an earlier test from
        // pre-filling the dialog's fields.
        dir = new File(app.getFilesDir(), "dlg");
        FileUtils.deleteDirectory(dir);
        dir.mkdirs();
        FileUtils.writeStringToFile(new File(dir, "ui.xml"), UI, StandardCharsets.UTF_8);
        // The overlay's event lines are read from this log; deleting it means log() returns only
        // this test's events, and an empty string before the first one.
        log = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/log/log.txt");
        log.delete();
        // The app's start (AssistManager) made the overlay ready. Robolectric makes a new
        // application per test while statics stay, so the overlay is bound to this one again; the
        // main screen gives the application context its theme before a script can run.
        assertTrue(overlay.ready);
        overlay.init(app);
        app.setTheme(com.aiwancoc.com.zsb.R.style.AppTheme);
        // Runs whatever init posted to the main looper before a test starts showing windows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done and runs pending main-looper work between checks, because the overlay posts its
     * window work there while the worker thread blocks. It fails after 20 seconds and idles once
     * more at the end, so work posted by the final step has also run.
     */
    static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Views added through the shadowed window manager, in the order they were added, so the newest
     * window is last.
     */
    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Calls showDialogAndWait on a worker thread, as the engine does, and waits for its window. */
    FutureTask<String> show(int x, int y, int w, int h) throws Exception {
        // Counting first lets the wait end when a new window is added, or when the call returns
        // without adding one, as it does for a refused window.
        int before = windows().size();
        // The four trailing numbers are event ids the overlay reports with; the log checks below
        // pair 11 with onload, 12 with click, 13 with close and 14 with select.
        FutureTask<String> task = new FutureTask<String>(() -> overlay.showDialogAndWait(x, y, w, h, UI,
                new File(dir, "ui.xml").getPath(), 11, 12, 13, 14));
        new Thread(task).start();
        until(() -> windows().size() > before || task.isDone());
        return task;
    }

    View window() {
        return windows().get(windows().size() - 1);
    }

    /**
     * The dialog's panel is the first child of the window's contain view.
     */
    AssistPanel panel() {
        return (AssistPanel) ((ViewGroup) window().findViewById(R.id.contain)).getChildAt(0);
    }

    /**
     * The OK button lets the blocked showDialogAndWait return; the worker's result is then read
     * from the task.
     */
    String ok(FutureTask<String> task) throws Exception {
        window().findViewById(R.id.btnok).performClick();
        until(task::isDone);
        return task.get();
    }

    String log() throws Exception {
        return log.exists() ? FileUtils.readFileToString(log, StandardCharsets.UTF_8) : "";
    }

    /**
     * The panel carries the root ViewNode as its tag.
     */
    View field(String id) {
        return findField((ViewNode) panel().getTag(), id);
    }

    /**
     * Depth-first search of the ViewNode tree for the first node whose id attribute matches,
     * returning that node's view or null.
     */
    static View findField(ViewNode node, String id) {
        if (id.equals(node.getAttributes().get("id"))) return node.getView();
        for (ViewNode child : node.getChildren()) {
            View v = findField(child, id);
            if (v != null) return v;
        }
        return null;
    }

    @Test
    public void dialogShowsPanelReturnsValuesOnOkAndRemembersThem() throws Exception {
        FutureTask<String> task = show(-1, -1, -1, -1);
        long handle = panel().getHandle();
        assertEquals("对话框", ((TextView) window().findViewById(R.id.title)).getText().toString());
        TabLayout tabs = (TabLayout) panel().findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("二", tabs.getTabAt(1).getText().toString());
        assertEquals("提示", ((TextView) field("tip")).getText().toString());
        assertTrue(field("web") instanceof X5WebView);
        // onload is reported with event id 11 and the panel's handle as soon as the dialog opens,
        // before any input.
        assertTrue(log().contains("notfiyEvent 11 0 {\"handle\":" + handle + ",\"event\":\"onload\"}"));

        ((EditText) field("name")).setText("乙");
        ((RadioButton) ((ViewGroup) field("mode")).getChildAt(0)).performClick();
        ((CheckBox) ((ViewGroup) field("tasks")).getChildAt(1)).performClick();
        // After the edits above, clicking the button logs a click event; the text change alone is
        // not checked as an event.
        field("go").performClick();
        String result = ok(task);
        JSONObject data = new JSONObject(result).getJSONObject("data");
        // An OK click yields action 1.
        assertEquals(1, new JSONObject(result).getInt("action"));
        assertEquals("乙", data.getString("name"));
        assertEquals("0", data.getString("mode"));
        // Box 1 was added to boxes 0 and 2 from the XML, giving 0@1@2, and the radio click moved
        // mode from 1 to 0; speed keeps its XML value 2 since nothing touched it.
        assertEquals("0@1@2", data.getString("tasks"));
        assertEquals("2", data.getString("speed"));
        // The dialog window is gone once OK has answered.
        assertTrue(windows().isEmpty());
        String events = log();
        // The second number in each line is 0 for onload, 1 for close, 2 for click and 3 for
        // select.
        assertTrue(events, events.contains("notfiyEvent 14 3 {\"handle\":" + handle));
        assertTrue(events, events.contains("\"event\":\"select\",\"arg1\":1,\"arg2\":1}"));
        assertTrue(events, events.contains("notfiyEvent 12 2 {\"handle\":" + handle + ",\"id\":\"Z28=\\n\",\"event\":\"click\"}"));
        assertTrue(events, events.contains("notfiyEvent 13 1 {\"handle\":" + handle + ",\"event\":\"close\"}"));

        // The settings went to the panel's config file and fill the next dialog.
        assertTrue(new File(dir, "config/d.cfg").exists());
        // A second dialog closed without changes returns exactly the first result, which shows
        // that the saved config filled every field.
        assertEquals(result, ok(show(-1, -1, -1, -1)));
    }

    @Test
    public void valuesAreReadAndChangedWhileTheDialogIsOpen() throws Exception {
        FutureTask<String> task = show(-1, -1, -1, -1);
        AssistPanel panel = panel();
        // queryValue takes the handle as an int.
        int handle = (int) panel.getHandle();
        assertEquals("甲", overlay.queryValue(handle, "EditText", "name", 0));
        assertEquals("1", overlay.queryValue(handle, "RadioGroup", "mode", 0));
        assertEquals("0@2", overlay.queryValue(handle, "CheckBoxGroup", "tasks", 0));
        // An unknown handle gives null rather than a value.
        assertNull(overlay.queryValue(handle + 1000, "EditText", "name", 0));

        // Event 0 sets plain values; fields it leaves out are reset (radio 0, checks cleared).
        overlay.dispatchEvent(0, "{\"name\":\"丙\",\"speed\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("丙", panel.getConfigItem("EditText", "name", 0));
        assertEquals("1", panel.getConfigItem("ComboBox", "speed", 0));
        assertEquals("0", panel.getConfigItem("RadioGroup", "mode", 0));
        assertEquals("", panel.getConfigItem("CheckBoxGroup", "tasks", 0));
        // Event 1 takes an object per field; a value that is no object applies nothing.
        overlay.dispatchEvent(1, "{\"tip\":{\"value\":\"新\"},\"tasks\":{\"value\":\"1@2\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Called directly with one field that is no object: the assertions show nothing of this
        // call is applied, not even name's object, so name stays 丙 and tip keeps 新.
        panel.setUIConfigByJsonEx("{\"name\":{\"value\":\"丁\"},\"tip\":\"x\"}");
        assertEquals("新", panel.getConfigItem("TextView", "tip", 0));
        assertEquals("1@2", panel.getConfigItem("CheckBoxGroup", "tasks", 0));
        assertEquals("丙", panel.getConfigItem("EditText", "name", 0));

        // For type View, index 1 is visibility as a number: 8 is View.GONE and reads back as "8".
        panel.setConfigItem("View", "go", "8", 1);
        assertEquals(View.GONE, field("go").getVisibility());
        assertEquals("8", panel.getConfigItem("View", "go", 1));
        // Index 2 stores a value and reads the same value back.
        panel.setConfigItem("View", "name", "0", 2);
        assertEquals("0", panel.getConfigItem("View", "name", 2));
        // A Button's index 0 is its title text.
        panel.setConfigItem("Button", "go", "走", 0);
        assertEquals("走", panel.getConfigItem("Button", "go", 0));
        // Puts mode back to 1 so the returned data reports it.
        panel.setConfigItem("RadioGroup", "mode", "1", 0);

        // A page script's call becomes the panel's JS event once the script set its id.
        ((X5WebView) field("web")).callLua("t", "a");
        // Until the WebView has an event id, callLua reports nothing.
        assertFalse(log().contains("jsevent"));
        // Index 1 on a WebView sets the event id its page's calls report with, 15 here.
        panel.setConfigItem("WebView", "web", "15", 1);
        ((X5WebView) field("web")).callLua("t", "a");
        // The call's name and argument are sent encoded, as the id and jsarg fields.
        assertTrue(log(), log().contains("notfiyEvent 15 2 {\"handle\":" + handle + ",\"id\":\"dA==\\n\",\"event\":\"jsevent\",\"jsarg\":\"YQ==\\n\"}"));

        JSONObject data = new JSONObject(ok(task)).getJSONObject("data");
        // The returned data reflects every change made while the dialog was open, not the XML's
        // starting values.
        assertEquals("丙", data.getString("name"));
        assertEquals("1", data.getString("mode"));
        assertEquals("1@2", data.getString("tasks"));
        assertEquals("1", data.getString("speed"));
    }

    @Test
    public void windowPlacementAndSizeRules() throws Exception {
        // Before markReady nothing shows and the call answers "" at once.
        overlay.ready = false;
        // The finally block restores ready even if the assertion fails, so later tests still see a
        // ready overlay.
        try {
            assertEquals("", overlay.showDialogAndWait(-1, -1, -1, -1, UI, new File(dir, "ui.xml").getPath(), 1, 2, 3, 4));
        } finally {
            overlay.ready = true;
        }
        assertTrue(windows().isEmpty());
        // So does a UI file that does not exist, or a window that the system refuses.
        assertEquals("", overlay.showDialogAndWait(-1, -1, -1, -1, UI, new File(dir, "none.xml").getPath(), 1, 2, 3, 4));
        // The real manager is kept for restoring; the proxy throws BadTokenException from every
        // method, so adding the window fails.
        WindowManager real = overlay.windowManager;
        overlay.windowManager = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                    throw new WindowManager.BadTokenException("no overlay permission");
                });
        // show returns once the task is done, since no window appears; the real manager goes back
        // before the assertion.
        FutureTask<String> refused = show(-1, -1, -1, -1);
        overlay.windowManager = real;
        assertEquals("", refused.get());

        android.graphics.Point screen = AssistCore.getScreenSize(app);
        // Height is capped to the shorter side whatever the screen's orientation.
        int shorter = Math.min(screen.x, screen.y);
        // One negative coordinate is clamped to 0 at the top left; a width past the screen is
        // clamped; a height below -1 keeps the panel's own (5000, capped to the shorter side).
        FutureTask<String> task = show(-1, 50, 5000, -2);
        // x -1 with y 50 gives top-left gravity with x clamped to 0 and y kept; width 5000 exceeds
        // screen.x and becomes screen.x; height -2 falls back to the panel's 5000, then is capped
        // to the shorter side.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window().getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, lp.gravity);
        assertEquals(0, lp.x);
        assertEquals(50, lp.y);
        assertEquals(screen.x, lp.width);
        assertEquals(shorter, lp.height);
        ok(task);
        // Both negative centre the window; -1 sizes pass through.
        task = show(-3, -4, 100, -1);
        lp = (WindowManager.LayoutParams) window().getLayoutParams();
        assertEquals(Gravity.CENTER, lp.gravity);
        assertEquals(0, lp.x + lp.y);
        assertEquals(100, lp.width);
        assertEquals(-1, lp.height);
        ok(task);
    }

    @Test
    public void closeMovesThePanelIntoAWindowWhoseBackButtonAnswers() throws Exception {
        FutureTask<String> task = show(-1, -1, -1, -1);
        AssistPanel panel = panel();
        // Close does not end the wait: the dialog window is replaced by one holding the same
        // panel.
        window().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one window, so the old one was removed when the new one was added.
        assertEquals(1, windows().size());
        assertSame(panel, panel());
        // Back in the new window answers the waiting call like OK, returning the unchanged name 甲.
        window().findViewById(R.id.back).performClick();
        until(task::isDone);
        assertEquals("甲", new JSONObject(task.get()).getJSONObject("data").getString("name"));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void collectFieldValuesParsesEachFieldKind() {
        ViewNode root = new ViewNode(app, null, "Window", "/s/ui.xml");
        // Each row is type, id, attribute and value. Expected: the later a entry wins with
        // "later"; r's non-numeric select becomes 0; c's empty select stays empty; k's 1@x@3 keeps
        // the numbers and turns x into 0; the EditText without an id and the TextView are left
        // out.
        String[][] fields = {{"EditText", "a", "text", null}, {"RadioGroup", "r", "select", "x"},
                {"ComboBox", "c", "select", ""}, {"CheckBoxGroup", "k", "select", "1@x@3"},
                {"EditText", null, "text", "t"}, {"TextView", "v", "text", "t"}, {"EditText", "a", "text", "later"}};
        for (String[] f : fields) {
            ViewNode node = new ViewNode(app, null, f[0], "/s/ui.xml");
            node.setAttribute("id", f[1]);
            node.setAttribute(f[2], f[3]);
            root.getChildren().add(node);
        }
        java.util.Map<String, String> values = new java.util.HashMap<String, String>();
        AssistOverlay.collectFieldValues(root, values);
        // A TreeMap sorts the keys so the string is stable.
        assertEquals("{a=later, c=, k=1@0@3, r=0}", new java.util.TreeMap<String, String>(values).toString());
    }

    @Test
    public void showTextPutsUpTheRunTipAndTakesItDown() throws Exception {
        // The worker ends before the tip is checked, so showText does not block until the tip is
        // taken down.
        Thread worker = new Thread(() -> AssistManager.getInstance(app).showText("开始运行", -1, -1, 16));
        worker.start();
        until(() -> !worker.isAlive() && !windows().isEmpty());
        TextView tip = (TextView) window();
        assertEquals("开始运行", tip.getText().toString());
        assertEquals(Gravity.CENTER, ((WindowManager.LayoutParams) tip.getLayoutParams()).gravity);
        // Advancing the looper clock by TextOverlayTask.DELAY runs the tip's delayed removal.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(TextOverlayTask.DELAY));
        assertTrue(windows().isEmpty());
    }
}
