/*
 * Stand-in for the Xamarin.Android runtime (a host, not rebuilt): records the managed peer
 * activated for each Java instance.
 */
package mono.android;

import java.util.IdentityHashMap;
import java.util.Map;

public class TypeManager {
    public static final Map<Object, String> activated = new IdentityHashMap<>();

    public static void Activate(String managedType, String signature, Object instance, Object[] args) {
        activated.put(instance, managedType);
    }
}
