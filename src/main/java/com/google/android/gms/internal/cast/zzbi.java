/*
 * Shows the current media's artwork in an ImageView during a cast session. zzed picks an image
 * URI, taken from the configured ImagePicker when it returns a URL and from the media's first
 * image otherwise, and passes it to the zza loader. The loader's zzbh callback then swaps the
 * image in. When there is no session or no URI, zzee shows the placeholder view and/or the
 * fallback bitmap instead. On connect the class installs the callback, shows the placeholder and
 * then requests the image; on end it clears the loader and restores the placeholder.
 */
package com.google.android.gms.internal.cast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaUtils;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.common.images.WebImage;

public final class zzbi extends UIController {

    public zzbi(ImageView imageView, Context context, @NonNull ImageHints imageHints, int placeholderResId, View view) {
        CastMediaOptions castMediaOptions;
        this.zzvn = imageView;
        this.zzpy = imageHints;
        // A resource id of 0 means no fallback bitmap; otherwise the resource is decoded once,
        // here.
        this.zzvq = placeholderResId != 0 ? BitmapFactory.decodeResource(context.getResources(), placeholderResId) : null;
        this.zzvr = view;
        CastContext castContext = CastContext.zza(context);
        // The picker stays null when there is no CastContext or no media options, and zzed then
        // uses MediaUtils directly.
        ImagePicker imagePicker = (castContext == null || (castMediaOptions = castContext.getCastOptions().getCastMediaOptions()) == null) ? null : castMediaOptions.getImagePicker();
        this.zzpm = imagePicker;
        this.zzpx = new com.google.android.gms.cast.framework.media.internal.zza(context.getApplicationContext());
    }

    private final void zzed() {
        Uri uri;
        RemoteMediaClient client = a();
        // With no client or session, no load is requested and only the placeholder is shown.
        if (client == null || !client.hasMediaSession()) {
            zzee();
            return;
        }
        MediaInfo mediaInfo = client.getMediaInfo();
        if (mediaInfo == null) {
            uri = null;
        } else {
            ImagePicker imagePicker = this.zzpm;
            if (imagePicker != null) {
                WebImage pickedImage = imagePicker.onPickImage(mediaInfo.getMetadata(), this.zzpy);
                // A picked image without a URL falls back to the media's image at index 0.
                if (pickedImage == null || pickedImage.getUrl() == null) {
                    uri = MediaUtils.getImageUri(mediaInfo, 0);
                } else {
                    uri = pickedImage.getUrl();
                }
            } else {
                uri = MediaUtils.getImageUri(mediaInfo, 0);
            }
        }
        // The URI is also null when there is no media info, which leads to the placeholder.
        if (uri == null) {
            zzee();
        } else {
            this.zzpx.zza(uri);
        }
    }

    private final void zzee() {
        // The visibility swap happens only when a placeholder view was given; the fallback bitmap
        // is set whenever one was decoded. With neither, nothing changes.
        if (this.zzvr != null) {
            this.zzvr.setVisibility(0);
            this.zzvn.setVisibility(4);
        }
        Bitmap bitmap = this.zzvq;
        if (bitmap != null) {
            this.zzvn.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void onMediaStatusUpdated() {
        zzed();
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        // The callback is installed before zzed, so the result of the first load request reaches
        // zzbh.
        this.zzpx.zza(new zzbh(this));
        zzee();
        zzed();
    }

    @Override
    public final void onSessionEnded() {
        this.zzpx.clear();
        zzee();
        super.onSessionEnded();
    }

    private final ImageHints zzpy;
    private final Bitmap zzvq;
    /**
     * Package-private so that zzbh can change this view's visibility and bitmap.
     */
    final ImageView zzvn;
    private final com.google.android.gms.cast.framework.media.internal.zza zzpx;
    final View zzvr;
    private final ImagePicker zzpm;
}
