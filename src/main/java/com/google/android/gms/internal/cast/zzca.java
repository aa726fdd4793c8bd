/*
 * Abstract controller holding an attachment flag that starts true and is changed only through zzk;
 * subclasses supply zzg taking a long.
 */
package com.google.android.gms.internal.cast;

import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public abstract class zzca extends UIController {
    private boolean zzut;
    public zzca() {
        this.zzut = true;
    }

    public boolean isAttached() {
        return this.zzut;
    }

    public abstract void zzg(long l);

    public void zzk(boolean bl) {
        this.zzut = bl;
    }
}
