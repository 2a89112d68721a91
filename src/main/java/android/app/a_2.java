package android.app;

import android.os.ParcelFileDescriptor;

/**
 * The engine's native-side callback, handed in through AssistCore.setNativeCallback: it takes a
 * file descriptor, a string or bytes on a numbered channel.
 */
public interface a_2 {
    void a(ParcelFileDescriptor fd, int i);

    void a(int i, String str);

    int a(int i, byte[] bArr);
}
