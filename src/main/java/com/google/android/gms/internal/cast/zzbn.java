/*
 * Cast listener that forwards each volume change to zzbo's zzed method.
 */
package com.google.android.gms.internal.cast;

import com.google.android.gms.cast.Cast;

final class zzbn extends Cast.Listener {

    zzbn(zzbo volumeController) {
        this.zzvu = volumeController;
    }

    @Override
    public final void onVolumeChanged() {
        this.zzvu.zzed();
    }

    private final zzbo zzvu;
}
