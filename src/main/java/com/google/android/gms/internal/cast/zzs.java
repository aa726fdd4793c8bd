/*
 * Singleton zzba whose zza casts its argument to Void and returns new Status(0), the Play services
 * success code.
 */
package com.google.android.gms.internal.cast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzs implements zzba {
    static final zzba a = new zzs();

    private zzs() {
    }

    @Override
    public final Result zza(Object obj) {
        Void result = (Void) obj;
        int i = zzt.a;
        return new Status(0);
    }
}
