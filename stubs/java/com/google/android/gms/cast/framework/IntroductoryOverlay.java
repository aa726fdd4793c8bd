// Stand-in for the Cast framework's IntroductoryOverlay (not served on Maven Central): a title laid
// over the activity next to the cast button; a tap dismisses it. A single-time overlay shows once
// per app install.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;

public interface IntroductoryOverlay {
    void show();
    void remove();

    interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    class Builder {
        private final Activity activity;
        private final View anchor;
        private String titleText;
        private boolean singleTime;
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity, MediaRouteButton button) {
            this.activity = activity;
            this.anchor = button;
        }

        public Builder setTitleText(String text) { titleText = text; return this; }
        public Builder setSingleTime() { singleTime = true; return this; }
        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener l) { listener = l; return this; }

        public IntroductoryOverlay build() {
            SharedPreferences prefs = activity.getSharedPreferences("googlecast-introOverlay", Context.MODE_PRIVATE);
            String key = "shown";
            // A plain text label below the button; the Cast library's overlay instead covers the
            // whole screen and highlights the cast button.
            TextView view = new TextView(activity);
            view.setText(titleText);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xCC000000);
            view.setOnClickListener(v -> {
                ((ViewGroup) v.getParent()).removeView(v);
                if (listener != null) listener.onOverlayDismissed();
            });
            return new IntroductoryOverlay() {
                @Override public void show() {
                    if ((singleTime && prefs.getBoolean(key, false)) || view.getParent() != null) return;
                    if (singleTime) prefs.edit().putBoolean(key, true).apply();
                    int[] at = new int[2];
                    anchor.getLocationInWindow(at);
                    view.setX(at[0]);
                    view.setY(at[1] + anchor.getHeight());
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                @Override public void remove() {
                    if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                }
            };
        }
    }
}
