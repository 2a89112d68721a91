// Stand-in for an unidentified lookup library: hands out one instance per class asked for. An
// interface or abstract class is served by the public class <Name>Impl in its package, made once
// through its public no-arg constructor.
package c.a.a.a;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    public static synchronized <T> T a(Class<T> type) throws c.a.a.a.a.a_2 {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                Class<?> impl = type;
                if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
                    impl = Class.forName(type.getName() + "Impl", true, type.getClassLoader());
                }
                instance = impl.asSubclass(type).getConstructor().newInstance();
            } catch (Exception e) {
                throw new c.a.a.a.a.a_2(e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }
}
