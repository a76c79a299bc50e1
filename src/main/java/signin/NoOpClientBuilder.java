package signin;

import android.content.Context;
import android.os.Looper;

import o5.f_2;
import o5.g_2;

final class NoOpClientBuilder extends o5.a_2.a_3 {
    @Override
    public final o5.a_2.f_2 a(Context context, Looper looper, q5.a_2 clientSettings, Object options, f_2 callbacks, g_2 failureListener) {
        // Any attempt to build a client for the internal API always fails here.
        throw new NoSuchMethodError();
    }
}
