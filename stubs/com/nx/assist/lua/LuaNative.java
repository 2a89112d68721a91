// Stand-in for the native Lua VM binding; not the real engine. States, threads and refs are
// handles in one table here, and the values behind them are LuaJ's.
package com.nx.assist.lua;

import android.graphics.Bitmap;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaNative {
    private static final Map<Long, Object> handles = new HashMap<>();
    private static final List<LuaProxyHandler> proxyHandlers = new ArrayList<>();
    private static long nextHandle = 0;

    private static synchronized long put(Object value) {
        handles.put(++nextHandle, value);
        return nextHandle;
    }

    /** Registers a script's globals as a state handle and gives the script createProxy(interfaceName, table). */
    public static long open(Globals globals) {
        long state = put(globals);
        globals.set("createProxy", new CreateProxy(state));
        return state;
    }

    /** Drops the state's handles and releases the proxies made while it ran. */
    public static void close(long state) {
        List<LuaProxyHandler> released;
        synchronized (LuaNative.class) {
            handles.values().removeAll(Collections.singleton(handles.get(state)));
            released = new ArrayList<>(proxyHandlers);
            proxyHandlers.clear();
        }
        for (LuaProxyHandler handler : released) {
            handler.release();
        }
    }

    public static synchronized long newthread(long state) {
        return put(handles.get(state));
    }

    public static synchronized int Lref(long state, int table) {
        return (int) put(handles.get(state));
    }

    public static synchronized void LunRef(long state, int table, int ref) {
        handles.remove((long) ref);
    }

    public static synchronized void addInvokeHandleRef(LuaProxyHandler handler) {
        proxyHandlers.add(handler);
    }

    public static Object convertLuaNumber(Double number, Class klass) {
        if (klass == int.class || klass == Integer.class) return number.intValue();
        if (klass == long.class || klass == Long.class) return number.longValue();
        if (klass == float.class || klass == Float.class) return number.floatValue();
        if (klass == short.class || klass == Short.class) return number.shortValue();
        if (klass == byte.class || klass == Byte.class) return number.byteValue();
        return number;
    }

    /** The device screen is not rebuilt: a blank bitmap of the asked size. */
    public static Bitmap snapShotJava(int x, int y, int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    private static final class CreateProxy extends TwoArgFunction {
        private final long state;

        CreateProxy(long state) {
            this.state = state;
        }

        @Override
        public LuaValue call(LuaValue name, LuaValue table) {
            try {
                Class<?> type = Class.forName(name.checkjstring());
                LuaProxyHandler handler = new LuaProxyHandler(new LuaFunction(state, table.checktable()), type.getName());
                return CoerceJavaToLua.coerce(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler));
            } catch (ClassNotFoundException e) {
                return error(e.toString());
            }
        }
    }
}
