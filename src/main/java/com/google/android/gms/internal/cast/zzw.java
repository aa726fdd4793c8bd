/*
 * Singleton zzba whose zza casts its argument to Cast.ApplicationConnectionResult and returns it
 * as is; zzt.zzc pairs it with zzz.
 */
package com.google.android.gms.internal.cast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.Result;

final class zzw implements zzba {
    static final zzba a = new zzw();

    private zzw() {
    }

    @Override
    public final Result zza(Object obj) {
        Cast.ApplicationConnectionResult applicationConnectionResult = (Cast.ApplicationConnectionResult) obj;
        int i = zzt.a;
        return applicationConnectionResult;
    }
}
