/*
 * Static facade offered to scripts: it keeps one process-wide context, a main-thread Handler, a
 * registered plugin object and a resource archive path, and forwards work to AssistCore,
 * LuaNative, PluginLoaderManager and MailSender. Init must run first, because runOnUIThread posts
 * to the Handler that Init creates. The HTTP helpers either build an OkHttp client on each call or
 * delegate to AssistCore with a default timeout of 30, and the mail helpers supply a null listener
 * where none is given and turn attachment arrays into lists.
 */
package com.nx.assist.lua;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nx.assist.AssistCore;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LuaEngine {

    /**
     * All state here is static, so every caller in the process shares it.
     */
    private static Context mContext;

    /**
     * Names the archive that getImageDrawable reads res/ entries from; it stays null until
     * setResPath is called.
     */
    private static String mResPath;
    private static Object mPlugin;
    private static Handler mHandler;

    /**
     * Only the first call takes effect, so later calls with another context are ignored and
     * PluginLoaderManager is initialised just once.
     */
    public static void Init(Context context) {
        if (mContext == null) {
            mContext = context;
            mHandler = new Handler(Looper.getMainLooper());
            PluginLoaderManager.init(context);
        }
    }

    /**
     * Posts to the main looper; before Init the Handler is null and this throws
     * NullPointerException.
     */
    public static void runOnUIThread(Runnable r) {
        mHandler.post(r);
    }

    public static Context getContext() {
        return mContext;
    }


    public static void registerPluginApp(Object plugin) {
        mPlugin = plugin;
    }

    public static Object getPluginApp() {
        return mPlugin;
    }

    public static void setResPath(String path) {
        mResPath = path;
    }

    public static String getResPath() {
        return mResPath;
    }


    public static Bitmap snapShot(int x, int y, int w, int h) {
        return LuaNative.snapShotJava(x, y, w, h);
    }

    /**
     * The timeout is in seconds and applies separately to connect, write and read, on a client
     * built fresh for each call. Any exception is logged under the NX tag and null is returned,
     * but an HTTP error status still returns its response body.
     */
    public static String httpPostData(String url, String data, String mime, long timeout) {
        try {
            MediaType type = MediaType.parse(mime);

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();

            // String.valueOf turns a null data argument into the text "null" instead of failing.
            RequestBody body = RequestBody.create(type, String.valueOf(data));

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);

            // The call runs synchronously on the calling thread, so it cannot be made from the
            // main thread.
            return client.newCall(requestBuilder.build()).execute().body().string();
        } catch (Exception e) {
            Log.i("NX", e.toString());
        }
        return null;
    }

    public static String httpGet(String url, Map<String, String> headers, long timeout) {
        return AssistCore.httpGet(url, headers, timeout);
    }


    /**
     * Same as the three-argument form with a timeout of 30.
     */
    public static String httpGet(String url, Map<String, String> headers) {
        return AssistCore.httpGet(url, headers, 30);
    }

    public static String httpPost(String url, Map<String, String> headers, Map<String, String> formFields) {
        // AssistCore takes the form fields before the headers, so the two maps are swapped in
        // order here.
        return AssistCore.httpPost(url, formFields, headers, 30);
    }


    public static String httpPost(String url, Map<String, String> headers, Map<String, String> formFields, long timeout) {
        return AssistCore.httpPost(url, formFields, headers, timeout);
    }


    /**
     * Null or empty input returns null. A "#" followed only by hex digits becomes a solid color
     * once the "#" is stripped, so "#FF00FF00" parses "FF00FF00". Only strings starting with
     * "http:" or "https:" are fetched. Everything else is read as res/<name> from the archive at mResPath, so
     * setResPath must come first.
     */
    public static Drawable getImageDrawable(String image) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(image)) {
            // The pattern needs at least one hex digit after the '#', so a bare "#" is not a
            // colour and falls through to the archive branch as "res/#".
            if (image.matches("^#[A-Fa-f0-9]+$")) {
                image = image.replaceAll("^#", "");
                int color = AssistCore.parseHex(image);
                drawable = new ColorDrawable(color);
            } else if (image.startsWith("http:") || image.startsWith("https:")) {
                drawable = AssistCore.loadDrawableFromUrl(image);
            } else {
                drawable = AssistCore.loadImageFromZip(mResPath, "res/" + image);
            }
        }
        return drawable;
    }

    public static Drawable getDrawableFromBitmap(Bitmap bitmap) {
        // Uses the BitmapDrawable constructor that takes no Resources, so no display Resources are
        // given for density.
        return new BitmapDrawable(bitmap);
    }

    public static ApkLoader loadApk(String path) throws Exception {
        return PluginLoaderManager.loadApk(path);
    }

    public static void sendMail(String username, String password, String to, String host, boolean sslEnabled, String subject, String content) {
        sendMail(username, password, to, host, sslEnabled, subject, content, null);
    }

    public static void sendMail(String username, String password, String to, String host, boolean sslEnabled, String subject, String content, IOnMailResult listener) {
        MailSender.getInstance().send(username, password, to, host, sslEnabled, subject, content, listener);
    }

    public static void sendMailWithFile(String username, String password, String to, String host, boolean sslEnabled, String subject, String content, String attachment) {
        sendMailWithFile(username, password, to, host, sslEnabled, subject, content, attachment, null);
    }

    /**
     * Catches exceptions raised while building or starting the send on this thread; the listener
     * only hears about failures inside the background transport.
     */
    public static void sendMailWithFile(String username, String password, String to, String host, boolean sslEnabled, String subject, String content, String attachment, IOnMailResult listener) {
        try {
            MailSender.getInstance().sendWithFile(username, password, to, host, sslEnabled, subject, content, attachment, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMailWithMultiFile(String username, String password, String to, String host, boolean sslEnabled, String subject, String content, String[] attachments) {
        sendMailWithMultiFile(username, password, to, host, sslEnabled, subject, content, attachments, null);
    }

    public static void sendMailWithMultiFile(String username, String password, String to, String host, boolean sslEnabled, String subject, String content, String[] attachments, IOnMailResult listener) {
        try {
            // A null array makes Arrays.asList throw, and this catch prints it; the list is a
            // fixed-size view over the array.
            List<String> list = Arrays.asList(attachments);
            MailSender.getInstance().sendWithFiles(username, password, to, host, sslEnabled, subject, content, list, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
