/*
 * Robolectric tests that drive SettingActivity and check what it shows and what it saves. Each
 * test opens the screen through open(), clicks the app's own Switch widgets, and then checks the
 * result in other places: SystemUtils, a MainService script run, the secure settings of enabled
 * accessibility services, and the latest toast. The node-switch tests share one value in
 * Settings.Secure, a colon-joined list into which the screen adds or removes `node`. Opening a
 * second screen shows that a value was read back from storage and not kept by the old instance.
 */
package com.nx.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistCore;
import com.nx.main.activity.SettingActivity;
import com.nx.main.utils.SystemUtils;
import com.nx.main.widgets.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The settings screen's device facts, persisted switches (read back by the script run, hence this package) and the node switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * NodeService's component in flattened "package/class" form; this is the entry the screen adds
     * to and removes from ENABLED_ACCESSIBILITY_SERVICES.
     */
    private final String node = new ComponentName(app, NodeService.class).flattenToString();

    /**
     * Every call builds a new activity; idling the main looper runs whatever the screen posted
     * during setup, so its views are filled before any assertion reads them.
     */
    private SettingActivity open() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(SettingActivity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Switch sw(SettingActivity a, int id) {
        // Casts to com.nx.main.widgets.Switch, the app's widget, not android.widget.Switch.
        return (Switch) a.findViewById(id);
    }

    private String enabledServices() {
        return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    }

    @Test
    public void showsDeviceFacts() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3072 MiB in bytes, 3221225472; the screen shows 3072(M), so it divides totalMem by
        // 1024*1024.
        info.totalMem = 3072L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // The density value appears after the resolution as "480(DPI)".
        ShadowSystemProperties.override("ro.sf.lcd_density", "480");
        SettingActivity a = open();
        assertEquals(app.getString(R.string.engver_version), text(a, R.id.engineVer));
        // The expected "1" is the version number that the test build reports.
        assertEquals("当前apk版本号:1", text(a, R.id.tv_apkver));
        assertEquals("当前系统型号: " + Build.MODEL, text(a, R.id.tv_xinghao));
        assertEquals("当前系统版本: " + Build.VERSION.RELEASE, text(a, R.id.tv_sysver));
        // Robolectric's window manager reports an initial display size of 0x0.
        assertEquals("当前分辨率: 0X0:480(DPI)", text(a, R.id.tv_dpi));
        assertEquals("系统总共内存: 3072(M)", text(a, R.id.tv_memory));
    }

    @Test
    public void switchesStartFromSavedValuesAndAreReadBack() throws Exception {
        SettingActivity a = open();
        // Nothing saved: sound and vibrate on, autostart from script_boot_luncher ("0").
        assertTrue(sw(a, R.id.switch_sound).isChecked());
        assertTrue(sw(a, R.id.switch_vibrate).isChecked());
        assertFalse(sw(a, R.id.switch_autostart).isChecked());
        // The unchecked switch agrees with SystemUtils, which reads the same stored value.
        assertFalse(SystemUtils.isAutoRunEnabled(app));

        // Each click flips a switch and stores the new value right away; no save step follows.
        sw(a, R.id.switch_sound).performClick();
        sw(a, R.id.switch_vibrate).performClick();
        sw(a, R.id.switch_autostart).performClick();
        // After one click autostart is on, so the switch writes the value that
        // SystemUtils.isAutoRunEnabled reads.
        assertTrue(SystemUtils.isAutoRunEnabled(app));

        // A fresh screen must show the three flipped values, which proves they came from storage.
        SettingActivity b = open();
        assertFalse(sw(b, R.id.switch_sound).isChecked());
        assertFalse(sw(b, R.id.switch_vibrate).isChecked());
        assertTrue(sw(b, R.id.switch_autostart).isChecked());
        // An explicit false stays false.
        sw(b, R.id.switch_autostart).performClick();
        // A stored false must not fall back to the "0" default.
        assertFalse(SystemUtils.isAutoRunEnabled(app));

        // The script run vibrates only while the vibrate switch is on.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // getMilliseconds is the length of the last vibrate call, so 0 means the run with vibrate
        // off never vibrated.
        runScript(service);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        sw(b, R.id.switch_vibrate).performClick();
        runScript(service);
        // After the switch is turned back on, the same script run vibrates for 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * Starts the script thread and waits at most 10 s. join gives no error on timeout, so the
     * scriptLoaded assertion catches a run that has not ended; idling first runs anything the
     * script posted to the main thread.
     */
    private static void runScript(MainService service) throws InterruptedException {
        service.start();
        service.scriptThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.scriptLoaded);
    }

    @Test
    public void nodeSwitchTurnsTheServiceOnAndOff() {
        // Without this permission the screen cannot write secure settings; the next test leaves it
        // out to reach the failure path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        // A service of another package that must still be there after turning on and off.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.pkg/.Other");
        Switch nodeSwitch = sw(open(), R.id.switch_node);
        assertFalse(nodeSwitch.isChecked());

        nodeSwitch.performClick();
        // The node is appended after the existing entry, with ":" between them.
        assertEquals("other.pkg/.Other:" + node, enabledServices());
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0));
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast());

        // A new screen starts from the real state; turning off keeps the other services.
        nodeSwitch = sw(open(), R.id.switch_node);
        assertTrue(nodeSwitch.isChecked());
        nodeSwitch.performClick();
        // Removal leaves only the other entry, with no stray separator.
        assertEquals("other.pkg/.Other", enabledServices());
        assertEquals("结束成功", ShadowToast.getTextOfLatestToast());
        // Turned off by the user, it stays off when the app starts again.
        AssistCore.setCallback(app, new NodeSwitch(app));
        assertFalse(AssistCore.isServiceReady());
    }

    @Test
    public void nodeSwitchWithoutRightsShowsErrorAndReturnsToRealState() {
        // No permission and no listed service, so an attempt to turn it on must fail.
        Switch nodeSwitch = sw(open(), R.id.switch_node);
        nodeSwitch.performClick();
        assertEquals("开启懒人节点服务失败", ShadowToast.getTextOfLatestToast());
        // Nothing was written to the setting.
        assertNull(enabledServices());
        // Right after the click the switch still shows on; it goes back only after a delayed post,
        // which the 100 ms idle runs.
        assertTrue(nodeSwitch.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(nodeSwitch.isChecked());
        // Going back to the real state shows no second toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // Turned on elsewhere (the system settings): the switch follows again, and turning it off
        // without rights fails and returns to on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, node);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The toast reports success even though the permission was never granted, because the list
        // already holds node.
        nodeSwitch.performClick();
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast());
        nodeSwitch.performClick();
        assertEquals("关闭懒人节点服务失败", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(nodeSwitch.isChecked());
        // The failed turn-off left the list as it was.
        assertEquals(node, enabledServices());
    }
}
