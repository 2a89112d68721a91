/*
 * Checks the root process's entry: main with no arguments returns, and LoadTask, run directly,
 * replaces the standard streams, the system Resources and the system context, then runs the named
 * Lua script with its config. Because LoadTask changes process-wide statics, the test saves them
 * first and restores them in a finally block, rebinding FloatingWindow to the app context, so
 * later tests start from the same state.
 */
package com.nx.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.nx.assist.overlay.FloatingWindow;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * The root process's entry. entry.main with an argument prepares the main looper and loops
 * for ever, which a test's own looper cannot host: LoadTask, the task it posts, is run directly.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void entryWithoutArgumentsReturnsAndLoadTaskRunsTheNamedScript() throws Exception {
        // with no argument main returns at once, without touching the looper
        entry.main(new String[0]);

        File dir = tmp.newFolder("script");
        File script = new File(dir, "main.lua");
        // The script prints the global config, which is filled from config/main.cfg beside the
        // script, so the expected log line is cfg=speed=3.
        FileUtils.writeStringToFile(script, "print('cfg=' .. config)", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(dir, "config/main.cfg"), "speed=3", StandardCharsets.UTF_8);

        PrintStream out = System.out, err = System.err;
        // Resources.mSystem is read by reflection so the original system Resources can be put back
        // afterwards.
        Field system = Resources.class.getDeclaredField("mSystem");
        system.setAccessible(true);
        Object systemResources = system.get(null);
        Context app = AssistCore.getContext();
        Context ctx;
        Resources replaced;
        try {
            new LoadTask(new String[]{script.getPath()}).run();
            // LoadTask redirects both standard streams; these checks prove only that they changed.
            assertNotSame(out, System.out);
            assertNotSame(err, System.err);
            replaced = Resources.getSystem();
            ctx = AssistCore.getSystemContext();
        } finally {
            System.setOut(out);
            System.setErr(err);
            system.set(null, systemResources);
            AssistCore.appContext = app;
            AssistCore.systemContext = null;
            FloatingWindow.getInstance().init(app);
        }
        assertNotSame(systemResources, replaced);
        assertNotNull(ctx);
        // the engine now runs in the system context: the script's log is under its package
        File log = new File(Environment.getExternalStorageDirectory(), ctx.getPackageName() + "/log/log.txt");
        assertEquals("cfg=speed=3\n", FileUtils.readFileToString(log, StandardCharsets.UTF_8));
    }
}
