// Stand-in for the native engine's Lua value handle; not the real engine. Wraps a LuaJ value.
package com.nx.assist.lua;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaFunction {
    public long luaState;
    private LuaValue value;

    LuaFunction(long luaState, LuaValue value) {
        this.luaState = luaState;
        this.value = value;
    }

    public LuaFunction getField(String name) {
        return new LuaFunction(luaState, value.get(name));
    }

    public boolean isNil() {
        return value.isnil();
    }

    /** Java arguments go in as Lua values; numbers come back as Double, tables and functions as LuaFunction. */
    public Object call(Object... args) {
        int n = args == null ? 0 : args.length;
        LuaValue[] values = new LuaValue[n];
        for (int i = 0; i < n; i++) {
            values[i] = CoerceJavaToLua.coerce(args[i]);
        }
        LuaValue result = value.invoke(LuaValue.varargsOf(values)).arg1();
        switch (result.type()) {
            case LuaValue.TNIL:
                return null;
            case LuaValue.TBOOLEAN:
                return result.toboolean();
            case LuaValue.TNUMBER:
                return result.todouble();
            case LuaValue.TSTRING:
                return result.tojstring();
            case LuaValue.TUSERDATA:
                return result.touserdata();
            default:
                return new LuaFunction(luaState, result);
        }
    }

    /** Lets go of the Lua value; safe to call more than once. */
    @Override
    public void finalize() {
        value = LuaValue.NIL;
    }
}
