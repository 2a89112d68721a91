/*
 * Gathers static helpers for an Android app: integer-valued string resources read as feature
 * flags, small flags and markers kept through SpUtils, hidden system properties and the window
 * manager reached by reflection, runtime permission requests, and stream and file copying. Several
 * methods read the static appContext, so init must run before getTotalMemoryMb,
 * getApkLauncherType, isScriptAutoLaunch, getAppDataDir, getDensity or vibrate; most of those
 * catch the failure and return a default, but getDensity has no guard and throws.
 * requestPermissions and onRequestPermissionsResult share request code 1 and the
 * requiredPermissions array. The static handlers and flags are set by callers and read back here,
 * and setRunning posts a task to stopHandler when running is set false.
 */
package com.nx.main.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.aiwancoc.com.zsb.R;
import com.nx.main.service.MainService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {

    /**
     * The resource string is parsed as an integer, and any nonzero value such as "1" or "-2" gives
     * true; "0", a non-numeric value or a missing resource all give false, because the exception
     * is swallowed and the initial false is returned.
     */
    public static boolean isShowRunTip(Context context) {
        boolean boolean_title = false;
        try {
            String title = context.getResources().getString(R.string.is_show_runtip);
            int temp = Integer.parseInt(title);
            if (temp != 0) {
                boolean_title = true;
            }
        } catch (Exception e) {
        }
        return boolean_title;
    }

    /**
     * Uses the same parse rule as isShowRunTip, on the is_show_float resource.
     */
    public static boolean isShowFloat(Context context) {
        boolean boolean_title = false;
        try {
            String title = context.getResources().getString(R.string.is_show_float);
            int temp = Integer.parseInt(title);
            if (temp != 0) {
                boolean_title = true;
            }
        } catch (Exception e) {
        }
        return boolean_title;
    }

    /**
     * The resource value only supplies the default, and a value already stored under
     * key_autorun_switch wins. For example, resource "1" with nothing stored yields true and
     * writes true back, so changing the resource to "0" later still yields true. False is never
     * written here.
     */
    public static boolean isAutoRunEnabled(Context context) {
        boolean b = false;
        try {
            int i = Integer.parseInt(context.getResources().getString(R.string.script_boot_luncher));
            if (i != 0) b = true;
            b = SpUtils.get(context, "key_autorun_switch",b);
            if(b){
                SpUtils.put(context,"key_autorun_switch",b);
            }
        } catch (Exception e) {
        }

        return b;
    }

    /**
     * A nonzero jmp_jd_check resource gives true; anything unparsable gives false.
     */
    public static boolean isJmpJdCheck(Context context) {
        boolean boolean_title = false;
        try {
            String title = context.getResources().getString(R.string.jmp_jd_check);
            int temp = Integer.parseInt(title);
            if (temp != 0) {
                boolean_title = true;
            }
        } catch (Exception e) {

        }
        return boolean_title;
    }

    /**
     * Stays false until setEnvOk stores a value.
     */
    public static boolean isEnvOk(Context context) {
        return SpUtils.get(context,"key_script_envok",false);
    }

    public static void setEnvOk(Context context, boolean b) {
        SpUtils.put(context,"key_script_envok",b);
    }

    /**
     * Same nonzero-means-true parsing, for is_showexpand_menu.
     */
    public static boolean isShowExpandMenu(Context context) {
        boolean boolean_title = false;
        try {
            String title = context.getResources().getString(R.string.is_showexpand_menu);
            int temp = Integer.parseInt(title);
            if (temp != 0) {
                boolean_title = true;
            }
        } catch (Exception e) {

        }
        return boolean_title;
    }

    /**
     * Same nonzero-means-true parsing, for is_loadsd_pugin.
     */
    public static boolean isLoadSdPlugin(Context context){
        boolean boolean_title = false;
        try {
            String title = context.getResources().getString(R.string.is_loadsd_pugin);
            int temp = Integer.parseInt(title);
            if (temp != 0) {
                boolean_title = true;
            }
        } catch (Exception e) {

        }
        return boolean_title;
    }
    /**
     * The first path reads the lrapp.boot.event system property through reflection, and an empty
     * or null value counts as a cold start. The stored-time fallback runs only when that
     * reflection throws.
     */
    public static boolean isColdStart(Context context){
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties",
                    true, Thread.currentThread().getContextClassLoader());
            Method method = SystemProperties.getDeclaredMethod("get",
                    String.class, String.class);
            method.setAccessible(true);
            String event=(String)method.invoke(null, "lrapp.boot.event",null);
            Log.i("NX","event:"+event);
            if(TextUtils.isEmpty(event))return true;
            else return false;
        }catch (Exception e){
            try{
                // elapsedRealtime counts from boot, so a stored time larger than now means the
                // device has rebooted since the last record. For example, stored 500000 and now
                // 12000 gives true; stored 0 (never recorded) gives true; stored 12000 and now
                // 500000 gives false. Each branch stores now.
                long now=SystemClock.elapsedRealtime();
                long lastLaunch=SpUtils.get(context,"key_lastlunch_time",0L);
                if(lastLaunch==0) {
                    SpUtils.put(context,"key_lastlunch_time",now);
                    return true;
                }

                if(now>=lastLaunch) {
                    SpUtils.put(context,"key_lastlunch_time",now);
                    return false;
                }

                SpUtils.put(context,"key_lastlunch_time",now);
                return true;
            }catch (Exception x){

            }
        }

        // Reached only when the fallback itself throws.
        return false;
    }

    /**
     * totalMem is in bytes, so 4294967296 bytes becomes 4096. Gives -1 on any failure, including
     * appContext not yet set by init.
     */
    public static long getTotalMemoryMb() {
        try {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem / (1024 * 1024);
        } catch (Exception e) {

        }

        return -1;
    }

    /**
     * Gives "" rather than def when the reflective lookup fails; def applies only when the
     * property lookup itself runs.
     */
    public static String getSystemProperty(String key, String def) {
        String back = "";
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getDeclaredMethod("get",
                    String.class, String.class);
            if (method != null) {
                back = (String) method.invoke(null, key, def);
            }
        } catch (Exception e) {

        }

        return back;
    }

    /**
     * An empty or missing property makes parseInt throw, so the result is 0.
     */
    public static int getLcdDensity() {
        int i = 0;
        try {
            String lcd = getSystemProperty("ro.sf.lcd_density", "");
            i = Integer.parseInt(lcd);
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * Gives 0 when the resource is missing or not numeric.
     */
    public static int getApkLauncherType() {
        int back = 0;
        try {
            Resources resources = appContext.getResources();
            back = Integer.parseInt(resources.getString(R.string.apk_luncher_type));
        } catch (Exception e) {
        }

        return back;
    }

    /**
     * The default is true, so only a resource that parses to exactly 0 turns auto launch off.
     */
    public static boolean isScriptAutoLaunch() {
        boolean boolean_title = true;
        try {
            Resources resources = appContext.getResources();
            int temp = Integer.parseInt(resources.getString(R.string.script_luncher_auto));
            if (temp == 0) {
                boolean_title = false;
            }
        } catch (Exception e) {

        }
        return boolean_title;
    }

    /**
     * The path is the external storage root plus the package name. mkdir creates only that last
     * level and its result is ignored, so the path is returned even when creation failed.
     */
    public static String getAppDataDir() {
        try {
            String filepath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + appContext.getPackageName();
            File file = new File(filepath);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdir();
            }

            return file.getAbsolutePath();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Gives "" when the file cannot be opened. Read errors are caught inside readStreamToString,
     * so partial content can come back. The stream is closed in finally either way.
     */
    public static String readFileToString(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readStreamToString(in);
        } catch (Exception e) {

        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
        return "";
    }

    public static float getDensity() {
        return appContext.getResources().getDisplayMetrics().density;
    }

    /**
     * The stored value and the apk_verInt resource are compared as strings, so any difference
     * counts as a change, not only a higher one. For example, stored "12" with resource "13" gives
     * true and stores "13", and the next call gives false. The first call stores the value and
     * returns true.
     */
    public static boolean isVersionChanged(Context context){
        Resources resources = context.getResources();
        String verint=resources.getString(R.string.apk_verInt);
        String saveVer=SpUtils.get(context,"key_script_ver","");
        if(TextUtils.isEmpty(saveVer)){
            SpUtils.put(context,"key_script_ver",verint);
            return true;
        }

        if(saveVer.compareTo(verint)==0) return false;

        SpUtils.put(context,"key_script_ver",verint);
        return true;
    }

    /**
     * Finds IWindowManager$Stub among the declared classes, fetches the window service binder from
     * ServiceManager, wraps it with asInterface, then calls getInitialDisplaySize for display 0 to
     * fill the Point. Gives null if any hidden member is absent or the calls are blocked.
     */
    public static Point getDisplaySize() {
        try {
            // 寻找到IWindownManager的内部类Stub
            Class localClass = null;
            Class IWindowManagerClass = Class.forName("android.view.IWindowManager");

            for (Class classz : IWindowManagerClass.getDeclaredClasses()) {
                if (classz.getName().compareTo(
                        IWindowManagerClass.getName() + "$Stub") == 0) {
                    localClass = classz;
                    break;
                }
            }
            if (localClass != null) {
                // 获取ServiceManager的getService()方法
                Method getServiceMethod = Class.forName(
                        "android.os.ServiceManager").getDeclaredMethod(
                        "getService", String.class);
                // 调用getService获取RemoteService
                Object remoteService = getServiceMethod.invoke(null,
                        Context.WINDOW_SERVICE);
                // 获取Stub.asInterface方法
                Method serviceAsInter = localClass.getDeclaredMethod(
                        "asInterface", IBinder.class);
                // 得到IWindowManagerClass对象，也就是Stub.asInterface的放回值IWindowManager
                Object iWindowManager = serviceAsInter.invoke(null,
                        remoteService);
                // 调用getInitialDisplaySize获取分辨率
                Method method = IWindowManagerClass.getDeclaredMethod(
                        "getInitialDisplaySize", int.class, Point.class);
                Point point = new Point();
                method.invoke(iWindowManager, 0, point);
                return point;
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Below API 23 it returns true without checking. Otherwise it requests only the entries of
     * requiredPermissions not yet granted and returns false; the answer arrives later in
     * onRequestPermissionsResult with code 1.
     */
    public static boolean requestPermissions(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requests = new ArrayList<>();
            for (String permission : requiredPermissions) {
                int perm = ContextCompat.checkSelfPermission(activity, permission);
                if (perm != PackageManager.PERMISSION_GRANTED) {
                    requests.add(permission);
                }
            }

            if (!requests.isEmpty()) {
                activity.requestPermissions(requests.toArray(new String[0]), 1);
                return false;
            }
        }

        return true;
    }
    /**
     * Gives false for any code other than 1. An empty result array, which a cancelled request
     * delivers, makes bLess true, and so does any entry that was not granted.
     */
    public static boolean onRequestPermissionsResult(int requestCode,int[] grantResults)
    {
        Log.i("NX","code:"+requestCode );
        if (requestCode != 1) {

            return false;
        }

        boolean bLess = false;
        // If request is cancelled, the result arrays are empty.
        if (grantResults != null) {
            bLess = grantResults.length == 0;
            for (int data : grantResults) {
                Log.i("NX", "req:" + data);
                if (data != PackageManager.PERMISSION_GRANTED) {
                    bLess = true;
                    break;
                }
            }
        }

        if (!bLess) {
            return true;
        }

        return false;
    }
    /**
     * Each call starts a new thread running AssistLaunchTask with the given text; there is no
     * pooling or reuse.
     */
    public static void runInBackground(String text) {
        new Thread(new AssistLaunchTask(text)).start();
    }

    /**
     * Kept through SpUtils under key_script_runstate, separate from the static running field.
     */
    public static void setScriptRunState(Context context, boolean state) {
        SpUtils.put(context, "key_script_runstate", state);
    }
    public static boolean isScriptRunState(Context context) {
        return SpUtils.get(context,"key_script_runstate",false);
    }

    /**
     * Failures, including a missing appContext or vibrator service, are silently ignored.
     */
    public static void vibrate(int time) {
        try {
            Vibrator vibrator = (Vibrator) appContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(time);
        } catch (Exception e) {
        }
    }

    /**
     * Starts from the framework resource config_showNavigationBar. A qemu.hw.mainkeys value of "1"
     * forces false, "0" forces true, and any other value keeps the resource result. The
     * one-argument SystemProperties.get is used here.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar=false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            System.out.println(e);
        }

        return hasNavigationBar;

    }

    /**
     * Opens the system details page for this package. NO_HISTORY and EXCLUDE_FROM_RECENTS keep
     * that page out of the back stack and the recents list.
     */
    public static void openAppSettings(Activity activity){
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * Decodes UTF-8 line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n"
     * and empty input becomes "". On a read error it returns what was read so far. The input
     * stream is not closed here.
     */
    public static String readStreamToString(InputStream input) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BufferedReader br = new BufferedReader(isr);
        String line;
        StringBuilder sb = new StringBuilder("");
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Copies in 4112-byte chunks, overwriting any existing file. Both streams are closed in every
     * case, so the caller's input is consumed and closed. The result is true only when the whole
     * copy and the flush succeed.
     */
    public static boolean writeStreamToFile(String filename, InputStream input) {
        boolean boolean_if = false;
        byte[] buffer = new byte[4112];

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(filename);

            while (true) {
                int length = input.read(buffer);
                if (length == -1)
                    break;
                output.write(buffer, 0, length);
            }
            output.flush();
            input.close();
            boolean_if = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }

        return boolean_if;
    }

    /**
     * requestPermissions checks this list, and only the entries not yet granted are requested.
     */
    public static String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.SEND_SMS,Manifest.permission.READ_SMS
    };

    /**
     * Null until init runs; the methods that use it depend on that call.
     */
    static Context appContext;
    public static boolean running = false;
    public static boolean enabled = false;
    public static boolean initialized = false;

    public static Handler workHandler = null;
    private static Handler stopHandler;
    private static Handler callbackHandler;
    private static Handler uiHandler;

    public static void init(Context context) {
        appContext = context;
        // new Handler() binds to the calling thread's Looper, so init must be called on a thread
        // that has one, such as the main thread, or the constructor throws.
        workHandler = new Handler();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void markInitialized() {
        initialized = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Each call with false posts a RootToastTask, even if running was already false. Nothing is
     * posted while stopHandler is unset.
     */
    public static void setRunning(boolean value) {
        running = value;

        if (!running && stopHandler != null) {
            stopHandler.post(new RootToastTask());
        }
    }

    public static void setStopHandler(Handler handler) {
        stopHandler = handler;
    }

    public static void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    public static Handler getStopHandler() {
        return stopHandler;
    }

    public static Handler getCallbackHandler() {
        return callbackHandler;
    }

    public static Handler getUiHandler() {
        return uiHandler;
    }

    public static void setUiHandler(Handler handler) {
        uiHandler = handler;
    }
    /**
     * Writes the same key, key_lastlunch_time, that the isColdStart fallback compares against.
     */
    public static void recordLaunchTime(Context context){
        SpUtils.put(context, "key_lastlunch_time", SystemClock.elapsedRealtime());

    }
    /**
     * From API 26 the service is started with startForegroundService, which Android requires to
     * call startForeground soon after it starts.
     */
    public static void startMainService(Context context){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            context.startForegroundService(new Intent(context, MainService.class));
        }else {
            context.startService(new Intent(context, MainService.class));
        }
    }
}
