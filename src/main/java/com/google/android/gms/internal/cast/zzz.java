/*
 * Singleton zzba whose zza casts its argument to Status and wraps it in a new zzad; zzt.zzc pairs
 * it with zzw.
 */
package com.google.android.gms.internal.cast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzz implements zzba {
    static final zzba a = new zzz();

    private zzz() {
    }

    @Override
    public final Result zza(Object obj) {
        Status status = (Status) obj;
        int i = zzt.a;
        return new zzad(status);
    }
}
