/*
 * Singleton zzba whose zza casts its argument to Cast.ApplicationConnectionResult and returns it
 * unchanged; zzt.zzf pairs it with zzx.
 */
package com.google.android.gms.internal.cast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.Result;

final class zzu implements zzba {
    static final zzba a = new zzu();

    private zzu() {
    }

    @Override
    public final Result zza(Object obj) {
        Cast.ApplicationConnectionResult result = (Cast.ApplicationConnectionResult) obj;
        int i = zzt.a;
        return result;
    }
}
