/*
 * Checks that a Lua table returned by createProxy stands in for a Java interface. Each call of an
 * interface method runs the table's function of the same name, and the Lua result comes back
 * converted to the declared return type. The script runs on standard Globals after
 * LuaNative.open(globals). Closing the state that open returned then cuts the proxy off from Lua.
 */
package com.nx.assist.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.robolectric.RobolectricTestRunner;

/** A Java interface answered by a Lua table, through the engine's createProxy. */
@RunWith(RobolectricTestRunner.class)
public class LuaProxyHandlerTest {

    /**
     * Each method covers one case: int, long, double, String and boolean results, a name the table
     * lacks (missing), a Lua error (broken), a function returning nothing (nothing) and a void
     * call with a side effect (touch).
     */
    public interface Counter {
        int add(int a, int b);

        long big();

        double half(double x);

        String name(String who);

        boolean ready();

        String missing();

        boolean broken();

        boolean nothing();

        void touch(String s);
    }

    /**
     * touched is reset first, so the later check sees only what touch wrote. The interface is
     * named by its binary class name, so the nested type appears with a $ before Counter.
     */
    private static final String SCRIPT = "touched = nil\n"
            + "return createProxy('" + Counter.class.getName() + "', {\n"
            + "  add = function(a, b) return a + b end,\n"
            + "  big = function() return 2^40 end,\n"
            + "  half = function(x) return x / 2 end,\n"
            + "  name = function(who) return 'hi ' .. who end,\n"
            + "  ready = function() return true end,\n"
            + "  broken = function() error('boom') end,\n"
            + "  nothing = function() end,\n"
            + "  touch = function(s) touched = s end })";

    @Test
    public void luaTableAnswersTheInterfaceWithDeclaredTypes() {
        Globals globals = JsePlatform.standardGlobals();
        long state = LuaNative.open(globals);
        // The chunk returns the proxy as userdata, and touserdata unwraps it to the Java object.
        Counter c = (Counter) globals.load(SCRIPT).call().touserdata();

        assertEquals(Integer.valueOf(5), (Integer) c.add(2, 3));
        // 2^40 is a Lua float equal to 1L << 40 = 1099511627776, which is past int range, so it
        // must reach the long return exactly.
        assertEquals(1L << 40, c.big());
        assertEquals(1.25, c.half(2.5), 0);
        assertEquals("hi nx", c.name("nx"));
        assertTrue(c.ready());
        // a failing function and a nil answer give false for booleans; no field gives null
        assertFalse(c.broken());
        assertFalse(c.nothing());
        assertNull(c.missing());
        c.touch("t");
        assertEquals("t", globals.get("touched").tojstring());
        // Object methods are answered from the proxy's identity hash, giving toString the form
        // name@hash.
        assertEquals(System.identityHashCode(c), c.hashCode());
        assertEquals(Counter.class.getName() + "@" + System.identityHashCode(c), c.toString());

        // once the script's state closes the handler is released and Lua is no longer called
        LuaNative.close(state);
        c.touch("after");
        assertEquals("t", globals.get("touched").tojstring());
        // After close, a String method answers null.
        assertNull(c.name("late"));
    }
}
