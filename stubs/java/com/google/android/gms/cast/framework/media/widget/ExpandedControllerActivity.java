// Stand-in for the Cast framework's ExpandedControllerActivity (not served on Maven Central): a
// full-screen page telling what the stand-in device plays, kept current from its media client.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.R;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class ExpandedControllerActivity extends AppCompatActivity {
    private RemoteMediaClient client;
    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override public void onStatusUpdated() { showStatus(); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_expanded_controller_activity);
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        client = session == null ? null : session.getRemoteMediaClient();
        if (client != null) client.registerCallback(callback);
        showStatus();
    }

    @Override
    protected void onDestroy() {
        if (client != null) client.unregisterCallback(callback);
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void showStatus() {
        // A single status line; the Cast library's activity shows artwork, a seek bar and playback
        // buttons.
        TextView status = findViewById(R.id.cast_expanded_controller_status);
        if (client == null || client.getMediaStatus() == null) {
            status.setText("Nothing is casting");
        } else {
            status.setText((client.isPlaying() ? "Playing " : "Paused ") + client.getMediaStatus().getMediaInfo().getContentId());
        }
    }
}
