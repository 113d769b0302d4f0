// Stand-in for Fabric's Fabric: Fabric is served by no registry.
package io.fabric.sdk.android;

import android.content.Context;

/** Start-up registry of the kits handed in; it starts nothing. */
public final class Fabric {

    private Fabric() {
    }

    /** Takes the kits (here Crashlytics and Twitter); none of them needs starting. */
    public static void with(Context context, Object... kits) {
    }
}
