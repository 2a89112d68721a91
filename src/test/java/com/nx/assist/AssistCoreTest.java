package com.nx.assist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** AssistCore's helpers as the engine calls them, with the rules its comments state. */
@RunWith(RobolectricTestRunner.class)
public class AssistCoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private final android.app.b_2 installed = AssistCore.callback;

    @After
    public void restore() {
        AssistCore.callback = installed;
        AssistCore.nativeCallback = null;
    }

    private File zip(String... namesAndTexts) throws Exception {
        File zip = tmp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }

    private static String text(File f) throws Exception {
        return FileUtils.readFileToString(f, StandardCharsets.UTF_8);
    }

    @Test
    public void zipEntriesAreReadAndExtractedInsideTheFolderOnly() throws Exception {
        File zip = zip("res/", "", "res/a.txt", "alpha", "res/sub/", "", "res/sub/b.txt", "beta",
                "other.txt", "skip", "res/../../evil.txt", "x", "res/../../out2/evil.txt", "y");
        File out = tmp.newFolder("out");
        File sibling = tmp.newFolder("out2");

        assertTrue(AssistCore.unzipEntries(zip.getPath(), "res", out.getPath()));
        assertEquals("alpha", text(new File(out, "res/a.txt")));
        assertEquals("beta", text(new File(out, "res/sub/b.txt")));
        assertTrue(new File(out, "res/a.txt").canExecute());
        assertFalse(new File(out, "other.txt").exists());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(sibling, "evil.txt").exists());
        // no entry under the prefix: nothing extracted
        assertFalse(AssistCore.unzipEntries(zip.getPath(), "lib", out.getPath()));
        assertFalse(AssistCore.unzipEntries(tmp.getRoot() + "/none.zip", "res", out.getPath()));
        assertTrue(AssistCore.copyAssetToFile(app, "script/ui.xml", out + "/ui.xml"));
        assertFalse(AssistCore.copyAssetToFile(app, "script/ui.xml", out + "/none/ui.xml"));

        assertEquals("beta", IOUtils.toString(AssistCore.openZipEntry(zip.getPath(), "res/sub/b.txt"), StandardCharsets.UTF_8));
        assertNull(AssistCore.openZipEntry(zip.getPath(), "res/sub/"));
        assertNull(AssistCore.openZipEntry(zip.getPath(), "res/none.txt"));
        assertNull(AssistCore.openZipEntry(tmp.getRoot() + "/none.zip", "res/a.txt"));
    }

    @Test
    public void jsonHelpersQuoteEveryValueAndEscapeSpecialCharacters() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", null);
        assertEquals("{\"a\":\"1\",\"b\":\"null\"}", AssistCore.mapToJson(map));
        assertEquals("{}", AssistCore.mapToJson(null));
        assertEquals("{}", AssistCore.mapToJson(new HashMap<String, String>()));
        assertEquals("a\\\"b\\\\c\\/d\\b\\t\\n\\f\\re\u0001", AssistCore.escapeJson("a\"b\\c/d\b\t\n\f\re\u0001"));
    }

    @Test
    public void coloursHexDensityAndIdsFollowTheirRules() throws Exception {
        assertEquals(31, AssistCore.parseHex("1F"));
        assertEquals(0xFF00FF00, AssistCore.parseHex("ff00ff00"));
        assertEquals(0x10, AssistCore.parseHex("1G"));
        assertEquals(0x00FF0000, AssistCore.parseColor("#FF0000"));
        assertEquals(0x80FF0000, AssistCore.parseColor("#80FF0000"));
        assertEquals(0, AssistCore.parseColor("red"));
        assertEquals(0, AssistCore.parseColor("FF0000"));
        assertEquals(0, AssistCore.parseColor(null));

        RuntimeEnvironment.setQualifiers("xxhdpi");
        assertEquals(25, AssistCore.dpToPx(app, 10));
        RuntimeEnvironment.setQualifiers("hdpi");
        assertEquals(15, AssistCore.dpToPx(app, 10));

        AssistCore.resetCounter();
        assertEquals(1, AssistCore.nextId());
        assertEquals(2, AssistCore.nextId());
        // Ids taken by several threads at once are all distinct.
        java.util.Set<Long> ids = java.util.concurrent.ConcurrentHashMap.newKeySet();
        Thread[] takers = new Thread[4];
        for (int t = 0; t < takers.length; t++) {
            takers[t] = new Thread(() -> {
                for (int i = 0; i < 20000; i++) ids.add(AssistCore.nextId());
            });
            takers[t].start();
        }
        for (Thread taker : takers) taker.join();
        assertEquals(80000, ids.size());
        assertEquals(80003, AssistCore.nextId());
    }

    @Test
    public void accessibilityPrefsFollowTheNodeSwitch() {
        // the app installs its node switch at start; without the secure-settings permission it stays off
        assertTrue(AssistCore.isAccessibilityEnabled(app));
        assertFalse(AssistCore.updateAccessibilityState(app));
        assertFalse(AssistCore.getBooleanPref(app, "isEnableAccessibility", true));

        final int[] calls = new int[1];
        android.app.b_2 node = new android.app.b_2() {
            public boolean a() { calls[0]++; return true; }
            public boolean b() { return true; }
            public boolean c() { return true; }
            public byte[] a(byte[] b) { return b; }
            public int a(int i, byte[] b) { return 0; }
        };
        // a stored "off" keeps a new callback from being switched on
        AssistCore.setCallback(app, node);
        assertEquals(0, calls[0]);
        assertTrue(AssistCore.isServiceReady());
        assertTrue(AssistCore.updateAccessibilityState(app));
        assertTrue(AssistCore.isAccessibilityEnabled(app));
        AssistCore.setCallback(app, node);
        assertEquals(2, calls[0]);
        assertTrue(AssistCore.stopAccessibility(app));
        assertFalse(AssistCore.isAccessibilityEnabled(app));

        AssistCore.callback = null;
        assertFalse(AssistCore.isServiceReady());
        assertFalse(AssistCore.isAccessibilityOn(app));
    }

    @Test
    public void inputMethodQueriesReadTheSecureDefault() {
        String mine = app.getPackageName() + "/" + InputText.class.getName();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Arrays.asList(
                new InputMethodInfo(app.getPackageName(), InputText.class.getName(), "mine", null),
                new InputMethodInfo("com.other", "com.other.Keyboard", "other", null)));

        assertFalse(AssistCore.isDefaultInputMethod(app));
        assertEquals("", AssistCore.getDefaultInputMethod(app));

        Settings.Secure.putString(app.getContentResolver(), "default_input_method", mine);
        assertTrue(AssistCore.isDefaultInputMethod(app));
        assertEquals("com.other/.Keyboard", AssistCore.getDefaultInputMethod(app));

        Settings.Secure.putString(app.getContentResolver(), "default_input_method", "com.other/.Keyboard");
        assertFalse(AssistCore.isDefaultInputMethod(app));
        assertEquals("com.other/.Keyboard", AssistCore.getDefaultInputMethod(app));
    }

    /** The engine's side of the byte channel, as the engine hands it in. */
    static class Native implements android.app.a_2 {
        int channel = -1;
        byte[] bytes;
        boolean fail;

        public void a(ParcelFileDescriptor fd, int i) {
        }

        public void a(int i, String str) {
        }

        public int a(int i, byte[] b) {
            if (fail) throw new IllegalStateException("native down");
            channel = i;
            bytes = b;
            return b.length;
        }
    }

    @Test
    public void bytesGoThroughTheNodeSwitchToTheEngine() {
        byte[] data = {1, 2, 3};
        assertArrayEquals(data, AssistCore.transformBytes(data));
        assertEquals(-1, AssistCore.sendBytes(7, data));

        Native engine = new Native();
        AssistCore.setNativeCallback(engine);
        assertEquals(3, AssistCore.sendBytes(7, data));
        assertEquals(7, engine.channel);
        assertArrayEquals(data, engine.bytes);

        // without the node switch the bytes go straight to the engine; its failure gives -1
        AssistCore.callback = null;
        assertNull(AssistCore.transformBytes(data));
        assertEquals(3, AssistCore.sendBytes(8, data));
        assertEquals(8, engine.channel);
        engine.fail = true;
        assertEquals(-1, AssistCore.sendBytes(9, data));
    }
}
