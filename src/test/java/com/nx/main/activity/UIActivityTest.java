/*
 * Checks that UIActivity builds its content from the ui XML in the intent extras, with an rc file
 * and a cfgpath directory taken from a per-test temporary folder. It also checks that the activity
 * takes its title from the Window's title attribute, or else from the app name.
 */
package com.nx.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.ui.AssistPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** UIActivity shows the UI given by the extras ui/rc/cfgpath, titled by it or by the app name. */
@RunWith(RobolectricTestRunner.class)
public class UIActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Each call makes a new empty rc file, so each activity in a test gets its own file, while all
     * of them share the folder as cfgpath.
     */
    private UIActivity show(String ui) throws Exception {
        File rc = dir.newFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIActivity.class)
                .putExtra("ui", ui).putExtra("rc", rc.getPath()).putExtra("cfgpath", dir.getRoot().getPath());
        return Robolectric.buildActivity(UIActivity.class, intent).setup().get();
    }

    private static String title(UIActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsTheGivenUiWithItsTitleOrTheAppName() throws Exception {
        LaunchTest.launch(); // the engine starts UIActivity while the app runs
        UIActivity titled = show("<Window title=\"任务面板\"><Page title=\"页\"><EditText id=\"who\" text=\"甲\"/></Page></Window>");
        assertEquals("任务面板", title(titled));
        ViewGroup content = titled.findViewById(R.id.content);
        // The whole window becomes one AssistPanel child of the content view, not one view per
        // element.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof AssistPanel);

        // The page is the same as above, but the Window has no title attribute.
        UIActivity untitled = show("<Window><Page title=\"页\"><EditText id=\"who\" text=\"甲\"/></Page></Window>");
        assertEquals(untitled.getString(R.string.app_name), title(untitled));
        assertEquals(1, ((ViewGroup) untitled.findViewById(R.id.content)).getChildCount());
    }
}
