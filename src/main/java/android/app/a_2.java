/*
 * Three overloads of a(), each tied to an int channel; only the byte form returns a result to the
 * caller.
 */
package android.app;

import android.os.ParcelFileDescriptor;

/**
 * The engine's native-side callback, handed in through AssistCore.setNativeCallback: it takes a
 * file descriptor, a string or bytes on a numbered channel.
 */
public interface a_2 {
    void a(ParcelFileDescriptor fd, int channel);

    void a(int channel, String text);

    int a(int channel, byte[] data);
}
