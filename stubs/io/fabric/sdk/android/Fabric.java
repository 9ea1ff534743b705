// Stand-in for the Fabric crash-reporting SDK, which no registry reached here serves. It only
// holds the kits the app starts it with; it reports nothing and opens no connection.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final Object[] kits;

    private Fabric(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        singleton = new Fabric(context.getApplicationContext(), kits);
        return singleton;
    }
}
