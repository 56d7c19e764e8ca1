/*
 * Stand-in for the Xamarin.Android runtime (a host, not rebuilt): records each registered managed
 * type and binds the natives of its method list to the C stand-in in stubs/native/monodroid.c.
 */
package mono.android;

import java.util.HashMap;
import java.util.Map;

public class Runtime {
    public static final Map<String, Class<?>> types = new HashMap<>();
    public static final Map<String, String> methods = new HashMap<>();

    public static void register(String managedType, Class<?> javaClass, String methodList) {
        types.put(managedType, javaClass);
        methods.put(managedType, methodList);
        System.loadLibrary("monodroid");
        registerNatives(javaClass, methodList);
    }

    private static native void registerNatives(Class<?> javaClass, String methodList);
}
