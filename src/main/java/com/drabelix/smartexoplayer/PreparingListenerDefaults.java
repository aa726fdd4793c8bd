/*
 * Gives PreparingListener.onPreparing a default: the public static method forwards to the
 * $default$ body, which ignores both listener and source.
 */
package com.drabelix.smartexoplayer;

import com.drabelix.smartexoplayer.model.PlayerSourceModel;


public final class PreparingListenerDefaults {
    public static void $default$onPreparing(PreparingListener listener, PlayerSourceModel source) {}

    // JVM static method for default implementation
    static public void onPreparing(PreparingListener listener, PlayerSourceModel source) {
        $default$onPreparing(listener, source);
    }
}
