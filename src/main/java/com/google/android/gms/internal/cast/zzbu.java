/*
 * Consumes every touch by returning true, so the view it is set on ignores user input.
 */
package com.google.android.gms.internal.cast;

import android.view.MotionEvent;
import android.view.View;

final class zzbu implements View.OnTouchListener {
    zzbu() {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        return true;
    }
}
