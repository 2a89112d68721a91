/*
 * Static hub for the assist process. It holds the application and system contexts, two callbacks,
 * a running flag and an id counter, and offers helpers built around them. init sets up the Lua
 * engine, the floating window, an optional debug web server, a rotation manager and a
 * rotation-poll thread. The last three of these start only on the first call. The callbacks are
 * installed later through setCallback and setNativeCallback, and until then the bridge methods
 * return false, null or -1. The rest are independent helpers for preferences, input methods,
 * drawables, zip extraction, JSON text and blocking HTTP calls.
 */
package com.nx.assist;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.overlay.FloatingWindow;
import com.nx.assist.lua.LuaEngine;
import com.nx.baseui.X5WebView;
import com.nx.core.wrappers.SystemContextWrapper;
import com.tencent.smtt.sdk.QbSdk;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssistCore {
    /**
     * Set by init. Before init has run, getContext returns null, and getPackageName and getColor
     * throw a NullPointerException.
     */
    public static Context appContext;
    /**
     * Boxed value guarded by counterLock. nextId and resetCounter change it only while holding
     * that lock.
     */
    public static Long counter = 0L;
    private static final Object counterLock = new Object();
    /**
     * Installed by setCallback. The accessibility, readiness, transform and send helpers read it,
     * and while it is null they return false, null or -1.
     */
    public static android.app.b_2 callback = null;
    /**
     * Used by sendFd and sendStringToNative, and as the second choice in sendBytes. Calls through
     * it are dropped without notice while it is null.
     */
    public static android.app.a_2 nativeCallback = null;
    private static LocalWebServer debugHelper = null;
    /**
     * Plain flag with no synchronization; isRunning and setRunning only read and write it.
     */
    private static boolean running = false;
    private static RotateMgr rotateMgr;
    static WindowManager windowManager = null;
    /**
     * Becomes non-null on the first init, which stops a later init from starting a second poller
     * thread.
     */
    private static Thread workerThread = null;
    /**
     * Stays null until initSystemEnvironment obtains a system context.
     */
    public static Context systemContext = null;

    /**
     * The speedy class loader setting is passed before initX5Environment, and the X5WebView built
     * afterwards is discarded. Every exception is swallowed, so a failed setup gives the caller no
     * sign.
     */
    public static void initX5(Application application) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            QbSdk.initTbsSettings(map);
            QbSdk.initX5Environment(application, null);
            new X5WebView(application);
        } catch (Exception unused) {
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getEngineVersion(Context context) {
        return context.getString(R.string.engver_version);
    }

    /**
     * Increments under counterLock and returns the new value. Ids start at 1 after class load or
     * resetCounter, and no two callers get the same one.
     */
    public static long nextId() {
        synchronized (counterLock) {
            counter = Long.valueOf(counter.longValue() + 1);
            return counter.longValue();
        }
    }

    /**
     * Synchronized so that concurrent calls cannot both create the debug server, rotation manager
     * or worker. Every call replaces appContext and re-initialises LuaEngine and FloatingWindow,
     * while the three guarded parts start only once.
     */
    public static synchronized void init(Context context) {
        appContext = context;
        LuaEngine.Init(context);
        FloatingWindow.getInstance().init(context);
        // The local web server starts only when AssistNative.isDebug() is true, and at most once.
        if (AssistNative.isDebug() && debugHelper == null) {
            debugHelper = new LocalWebServer();
            debugHelper.start(context);
        }
        if (rotateMgr == null) {
            rotateMgr = new RotateMgr();
            rotateMgr.init(context);
        }
        if (workerThread == null) {
            // windowManager is assigned only here, before the thread starts, so it stays null if
            // init has never run.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            workerThread = new Thread(new RotationPoller());
            workerThread.start();
        }
    }

    /**
     * Returns the result of the callback's c(). A missing callback, or any exception it throws,
     * reads as not ready.
     */
    public static boolean isServiceReady() {
        try {
            if (callback != null) {
                return callback.c();
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean isDefaultInputMethod(Context context) {
        try {
            // Builds the component id in package/class form, for example
            // pkg/com.nx.assist.InputText, and matches it against the default input method
            // setting.
            String ownId = String.format("%s/%s", context.getPackageName(), InputText.class.getName());
            // Uses contains rather than equals. A null setting throws inside the try, which reads
            // as false.
            if (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains(ownId)) {
                return true;
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        AssistCore.running = running;
    }

    /**
     * After this, the next nextId call returns 1 again.
     */
    public static void resetCounter() {
        synchronized (counterLock) {
            counter = 0L;
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded. The stream is closed only when
     * decoding succeeds.
     */
    public static Drawable loadDrawableFromFile(String path) {
        Drawable drawable = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            drawable = Drawable.createFromStream(fileInputStream, null);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Throws if init has not yet set appContext.
     */
    public static String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * Queries the callback's a() and saves the answer under isEnableAccessibility, which
     * isAccessibilityEnabled and setCallback read later. Without a callback nothing is saved and
     * false is returned.
     */
    public static boolean updateAccessibilityState(Context context) {
        try {
            if (callback != null) {
                boolean enabled = callback.a();
                saveBooleanPref(context, "isEnableAccessibility", enabled);
                return enabled;
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Reads digits from the right and shifts each one four bits per position. For 1A, A gives 10
     * << 0 and 1 gives 1 << 4, so the result is 26. Lower-case input is upper-cased first, and an
     * empty string gives 0.
     */
    public static int parseHex(String hex) {
        int value = 0;
        String upperCase = hex.toUpperCase();
        int length = upperCase.length() - 1;
        while (length >= 0) {
            char c = upperCase.charAt(length);
            int digit;
            if (c >= 'A' && c <= 'F') {
                digit = c - 'A' + 10;
            } else if (c >= '0' && c <= '9') {
                digit = c - '0';
            } else {
                // characters that are not hex digits count as zero
                digit = 0;
            }
            value += digit << ((upperCase.length() - length) - 1) * 4;
            length--;
        }
        return value;
    }

    /**
     * Reads the stored flag, which defaults to true when it has never been saved. A fresh install
     * therefore counts as enabled until stopAccessibility or updateAccessibilityState writes
     * false.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        return getBooleanPref(context, "isEnableAccessibility", true);
    }

    /**
     * Needs both the native start check and an installed callback; the native check runs first.
     */
    public static boolean isCoreStarted() {
        return AssistNative.checkCoreStart() && callback != null;
    }

    /**
     * Same query as updateAccessibilityState, but the result is not saved.
     */
    public static boolean isAccessibilityOn(Context context) {
        try {
            if (callback != null) {
                return callback.a();
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Returns null when the file cannot be opened and when findZipEntry finds no matching entry. A
     * non-null result holds the entry's bytes fully in memory.
     */
    public static InputStream openZipEntry(String zipPath, String entryName) {
        try {
            return findZipEntry(new FileInputStream(zipPath), entryName);
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Picks an input method other than the own InputText one. If the current default is not ours,
     * it is returned; otherwise the first other id in the installed list is returned. If ours is
     * the only one, the current setting comes back. Any failure, including a null setting, returns
     * an empty string.
     */
    public static String getDefaultInputMethod(Context context) {
        try {
            String ownClass = String.format("%s", InputText.class.getName());
            String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!current.contains(ownClass)) {
                return current;
            }
            for (String id : getInputMethodIds(context)) {
                if (!id.contains(ownClass)) {
                    return id;
                }
            }
            return current;
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * When the stored flag says accessibility is enabled, the new callback's a() is called once
     * before it is published. A failure there is ignored and the callback is stored anyway.
     * Passing null clears the callback.
     */
    public static void setCallback(Context context, android.app.b_2 assistCallback) {
        if (assistCallback != null && isAccessibilityEnabled(context)) {
            try {
                assistCallback.a();
            } catch (Exception unused) {
            }
        }
        callback = assistCallback;
    }

    /**
     * commit writes synchronously, so the value is saved by the time this returns.
     */
    public static void saveBooleanPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setNativeCallback(android.app.a_2 nativeCallback) {
        AssistCore.nativeCallback = nativeCallback;
    }

    public static Context getSystemContext() {
        return systemContext;
    }

    /**
     * Resolves against appContext, so it throws before init.
     */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(appContext, colorRes);
    }

    /**
     * Returns the parameter types of the first declared method with that name, in
     * getDeclaredMethods order, which is unspecified for overloads. Inherited methods are not
     * searched, and no match gives null.
     */
    public static Class<?>[] getParameterTypes(Class<?> type, String methodName) {
        for (Method method : type.getDeclaredMethods()) {
            if (methodName.equals(method.getName())) {
                return method.getParameterTypes();
            }
        }
        return null;
    }

    /**
     * Includes every installed input method, not only enabled ones, in the order the system
     * returns them.
     */
    public static List<String> getInputMethodIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        for (InputMethodInfo inputMethodInfo : ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).getInputMethodList()) {
            ids.add(inputMethodInfo.getId());
        }
        return ids;
    }

    /**
     * fromFd duplicates the descriptor, so the caller keeps its own fd. A missing native callback
     * or a failure is ignored.
     */
    public static void sendFd(int fd, int channel) {
        android.app.a_2 target = nativeCallback;
        if (target != null) {
            try {
                target.a(ParcelFileDescriptor.fromFd(fd), channel);
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Returns 0 in every case, whether or not the string was delivered.
     */
    public static int sendStringToNative(int channel, String text) {
        android.app.a_2 target = nativeCallback;
        if (target != null) {
            try {
                target.a(channel, text);
            } catch (Exception unused) {
            }
        }
        return 0;
    }

    /**
     * Returns null both when no callback is set and when it throws, so callers cannot tell those
     * cases apart.
     */
    public static byte[] transformBytes(byte[] data) {
        android.app.b_2 assistCallback = callback;
        if (assistCallback != null) {
            try {
                return assistCallback.a(data);
            } catch (Exception unused) {
                return null;
            }
        }
        return null;
    }

    /**
     * Tries the callback first. If it is absent or throws, the native callback is tried, and -1
     * comes back when neither delivers.
     */
    public static int sendBytes(int channel, byte[] data) {
        // Each field is read once into a local, so the null check and the call use the same
        // reference even if another thread replaces it.
        android.app.b_2 assistCallback = callback;
        if (assistCallback != null) {
            try {
                return assistCallback.a(channel, data);
            } catch (Exception unused) {
            }
        }
        android.app.a_2 target = nativeCallback;
        if (target != null) {
            try {
                return target.a(channel, data);
            } catch (Exception unused) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Discards the standard output streams, installs a default system Resources object by
     * reflection, then fetches the system context. Each step fails on its own without affecting
     * the others.
     */
    public static void initSystemEnvironment() {
        // silence stdout and stderr
        try {
            PrintStream printStream = new PrintStream(new FileOutputStream(new File("/dev/null"), true));
            System.setOut(printStream);
            System.setErr(printStream);
        } catch (Exception unused) {
        }
        // install a default system Resources instance
        try {
            // Resources.mSystem is the static instance behind Resources.getSystem. Replacing it
            // makes later getSystem callers see resources built on the system AssetManager with
            // default metrics and configuration. Throwable is caught, so any failure leaves the
            // existing instance in place.
            Field declaredField = Resources.class.getDeclaredField("mSystem");
            declaredField.setAccessible(true);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            AssetManager assetManager = (AssetManager) AssetManager.class.getDeclaredMethod("getSystem").invoke(null);
            declaredField.set(null, new Resources(assetManager, displayMetrics, configuration));
        } catch (Throwable unused) {
        }
        try {
            // On failure systemContext keeps its previous value, which is null unless it was set
            // earlier.
            systemContext = SystemContextWrapper.getSystemContext();
        } catch (Exception unused) {
        }
    }

    /**
     * Parses only strings of # followed by hex digits; anything else, including null or empty,
     * gives 0. #FF0000 yields 0xFF0000, whose alpha byte is zero, while an eight-digit form such
     * as #FF000000 comes out as a negative ARGB int.
     */
    public static int parseColor(String color) {
        return !TextUtils.isEmpty(color) && color.matches("^#[A-Fa-f0-9]+$") ? parseHex(color.replaceAll("^#", "")) : 0;
    }

    /**
     * Blocks the calling thread for up to 3 seconds to connect and 3 seconds per read. Any failure
     * returns null, including an error status that makes getInputStream throw.
     */
    public static Drawable loadDrawableFromUrl(String url) {
        Drawable drawable = null;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(3000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            drawable = Drawable.createFromStream(inputStream, null);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * When a callback is present, the flag is always saved as false, whatever b() returned. If b()
     * throws, or there is no callback, nothing is saved and false is returned.
     */
    public static boolean stopAccessibility(Context context) {
        try {
            if (callback != null) {
                boolean stopped = callback.b();
                saveBooleanPref(context, "isEnableAccessibility", false);
                return stopped;
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Does nothing below Android M or when the app is already exempt. Otherwise it opens the
     * system screen asking the user to exempt this package from battery optimization.
     */
    public static void requestIgnoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (!((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(activity.getPackageName())) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caps density at 2.5. At density 3.0, 10 dp becomes 10 * 2.5 + 0.5 = 25.5, which truncates to
     * 25 px. Adding 0.5 before the cast rounds positive values to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density > 2.5f) {
            density = 2.5f;
        }
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Corner radius and stroke width are in dp, and the first int argument is not used.
     * Returns null on failure.
     */
    public static Drawable createRoundRectDrawable(Context context, int unused, int fillColor, int strokeWidth, int strokeColor, float radius) {
        GradientDrawable gradientDrawable;
        try {
            // Radius and stroke both go through dpToPx, so both share its 2.5 density cap.
            float radiusPx = dpToPx(context, radius);
            int strokePx = dpToPx(context, strokeWidth);
            gradientDrawable = new GradientDrawable();
            // Only one solid colour is set, so the linear type shows no visible gradient.
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setColor(fillColor);
            gradientDrawable.setCornerRadius(radiusPx);
            gradientDrawable.setStroke(strokePx, strokeColor);
        } catch (Exception e) {
            Log.i("NX", "err:" + e.toString());
            gradientDrawable = null;
        }
        return gradientDrawable;
    }

    /**
     * Copies in 4112-byte chunks until end of stream. The input stream is closed only after a
     * complete copy, while the output file is closed in every case. A failure leaves whatever was
     * already written in the file.
     */
    public static boolean writeStreamToFile(String path, InputStream inputStream) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            byte[] buffer = new byte[4112];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            inputStream.close();
            fileOutputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Returns false if the asset is missing or the copy fails.
     */
    public static boolean copyAssetToFile(Context context, String assetName, String path) {
        try {
            InputStream stream = context.getAssets().open(assetName);
            boolean written = writeStreamToFile(path, stream);
            stream.close();
            return written;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * A missing entry makes openZipEntry return null, which ends in a caught exception and a null
     * result. The lookup is logged either way.
     */
    public static Drawable loadImageFromZip(String zipPath, String entryName) {
        Drawable drawable = null;
        try {
            InputStream openZipEntry = openZipEntry(zipPath, entryName);
            drawable = Drawable.createFromStream(openZipEntry, null);
            openZipEntry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("NX", "getImageZip:" + zipPath + ";" + entryName);
        return drawable;
    }

    /**
     * Extracts only entries whose names start with prefix into outDir, each marked 755. Returns
     * true if at least one entry matched. Entries that resolve outside outDir are skipped.
     */
    public static boolean unzipEntries(String zipPath, String prefix, String outDir) {
        File file = new File(outDir + "/" + prefix);
        // mkdir does not create parents, so outDir must already exist.
        file.mkdir();
        ZipInputStream zipInputStream = null;
        FileInputStream fileInputStream = null;
        boolean extracted = false;
        try {
            fileInputStream = new FileInputStream(zipPath);
            zipInputStream = new ZipInputStream(fileInputStream);
            // The base path gets a trailing separator so the prefix test matches only real
            // children. With base /data/out/, a target that resolves to /data/out2/x does not
            // pass.
            String basePath = new File(outDir + File.separator).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                String name = nextEntry.getName();
                // An empty prefix matches every entry.
                if (name.startsWith(prefix)) {
                    File target = new File(outDir + File.separator + name);
                    if (!target.getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    // File entries are written without creating their parent folders. If a file
                    // entry's folder does not exist yet, the write throws and the whole call
                    // returns false.
                    if (!nextEntry.isDirectory()) {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(target)) {
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = zipInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                                fileOutputStream.flush();
                            }
                        }
                    } else if (!target.exists()) {
                        target.mkdirs();
                    }
                    // chmod runs for every extracted entry, directories included. waitFor blocks
                    // until each one finishes, so the time taken grows with the number of entries.
                    Process chmod = Runtime.getRuntime().exec(new String[]{"chmod", "755", target.getAbsolutePath()});
                    chmod.waitFor();
                    chmod.destroy();
                    extracted = true;
                }
            }
            // Returns true only if some entry both matched the prefix and stayed inside outDir. A
            // failure midway returns false even when some entries were already written.
            return extracted;
        } catch (Exception e) {
            Log.i("NX", "unzip err=>" + e.toString());
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception unused) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Buffers the first non-directory entry named entryName completely in memory. Returns
     * null if none is found. Closing the ZipInputStream also closes the stream passed in.
     */
    public static InputStream findZipEntry(InputStream inputStream, String entryName) {
        ByteArrayInputStream byteArrayInputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(inputStream);
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                String name = nextEntry.getName();
                if (nextEntry.isDirectory() || !name.equals(entryName)) {
                    continue;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = zipInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                    byteArrayOutputStream.flush();
                }
                byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                byteArrayOutputStream.close();
                // Stops at the first match, so the result is either the whole entry or null, never
                // part of one.
                break;
            }
        } catch (Exception unused) {
            // an unreadable archive yields whatever was found so far
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception unused) {
                }
            }
        }
        return byteArrayInputStream;
    }

    /**
     * Builds the object by string concatenation in the map's iteration order. A map with a=1 and
     * b=2 gives {"a":"1","b":"2"}, and a null or empty map gives {}. Keys and values are inserted
     * as they are, and a null value appears as the text null inside quotes.
     */
    public static String mapToJson(Map<String, String> map) {
        String json = "{";
        if (map != null) {
            for (String key : map.keySet()) {
                json = json + "\"" + key + "\":\"" + map.get(key) + "\",";
            }
        }
        if (json.endsWith(",")) {
            json = json.substring(0, json.length() - 1);
        }
        return json + "}";
    }

    /**
     * Escapes backspace, tab, newline, form feed, carriage return, quote, slash and backslash; the
     * nested switches act as one lookup. For a/b followed by a newline the result is a\/b\n. Other
     * control characters pass through unchanged, and null input throws.
     */
    public static String escapeJson(String text) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\b':
                    stringBuffer.append("\\b");
                    break;
                case '\t':
                    stringBuffer.append("\\t");
                    break;
                case '\n':
                    stringBuffer.append("\\n");
                    break;
                default:
                    switch (c) {
                        case '\f':
                            stringBuffer.append("\\f");
                            break;
                        case '\r':
                            stringBuffer.append("\\r");
                            break;
                        default:
                            switch (c) {
                                case '\"':
                                    stringBuffer.append("\\\"");
                                    break;
                                case '/':
                                    stringBuffer.append("\\/");
                                    break;
                                case '\\':
                                    stringBuffer.append("\\\\");
                                    break;
                                default:
                                    stringBuffer.append(c);
                                    break;
                            }
                    }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Headers go to the request builder and formFields to the form body. timeoutSeconds goes to
     * all three client settings. Any failure is logged and returns null.
     */
    public static String httpPost(String url, Map<String, String> formFields, Map<String, String> headers, long timeoutSeconds) {
        try {
            // A new client is built on every call, so requests share no connection pool.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
            clientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            requestBuilder.url(url);
            FormBody.Builder formBuilder = new FormBody.Builder();
            // With no fields, an empty form body is still posted.
            if (formFields != null && formFields.size() > 0) {
                for (Map.Entry<String, String> entry : formFields.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            requestBuilder.post(formBuilder.build());
            // execute blocks the calling thread. The body text is returned for any status code, so
            // an error page comes back as an ordinary string.
            return client.newCall(requestBuilder.build()).execute().body().string();
        } catch (Exception e) {
            Log.i("NX", e.toString());
            return null;
        }
    }

    /**
     * Same as httpPost without the form body. Headers go to the request builder, and failure
     * returns null.
     */
    public static String httpGet(String url, Map<String, String> headers, long timeoutSeconds) {
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
            clientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            requestBuilder.url(url);
            // Blocks until the response arrives, and returns the body text for non-success
            // statuses as well.
            return client.newCall(requestBuilder.build()).execute().body().string();
        } catch (Exception e) {
            Log.i("NX", e.toString());
            return null;
        }
    }
}
