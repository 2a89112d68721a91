// Stand-in for the native engine's Java face; not the real engine. Lua scripts run in LuaJ.
package com.nx.assist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.nx.assist.lua.LuaNative;
import com.nx.assist.ui.AssistPanel;
import com.nx.assist.ui.ViewInflater;

import org.apache.commons.io.FileUtils;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class AssistNative {
    private static volatile Globals script = null;
    private static volatile boolean stopping = false;
    private static int rotation = 0;

    public static boolean checkCoreStart() {
        return AssistCore.getContext() != null;
    }

    public static boolean isDebug() {
        return false;
    }

    public static AssistPanel getUIContentView(String cfgpath, String ui, String rc) {
        return (AssistPanel) ViewInflater.getInstance().inflate(cfgpath, ui, rc);
    }

    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void setRotate(int rotate) {
        rotation = rotate;
    }

    public static void notfiyEvent(int id, int type, String data) {
        dispatch("onUiEvent", "notfiyEvent", id, type, data);
    }

    public static void notifyCall(String viewName, String clickScript, int type) {
        dispatch(clickScript, "notifyCall", viewName, type);
    }

    public static void postCallback(int event, String value) {
        dispatch("onCallback", "postCallback", event, value);
    }

    public static void postContentEvent(int event, String action, String data, String value, int screen) {
        dispatch("onContentEvent", "postContentEvent", event, action, data, value, screen);
    }

    /**
     * Blocking. Lua global `config` holds the text of configPath; print goes to the log file.
     * Returns false on error or stop.
     */
    public static boolean runScript(String scriptPath, String configPath) {
        Globals globals = JsePlatform.standardGlobals();
        globals.load(new StopHook());
        globals.load(new AppLuajava());
        long state = LuaNative.open(globals);
        PrintStream out = null;
        try {
            File config = new File(configPath);
            globals.set("config", config.exists() ? FileUtils.readFileToString(config, StandardCharsets.UTF_8) : "");
            File log = logFile();
            log.getParentFile().mkdirs();
            out = new PrintStream(new FileOutputStream(log, true), true, "UTF-8");
            globals.STDOUT = out;
            stopping = false;
            script = globals;
            globals.loadfile(scriptPath).call();
            return true;
        } catch (LuaError | ScriptStopped e) {
            log(e.getMessage());
        } catch (IOException e) {
            log(e.toString());
        } finally {
            script = null;
            LuaNative.close(state);
            if (out != null) out.close();
        }
        return false;
    }

    public static void stopScript() {
        stopping = true;
    }

    private static void dispatch(String function, String name, Object... args) {
        Globals globals = script;
        LuaValue handler = globals == null ? LuaValue.NIL : globals.get(function);
        StringBuilder line = new StringBuilder(name);
        LuaValue[] values = new LuaValue[args.length];
        for (int i = 0; i < args.length; i++) {
            line.append(' ').append(args[i]);
            values[i] = CoerceJavaToLua.coerce(args[i]);
        }
        if (!handler.isfunction()) {
            log(line.toString());
            return;
        }
        try {
            handler.invoke(LuaValue.varargsOf(values));
        } catch (LuaError | ScriptStopped e) {
            log(e.getMessage());
        }
    }

    private static File logFile() {
        return new File(Environment.getExternalStorageDirectory(), AssistCore.getContext().getPackageName() + "/log/log.txt");
    }

    private static void log(String line) {
        try {
            FileUtils.writeStringToFile(logFile(), line + "\n", StandardCharsets.UTF_8, true);
        } catch (IOException e) {
        }
    }

    private static final class ScriptStopped extends Error {
        ScriptStopped() {
            super("script stopped");
        }
    }

    /** luajava resolving class names through the app's class loader, so a script reaches the classes the app has started. */
    public static final class AppLuajava extends LuajavaLib {
        @Override
        protected Class classForName(String name) throws ClassNotFoundException {
            return Class.forName(name, true, AssistNative.class.getClassLoader());
        }
    }

    /** Ends the script at its next Lua instruction once stopScript was called; pcall cannot catch it. */
    private static final class StopHook extends DebugLib {
        @Override
        public void onInstruction(int pc, Varargs v, int top) {
            if (stopping) throw new ScriptStopped();
            super.onInstruction(pc, v, top);
        }
    }
}
