/*
 * Backs a Java dynamic proxy with a Lua table: each interface call looks up the field of the same
 * name in the wrapped LuaFunction and calls it. The constructor creates a new Lua thread, takes a
 * registry reference, rebinds the function to that thread and registers the handler with
 * LuaNative, and release drops the function and the reference once. Both methods synchronise on
 * the handler, so a release cannot interleave with a call in progress.
 */
package com.nx.assist.lua;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class LuaProxyHandler implements InvocationHandler {
    private LuaFunction luaFunction;
    private long threadRef;
    private int stateRef;
    private String displayName = "";

    public LuaProxyHandler(LuaFunction function, String name) {
        this.luaFunction = function;
        threadRef = LuaNative.newthread(function.luaState);
        // -1001000 is the Lua registry pseudo-index
        stateRef = LuaNative.Lref(function.luaState, -1001000);
        // From here on, the function and every field looked up from it run on the new thread.
        this.luaFunction.luaState = threadRef;
        this.displayName = name;
        LuaNative.addInvokeHandleRef(this);
    }

    public void release() {
        synchronized (this) {
            // The null check makes release idempotent: a second call finds luaFunction null and
            // does nothing, and later invokes return null.
            if (luaFunction != null) {
                luaFunction.finalize();
                luaFunction = null;
                LuaNative.LunRef(threadRef, -1001000, stateRef);
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        synchronized (this) {
            if (luaFunction == null) {
                return null;
            }
            String methodName = method.getName();

            // hashCode and toString are answered in Java, so they work without matching Lua
            // fields; equals gets no special case and is looked up in Lua like any other name.
            if (methodName.compareTo("hashCode") == 0) {
                return System.identityHashCode(proxy);
            }

            if (methodName.compareTo("toString") == 0) {
                return displayName + "@" + System.identityHashCode(proxy);
            }

            LuaFunction function = luaFunction.getField(methodName);

            // A missing field returns null at once, even for a boolean method, because the false
            // default below is not reached.
            if (function.isNil()) {
                return null;
            }
            Object result = null;
            Class klass = method.getReturnType();
            try {
                if (klass.equals(Void.class) || klass.equals(void.class)) {
                    function.call(args);
                } else {
                    result = function.call(args);
                    if (result != null) {
                        // Only Double results are converted, using the declared return class;
                        // results of other types are returned as they are.
                        if (result instanceof Double) {
                            result = LuaNative.convertLuaNumber((Double) result, klass);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors from the Lua call are logged and leave result null, so to the Java caller
                // a failing call looks like a null return.
                Log.i("NX", methodName + " " + e.getMessage());
            }

            function.finalize();

            // A boolean method without a result gets false, since null cannot be unboxed into a
            // primitive boolean return.
            if (result == null && (klass.equals(boolean.class) || klass.equals(Boolean.class))) {
                result = Boolean.FALSE;
            }
            return result;
        }
    }
}
