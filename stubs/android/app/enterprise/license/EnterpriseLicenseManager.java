// Stand-in for Samsung's enterprise licence manager (android.app.enterprise.license.EnterpriseLicenseManager),
// which no registry serves. A licence server is not rebuilt, and no licence is ever granted here; the agent
// only binds the instance.
package android.app.enterprise.license;

import android.content.Context;

public class EnterpriseLicenseManager {

    private static final EnterpriseLicenseManager INSTANCE = new EnterpriseLicenseManager();

    private EnterpriseLicenseManager() {
    }

    public static EnterpriseLicenseManager getInstance(final Context context) {
        return INSTANCE;
    }
}
