/*
 * Image-load callback that puts a loaded bitmap on the holder's zzvn view; a null bitmap is
 * ignored, so the current image stays.
 */
package com.google.android.gms.internal.cast;

import android.graphics.Bitmap;

final class zzbf implements com.google.android.gms.cast.framework.media.internal.zzc {

    zzbf(zzbg imageViewHolder) {
        this.zzvm = imageViewHolder;
    }

    @Override
    public final void zza(Bitmap bitmap) {
        if (bitmap != null) {
            this.zzvm.zzvn.setImageBitmap(bitmap);
        }
    }

    private final zzbg zzvm;
}
