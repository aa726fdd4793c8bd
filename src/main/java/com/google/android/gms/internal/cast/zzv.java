/*
 * Singleton zzba whose zza returns its argument, cast to Status, unchanged; zzt.sendMessage pairs
 * it with zzs.
 */
package com.google.android.gms.internal.cast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzv implements zzba {
    static final zzba a = new zzv();

    private zzv() {
    }

    @Override
    public final Result zza(Object obj) {
        Status status = (Status) obj;
        int i = zzt.a;
        return status;
    }
}
