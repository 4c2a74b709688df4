// Stand-in for Fabric (not served): a library part that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called by Fabric.with, in the order the kits are given. */
    protected void onStart(Fabric fabric, Context context) {
    }
}
