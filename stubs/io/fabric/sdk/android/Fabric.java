// Stand-in for the Fabric crash-reporting SDK, which no registry reached here serves. Starting it
// with its kits does nothing: it reports nothing and opens no connection.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
