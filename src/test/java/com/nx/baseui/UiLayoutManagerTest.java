/*
 * Exercises UiLayoutManager, which turns JSON requests carrying an opCode into floating layers of
 * views. It answers each request with a string: "true", "false", "" or a value read back. run
 * sends each request from a worker thread through runSync while the test thread pumps the main
 * looper, and runSync blocks until the main looper has run the request. Helpers find views by tag
 * in the current layer, windows through the shadow window manager, and bound script calls through
 * the log file. Each test starts from a new manager and an empty log.
 */
package com.nx.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;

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
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Floating layouts built by numbered commands through UiLayoutManager.runSync. */
@RunWith(RobolectricTestRunner.class)
public class UiLayoutManagerTest {
    final Context app = RuntimeEnvironment.getApplication();
    UiLayoutManager ui;
    /**
     * Bound callbacks append notifyCall lines to this file. It is deleted before each test, so
     * log() sees only that test's events.
     */
    File log;

    @Before
    public void setUp() {
        // A fresh manager per test: the engine's singleton would keep an earlier test's context.
        ui = new UiLayoutManager();
        log = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/log/log.txt");
        log.delete();
    }

    /** Sends one request from a worker thread, as the engine does, while the main looper runs. */
    String run(String request) throws Exception {
        // A one-slot array lets the lambda hand back its answer. The join below makes the worker's
        // write visible to this thread.
        String[] out = new String[1];
        // Single quotes become the double quotes JSON needs. This also changes any single quote
        // inside a value.
        Thread worker = new Thread(() -> out[0] = ui.runSync(request.replace('\'', '"')));
        worker.start();
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper, then waits 2 ms for the worker, until the worker ends or 10 s
        // pass. Without the idling, the worker's runSync would never get its answer.
        while (worker.isAlive()) {
            assertTrue("runSync did not answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(2);
        }
        return out[0];
    }

    View v(String name) {
        // Searches only the current layer, so lookups fail once that layer is closed.
        return ui.layers[ui.currentLayer].findViewByTag(name);
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    String log() throws Exception {
        // A missing log file counts as no events.
        return log.exists() ? FileUtils.readFileToString(log, StandardCharsets.UTF_8) : "";
    }

    /** Opens layer L, shows it and fills row r with one view of each kind. */
    void buildLayer() throws Exception {
        // Every request must answer "true". Later tests rely on this layout: row r holds b, e, t,
        // c, g (item 1 checked), s (item 2 selected), n, i and w (loaded with about:blank).
        String[] requests = {"{opCode:256,layerName:'L',width:300,height:400}", "{opCode:288,layerName:'L',index:1}",
                "{opCode:257,viewId:'r'}", "{opCode:260,viewId:'b',layerName:'r',value:'按钮'}",
                "{opCode:261,viewId:'e',layerName:'r',value:'输入'}", "{opCode:262,viewId:'t',layerName:'r',value:'文字'}",
                "{opCode:263,viewId:'c',layerName:'r',value:'勾选',checked:true}",
                "{opCode:264,viewId:'g',layerName:'r',items:['甲','乙','丙'],index:1}",
                "{opCode:265,viewId:'s',layerName:'r',items:['一','二','三'],index:2}",
                "{opCode:266,viewId:'n',layerName:'r',width:100,height:2}", "{opCode:267,viewId:'i',layerName:'r'}",
                "{opCode:268,viewId:'w',layerName:'r',url:'about:blank'}"};
        for (String request : requests) {
            // The request is the assertion message, so a failure names the step.
            assertEquals(request, "true", run(request));
        }
    }

    @Test
    public void layersRowsAndTabsAreOpenedShownAndClosed() throws Exception {
        // Creating a layer adds no window. Only the show request adds one, and showing an unknown
        // name answers "false".
        assertEquals("true", run("{opCode:256,layerName:'L',width:300,height:400}"));
        assertTrue(windows().isEmpty());
        assertEquals("true", run("{opCode:288,layerName:'L',index:0}"));
        assertEquals("false", run("{opCode:288,layerName:'nope'}"));
        View window = windows().get(0);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(300, lp.width);
        assertEquals(400, lp.height);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        // Pages go under the tabs view named by layerName, and an unknown parent answers "false".
        // Only the first page starts visible.
        assertEquals("true", run("{opCode:258,viewId:'tabs',height:300}"));
        assertEquals("true", run("{opCode:259,viewId:'p1',layerName:'tabs',value:'第一页'}"));
        assertEquals("true", run("{opCode:259,viewId:'p2',layerName:'tabs'}"));
        assertEquals("false", run("{opCode:259,viewId:'p3',layerName:'none'}"));
        assertEquals("true", run("{opCode:257,viewId:'row',layerName:'p2'}"));
        assertEquals("true", run("{opCode:262,viewId:'t',layerName:'row',value:'x'}"));
        // layerName names the parent, so row sits inside page p2 and t sits inside row.
        assertTrue(v("p2") == v("row").getParent() && v("row") == v("t").getParent());
        assertEquals(View.VISIBLE, v("p1").getVisibility());
        assertEquals(View.GONE, v("p2").getVisibility());
        // Selecting p2 by name hides p1.
        assertEquals("true", run("{opCode:295,layerName:'L',value:'p2'}"));
        assertEquals(View.GONE, v("p1").getVisibility());
        // A tab header click selects its page.
        ViewGroup bar = (ViewGroup) ((ViewGroup) v("tabs")).getChildAt(0);
        assertEquals("第一页", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, v("p1").getVisibility());
        // Here layerName names the page that holds row, and visibility 3 makes row GONE.
        assertEquals("true", run("{opCode:305,layerName:'p2',viewId:'row',visibility:3}"));
        assertEquals(View.GONE, v("row").getVisibility());
        // The text-colour request is refused for row, yet it is accepted for the layer name L,
        // where it colours the title.
        assertEquals("false", run("{opCode:279,viewId:'row',colorStr:'#ff00ff00'}"));

        // title, header and contain belong to the layer window's own layout. The title starts as
        // the layer name, and the next requests set its text, its text colour, the header's
        // background and the content's background.
        TextView title = (TextView) window.findViewById(R.id.title);
        assertEquals("L", title.getText().toString());
        assertEquals("true", run("{opCode:276,layerName:'L',value:'标题'}"));
        assertEquals("标题", title.getText().toString());
        assertEquals("true", run("{opCode:279,viewId:'L',colorStr:'#ff00ff00'}"));
        assertEquals(0xff00ff00, title.getCurrentTextColor());
        assertEquals("true", run("{opCode:280,layerName:'L',colorStr:'#80000000'}"));
        assertEquals(0x80000000, ((ColorDrawable) window.findViewById(R.id.header).getBackground()).getColor());
        assertEquals("true", run("{opCode:281,layerName:'L',colorStr:'#ff0000ff'}"));
        assertEquals(0xff0000ff, ((ColorDrawable) window.findViewById(R.id.contain).getBackground()).getColor());

        // The close button closes the layer.
        window.findViewById(R.id.close).performClick();
        assertTrue(windows().isEmpty());
        // 0 is the value of currentLayer when no layer is open.
        assertEquals(0, ui.currentLayer);
    }

    @Test
    public void closingALayerMovesToTheNearestLowerOne() throws Exception {
        // A, B and C take slots 1, 2 and 3, so C is current.
        for (String name : new String[] {"A", "B", "C"}) {
            run("{opCode:256,layerName:'" + name + "'}");
            run("{opCode:288,layerName:'" + name + "'}");
        }
        assertEquals(3, windows().size());
        // Closing a layer that is not current leaves currentLayer at 3.
        assertEquals("true", run("{opCode:289,layerName:'B'}"));
        assertEquals(3, ui.currentLayer);
        assertEquals("true", run("{opCode:289,layerName:'C'}"));
        // Slots are not cleared, so the closed B's slot is the nearest lower one.
        assertEquals(2, ui.currentLayer);
        // Only A's window is left, and B cannot be closed twice.
        assertEquals(1, windows().size());
        assertFalse(ui.closeLayout("B"));
        // A new layer in the closed C's slot does not answer to C.
        run("{opCode:256,layerName:'D'}");
        assertEquals("false", run("{opCode:288,layerName:'C'}"));
        // refresh is called directly rather than through runSync, so the looper is idled by hand
        // before windows are counted. refresh closes every layer and resets currentLayer to 0.
        ui.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());
        assertEquals(0, ui.currentLayer);
        assertEquals("false", run("{opCode:288,layerName:'A'}"));
        // With no layer open, creating answers "false", except a button, which answers "".
        assertEquals("false", run("{opCode:262,viewId:'t'}"));
        assertEquals("", run("{opCode:260,viewId:'b'}"));
        // An unknown opCode and text that is not JSON both answer an empty string, not "false".
        assertEquals("", run("{opCode:999}"));
        assertEquals("", run("not json"));
    }

    @Test
    public void widgetsAreCreatedAndReadBack() throws Exception {
        buildLayer();
        assertTrue(v("b") instanceof android.widget.Button && v("e") instanceof EditText && v("w") instanceof X5WebView);
        assertEquals("about:blank", ((X5WebView) v("w")).getUrl());
        // The 298 read returns a view's text. For the group and the spinner, index picks the item,
        // and an index outside the items or an unknown view answers "".
        assertEquals("文字", run("{opCode:298,viewId:'t'}"));
        assertEquals("勾选", run("{opCode:298,viewId:'c'}"));
        assertEquals("乙", run("{opCode:298,viewId:'g',index:1}"));
        assertEquals("三", run("{opCode:298,viewId:'s',index:2}"));
        assertEquals("", run("{opCode:298,viewId:'s',index:3}"));
        assertEquals("", run("{opCode:298,viewId:'s',index:-1}"));
        assertEquals("", run("{opCode:298,viewId:'x'}"));
        assertEquals("S输入", run("{opCode:290,viewId:'e'}"));
        assertEquals("Btrue", run("{opCode:290,viewId:'c'}"));
        assertEquals("I1", run("{opCode:290,viewId:'g'}"));
        assertEquals("I2", run("{opCode:290,viewId:'s'}"));
        assertEquals("S", run("{opCode:290,viewId:'x'}"));
        // 300 reads the enabled state. 301 reads the visibility code, which is 0 for a visible
        // view.
        assertEquals("true", run("{opCode:300,viewId:'b'}"));
        assertEquals("0", run("{opCode:301,viewId:'b'}"));
        // 299 reads the text colour as lower-case hex from %x, and an unknown view gives "0".
        assertEquals(String.format("%x", ((TextView) v("t")).getCurrentTextColor()), run("{opCode:299,viewId:'t'}"));
        assertEquals("0", run("{opCode:299,viewId:'x'}"));
        // The dump holds six of the built views. A button maps to its text, a checkbox to a
        // boolean and a spinner to its index.
        JSONObject all = new JSONObject(run("{opCode:304}"));
        assertEquals(6, all.length());
        assertEquals("按钮", all.getString("b"));
        assertTrue(all.getBoolean("c"));
        assertEquals(2, all.getInt("s"));
    }

    @Test
    public void viewPropertiesAreChanged() throws Exception {
        buildLayer();
        // 271 sets the text and size of t but answers "false" for the button, whose text is set
        // through 294.
        assertEquals("true", run("{opCode:271,viewId:'t',value:'新',width:50,height:20}"));
        assertEquals("新", ((TextView) v("t")).getText().toString());
        assertEquals(50, v("t").getLayoutParams().width);
        assertEquals("false", run("{opCode:271,viewId:'b',value:'新'}"));
        assertEquals("true", run("{opCode:272,viewId:'e',value:'改'}"));
        assertEquals("true", run("{opCode:294,viewId:'b',value:'按'}"));
        // 274 changes the checkbox's text, checked state and width in one request.
        assertEquals("true", run("{opCode:274,viewId:'c',value:'否',checked:false,width:70}"));
        assertEquals("Bfalse", run("{opCode:290,viewId:'c'}"));
        assertEquals("true", run("{opCode:296,viewId:'n',width:10,height:3}"));
        assertEquals(3, v("n").getLayoutParams().height);
        assertEquals("true", run("{opCode:269,viewId:'w',url:'example.test/a'}"));
        assertEquals("http://example.test/a", ((X5WebView) v("w")).getUrl());
        // 277 replaces the edit text's content, which is read back with the S prefix.
        assertEquals("true", run("{opCode:277,viewId:'e',value:'文'}"));
        assertEquals("S文", run("{opCode:290,viewId:'e'}"));

        // Visibility codes: 2 invisible, 3 gone, others visible; read back the same way.
        assertEquals("true", run("{opCode:278,viewId:'t',visibility:2}"));
        assertEquals("2", run("{opCode:301,viewId:'t'}"));
        assertEquals("true", run("{opCode:278,viewId:'t',visibility:3}"));
        assertEquals("3", run("{opCode:301,viewId:'t'}"));
        assertEquals("true", run("{opCode:278,viewId:'t',visibility:9}"));
        assertEquals(View.VISIBLE, v("t").getVisibility());
        // Enable: edit texts through focus, radio groups with their buttons.
        assertEquals("true", run("{opCode:286,viewId:'e',enabled:false}"));
        assertEquals("false", run("{opCode:300,viewId:'e'}"));
        // The 300 read reports "false" even though the view itself stays enabled.
        assertTrue(v("e").isEnabled());
        assertEquals("true", run("{opCode:286,viewId:'g',enabled:false}"));
        assertFalse(((RadioGroup) v("g")).getChildAt(0).isEnabled());

        // 282 makes the named view match its parent's height, and the layer's own name is refused.
        assertEquals("true", run("{opCode:282,layerName:'t'}"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v("t").getLayoutParams().height);
        assertEquals("false", run("{opCode:282,layerName:'L'}"));
        // The cast shows that t's params are LinearLayout params, which carry the gravity.
        assertEquals("true", run("{opCode:283,viewId:'t',gravity:" + Gravity.BOTTOM + "}"));
        assertEquals(Gravity.BOTTOM, ((android.widget.LinearLayout.LayoutParams) v("t").getLayoutParams()).gravity);
        assertEquals("true", run("{opCode:285,viewId:'t',paddingLeft:1,paddingTop:2,paddingRight:3,paddingBottom:4}"));
        assertEquals(4, v("t").getPaddingBottom());
        // A negative size falls back to 14 sp, so the pixel size is 14 × scaledDensity, which is
        // 42 at a density of 3. The view n takes no text size.
        float density = app.getResources().getDisplayMetrics().scaledDensity;
        assertEquals("true", run("{opCode:297,viewId:'t',textSize:-5}"));
        assertEquals(14 * density, ((TextView) v("t")).getTextSize(), 0.01);
        assertEquals("false", run("{opCode:297,viewId:'n',textSize:9}"));
        // An input type is accepted only for edit texts.
        assertEquals("true", run("{opCode:302,viewId:'e',index:" + InputType.TYPE_CLASS_NUMBER + "}"));
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) v("e")).getInputType());
        assertEquals("false", run("{opCode:302,viewId:'t',index:1}"));
        // Background: buttons get rounded corners, other views a flat colour.
        assertEquals("true", run("{opCode:281,layerName:'b',colorStr:'#ff123456'}"));
        assertTrue(v("b").getBackground() instanceof GradientDrawable);
        assertEquals("true", run("{opCode:281,layerName:'t',colorStr:'#ff123456'}"));
        assertEquals(0xff123456, ((ColorDrawable) v("t").getBackground()).getColor());
        assertEquals("false", run("{opCode:281,layerName:'x',colorStr:'#ff123456'}"));
    }

    @Test
    public void radioAndSpinnerIndexesFallBackToTheFirstItem() throws Exception {
        run("{opCode:256,layerName:'L'}");
        run("{opCode:288,layerName:'L'}");
        // The group is the layer's first view (id 2): option 2 is still found by its position.
        assertEquals("true", run("{opCode:264,viewId:'g',items:['a','b','c'],index:5}"));
        assertEquals("I0", run("{opCode:290,viewId:'g'}"));
        assertEquals("c", run("{opCode:298,viewId:'g',index:2}"));
        // Past the end, this read answers "false", while the same read on a spinner answered "".
        assertEquals("false", run("{opCode:298,viewId:'g',index:3}"));
        // Colour and text can target one option by index, and the colour reads back as ffff0000
        // through %x.
        assertEquals("true", run("{opCode:279,viewId:'g',index:2,colorStr:'#ffff0000'}"));
        assertEquals("ffff0000", run("{opCode:299,viewId:'g',index:2}"));
        assertEquals("true", run("{opCode:277,viewId:'g',index:2,value:'丁'}"));
        assertEquals("false", run("{opCode:277,viewId:'g',index:5,value:'x'}"));
        // An index past the spinner's two items falls back to position 0.
        run("{opCode:265,viewId:'s',items:['a','b'],index:5}");
        assertEquals(0, ((Spinner) v("s")).getSelectedItemPosition());
        // Rebuilt radio group: an index past the end checks the first button; checked is horizontal.
        assertEquals("true", run("{opCode:275,viewId:'g',items:['x','y'],index:4,checked:true,width:-1}"));
        RadioGroup group = (RadioGroup) v("g");
        assertEquals(2, group.getChildCount());
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        assertEquals(android.widget.LinearLayout.HORIZONTAL, group.getOrientation());
        assertEquals("y", run("{opCode:298,viewId:'g',index:1}"));
        // Rebuilt spinner: an index past the end is 0; sizes below WRAP_CONTENT become it.
        assertEquals("true", run("{opCode:273,viewId:'s',items:['p','q','r'],index:1,width:-7,height:-1}"));
        assertEquals("I1", run("{opCode:290,viewId:'s'}"));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, v("s").getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v("s").getLayoutParams().height);
        // The read answered I1 before idling, but the spinner's own position reaches 1 only after
        // the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((Spinner) v("s")).getSelectedItemPosition());
        // Once applied, the wanted index no longer hides the user's pick.
        ((Spinner) v("s")).setSelection(2);
        // After the user's pick, the read reports the pick, and so does the 304 dump.
        assertEquals("I2", run("{opCode:290,viewId:'s'}"));
        assertEquals(2, new JSONObject(run("{opCode:304}")).getInt("s"));
        // The colour set for item 1 stays on it after item 0 is renamed.
        assertEquals("true", run("{opCode:279,viewId:'s',index:1,colorStr:'#ff00ff00'}"));
        Spinner spinner = (Spinner) v("s");
        assertEquals(0xff00ff00, ((TextView) spinner.getAdapter().getView(1, null, spinner)).getCurrentTextColor());
        assertEquals("true", run("{opCode:277,viewId:'s',index:0,value:'零'}"));
        assertEquals("零", run("{opCode:298,viewId:'s',index:0}"));
        assertEquals(0xff00ff00, ((TextView) spinner.getAdapter().getView(1, null, spinner)).getCurrentTextColor());
        assertEquals("I2", run("{opCode:290,viewId:'s'}"));
        // Out-of-range indexes answer "false" for both text and colour.
        assertEquals("false", run("{opCode:277,viewId:'s',index:3,value:'x'}"));
        assertEquals("false", run("{opCode:279,viewId:'s',index:-1,colorStr:'#ff000000'}"));
        // Index 9 of two items resets the spinner to I0. Rebuilding the radio group with the
        // spinner's request answers "false".
        assertEquals("true", run("{opCode:273,viewId:'s',items:['p','q'],index:9}"));
        assertEquals("I0", run("{opCode:290,viewId:'s'}"));
        assertEquals("false", run("{opCode:273,viewId:'g',items:['p']}"));
    }

    @Test
    public void boundScriptsAreCalledOnClickChangeAndJs() throws Exception {
        buildLayer();
        // Nothing is bound yet, so this click and the JS call below write nothing to the log.
        v("b").performClick();
        ((X5WebView) v("w")).callLua("a", "b");
        assertEquals("", log());
        // A click binding is accepted for the button and for i, and refused for an unknown name.
        assertEquals("true", run("{opCode:293,viewId:'b',value:'onB'}"));
        assertEquals("true", run("{opCode:293,viewId:'i',value:'onI'}"));
        assertEquals("false", run("{opCode:293,viewId:'x',value:'onX'}"));
        v("b").performClick();
        v("i").performClick();
        // 303 binds a change handler to each of these views, and each handler fires when the value
        // is changed below.
        for (String id : new String[] {"e", "c", "g", "s"}) {
            assertEquals("true", run("{opCode:303,viewId:'" + id + "',value:'on" + id + "'}"));
        }
        ((EditText) v("e")).setText("z");
        ((CheckBox) v("c")).setChecked(false);
        ((RadioButton) ((RadioGroup) v("g")).getChildAt(2)).setChecked(true);
        ((Spinner) v("s")).setSelection(0);
        // Idling lets the change callbacks that run on the main looper reach the log.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", run("{opCode:306,viewId:'w',value:'onJs'}"));
        // Binding JS to t answers "true", but its calls are never logged.
        assertEquals("true", run("{opCode:306,viewId:'t',value:'onJs'}"));
        ((X5WebView) v("w")).callLua("a", "b");
        String events = log();
        // Each event is a line "notifyCall <id> <n>": 2 for clicks, 1 for value changes and 3 for
        // the JS call.
        for (String line : new String[] {"b 2", "i 2", "e 1", "c 1", "g 1", "s 1", "w 3"}) {
            assertTrue(events, events.contains("notifyCall " + line + "\n"));
        }
        assertFalse(events, events.contains("notifyCall t"));
        // 307 loads a new URL into the web view and answers "false" for an unknown view.
        assertEquals("true", run("{opCode:307,viewId:'w',value:'file:///x.html'}"));
        assertEquals("file:///x.html", ((X5WebView) v("w")).getUrl());
        assertEquals("false", run("{opCode:307,viewId:'x',value:'a'}"));
    }

    @Test
    public void saveAndLoadRoundTripALayersValues() throws Exception {
        buildLayer();
        File file = new File(app.getFilesDir(), "layer.json");
        // 292 saves the layer's values to imagePath. After they are changed, 291 restores the
        // saved ones.
        assertEquals("true", run("{opCode:292,imagePath:'" + file.getPath() + "'}"));
        run("{opCode:277,viewId:'e',value:'变'}");
        run("{opCode:274,viewId:'c',checked:false}");
        ((RadioGroup) v("g")).check(0);
        run("{opCode:273,viewId:'s',items:['一','二','三'],index:0}");
        assertEquals("true", run("{opCode:291,imagePath:'" + file.getPath() + "'}"));
        assertEquals("S输入", run("{opCode:290,viewId:'e'}"));
        assertEquals("Btrue", run("{opCode:290,viewId:'c'}"));
        assertEquals("I1", run("{opCode:290,viewId:'g'}"));
        assertEquals("I2", run("{opCode:290,viewId:'s'}"));
        // The restored spinner reads I2 at once, but its position changes only after the looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Spinner) v("s")).getSelectedItemPosition());
        ((Spinner) v("s")).setSelection(0);
        // The user's pick after the load is what the read and the dump report.
        assertEquals("I0", run("{opCode:290,viewId:'s'}"));
        assertEquals(0, new JSONObject(run("{opCode:304}")).getInt("s"));
        // Loading a file that does not exist answers "false".
        assertEquals("false", run("{opCode:291,imagePath:'" + new File(app.getFilesDir(), "none.json").getPath() + "'}"));
        // A group saved with nothing checked is loaded back unchecked.
        ((RadioGroup) v("g")).clearCheck();
        assertEquals("true", run("{opCode:292,imagePath:'" + file.getPath() + "'}"));
        ((RadioGroup) v("g")).check(0);
        assertEquals("true", run("{opCode:291,imagePath:'" + file.getPath() + "'}"));
        assertEquals("I-1", run("{opCode:290,viewId:'g'}"));
    }
}
