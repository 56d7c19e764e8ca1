/*
 * Stand-in for the Xamarin.Android runtime (a host, not rebuilt): the peer interface that
 * generated Java peers implement.
 */
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
