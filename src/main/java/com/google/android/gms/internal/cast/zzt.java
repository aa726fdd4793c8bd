/*
 * Wraps one Cast API client, held in zzmx, behind the zzo interface for a single CastDevice.
 * connect builds that client through the zzab factory from the device, the listener and a Bundle
 * of two notification flags drawn from CastOptions, then calls its zzb; disconnect calls zzc and
 * drops it. Every other method forwards to zzmx when it exists and otherwise returns -1, null, 0.0
 * or false, or does nothing. Calls returning a PendingResult go through zzaw.zza with a pair of
 * zzba converters.
 */
package com.google.android.gms.internal.cast;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.internal.Logger;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class zzt implements zzo {
    private static final Logger zzy = new Logger("CastApiAdapter");
    public static final int a;
    private final zzab zzmv;
    private final CastDevice zzee;
    private final Cast.Listener zzam;
    private final CastOptions zzjz;
    private final Context zzjt;
    @VisibleForTesting
    private com.google.android.gms.cast.zzn zzmx;
    final zzr zzmw;

    static {
        a = 0;
    }

    public zzt(zzab clientFactory, Context context, CastDevice castDevice, CastOptions castOptions, Cast.Listener castListener, zzr callbacks) {
        this.zzmv = clientFactory;
        this.zzjt = context;
        this.zzee = castDevice;
        this.zzjz = castOptions;
        this.zzam = castListener;
        this.zzmw = callbacks;
    }

    @Override
    public final void connect() {
        // A repeat connect gives the old client the same zzc call and clearing as disconnect
        // before a new one is built.
        if (this.zzmx != null) {
            this.zzmx.zzc();
            this.zzmx = null;
        }
        zzy.d("Acquiring a connection to Google Play Services for %s", this.zzee);
        zzaa adapterCallback = new zzaa(this);
        zzab clientFactory = this.zzmv;
        Context context = this.zzjt;
        Bundle bundle = new Bundle();
        boolean remoteControlEnabled = true;
        // True only when zzjz, its media options and their notification options are all non-null.
        bundle.putBoolean("com.google.android.gms.cast.EXTRA_CAST_FRAMEWORK_NOTIFICATION_ENABLED", (this.zzjz == null || this.zzjz.getCastMediaOptions() == null || this.zzjz.getCastMediaOptions().getNotificationOptions() == null) ? false : true);
        // Remote control stays true only when media options exist and their zzbq() returns true.
        if (this.zzjz == null || this.zzjz.getCastMediaOptions() == null || !this.zzjz.getCastMediaOptions().zzbq()) {
            remoteControlEnabled = false;
        }
        bundle.putBoolean("com.google.android.gms.cast.EXTRA_CAST_REMOTE_CONTROL_NOTIFICATION_ENABLED", remoteControlEnabled);
        // The Bundle reaches the client through the builder's zza, and adapterCallback, built from
        // this adapter, goes to the factory along with the options.
        this.zzmx = clientFactory.zza(context, new Cast.CastOptions.Builder(this.zzee, this.zzam).zza(bundle).build(), adapterCallback);
        this.zzmx.zzb();
    }

    @Override
    public final void disconnect() {
        if (this.zzmx != null) {
            this.zzmx.zzc();
            this.zzmx = null;
        }
    }

    @Override
    public final int getActiveInputState() {
        if (this.zzmx != null) {
            return this.zzmx.getActiveInputState();
        }
        // -1 is returned when no client exists; getStandbyState uses the same value.
        return -1;
    }

    @Override
    public final ApplicationMetadata getApplicationMetadata() {
        if (this.zzmx != null) {
            return this.zzmx.getApplicationMetadata();
        }
        return null;
    }

    @Override
    public final String getApplicationStatus() {
        if (this.zzmx != null) {
            return this.zzmx.getApplicationStatus();
        }
        return null;
    }

    @Override
    public final int getStandbyState() {
        if (this.zzmx != null) {
            return this.zzmx.getStandbyState();
        }
        return -1;
    }

    @Override
    public final double getVolume() {
        if (this.zzmx != null) {
            return this.zzmx.getVolume();
        }
        return 0.0d;
    }

    @Override
    public final boolean isMute() {
        return this.zzmx != null && this.zzmx.isMute();
    }

    @Override
    public final void removeMessageReceivedCallbacks(String namespace) {
        if (this.zzmx != null) {
            this.zzmx.zzb(namespace);
        }
    }

    @Override
    public final void requestStatus() {
        if (this.zzmx != null) {
            this.zzmx.zzd();
        }
    }

    @Override
    public final PendingResult<Status> sendMessage(String namespace, String message) {
        if (this.zzmx != null) {
            // zzs turns the client's Void value into Status(0), while zzv passes a Status through
            // unchanged.
            return zzaw.zza(this.zzmx.zza(namespace, message), zzs.a, zzv.a);
        }
        return null;
    }

    @Override
    public final void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback messageReceivedCallback) {
        if (this.zzmx != null) {
            this.zzmx.zza(namespace, messageReceivedCallback);
        }
    }

    @Override
    public final void setMute(boolean mute) {
        if (this.zzmx != null) {
            this.zzmx.zza(mute);
        }
    }

    @Override
    public final void setVolume(double volume) {
        if (this.zzmx != null) {
            this.zzmx.zza(volume);
        }
    }

    @Override
    public final PendingResult<Cast.ApplicationConnectionResult> zzc(String applicationId, LaunchOptions launchOptions) {
        if (this.zzmx != null) {
            // Pairs zzw, which passes the connection result through, with zzz, which wraps a
            // Status in zzad; zzf below uses the like pair zzu and zzx.
            return zzaw.zza(this.zzmx.zza(applicationId, launchOptions), zzw.a, zzz.a);
        }
        return null;
    }

    @Override
    public final PendingResult<Cast.ApplicationConnectionResult> zzf(String applicationId, String sessionId) {
        if (this.zzmx != null) {
            return zzaw.zza(this.zzmx.zzb(applicationId, sessionId), zzu.a, zzx.a);
        }
        return null;
    }

    @Override
    public final void zzn(String id) {
        if (this.zzmx != null) {
            this.zzmx.zza(id);
        }
    }
}
