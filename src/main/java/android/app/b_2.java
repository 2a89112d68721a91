/*
 * Groups the on, off and state switches with two byte-passing calls; the channel form returns an
 * int, the other returns bytes.
 */
package android.app;

/**
 * The accessibility "node" service given to AssistCore.setCallback: a() turns it on, b() off,
 * c() tells whether it is on; the byte calls hand data on.
 */
public interface b_2 {
    boolean a();

    boolean b();

    boolean c();

    byte[] a(byte[] data);

    int a(int channel, byte[] data);
}
