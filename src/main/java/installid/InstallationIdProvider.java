/*
 * Returns an installation id that is obtained once from h_2.G with the stored Context and cached
 * afterwards.
 */
package installid;

import android.content.Context;

import q7.h_2;

public class InstallationIdProvider implements InstallationIdSource {

    private final Context context;
    private boolean loaded = false;
    private String cachedId;

    public InstallationIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getInstallationId() {
        // A null result is cached as well, and the flag prevents any retry.
        if (!loaded) {
            cachedId = h_2.G(context);
            loaded = true;
        }
        if (cachedId != null) {
            return cachedId;
        }
        return null;
    }
}
