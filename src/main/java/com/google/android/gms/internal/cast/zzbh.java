/*
 * Image-load callback for zzbi. When the bitmap is non-null, it makes zzbi's optional placeholder
 * view INVISIBLE (4), makes the image view VISIBLE (0) and sets the bitmap. A null bitmap changes
 * nothing.
 */
package com.google.android.gms.internal.cast;

import android.graphics.Bitmap;

final class zzbh implements com.google.android.gms.cast.framework.media.internal.zzc {

    zzbh(zzbi mediaImageController) {
        this.zzvp = mediaImageController;
    }

    @Override
    public final void zza(Bitmap bitmap) {
        if (bitmap != null) {
            if (this.zzvp.zzvr != null) {
                this.zzvp.zzvr.setVisibility(4);
            }
            this.zzvp.zzvn.setVisibility(0);
            this.zzvp.zzvn.setImageBitmap(bitmap);
        }
    }

    private final zzbi zzvp;
}
