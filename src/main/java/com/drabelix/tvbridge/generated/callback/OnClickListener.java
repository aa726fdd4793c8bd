/*
 * Adapts View.OnClickListener to a single callback interface. Each click is tagged with the source
 * id fixed at construction, so one receiver can tell several clickable views apart.
 */
package com.drabelix.tvbridge.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        this.listener._internalCallbackOnClick(this.mSourceId, callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
