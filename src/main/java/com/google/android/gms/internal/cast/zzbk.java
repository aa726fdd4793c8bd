/*
 * Enables a view only while a cast session is connected. The view is disabled at construction,
 * enabled after the superclass's onSessionConnected and disabled again before the superclass's
 * onSessionEnded.
 */
package com.google.android.gms.internal.cast;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class zzbk extends UIController {

    public zzbk(View view) {
        this.view = view;
        view.setEnabled(false);
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        this.view.setEnabled(true);
    }

    @Override
    public final void onSessionEnded() {
        this.view.setEnabled(false);
        super.onSessionEnded();
    }

    private final View view;
}
