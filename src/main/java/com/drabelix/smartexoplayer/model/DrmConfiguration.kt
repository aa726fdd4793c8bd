package com.drabelix.smartexoplayer.model

import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.drabelix.smartexoplayer.drm.SmartMediaDrmCallback
import java.io.Serializable
import java.util.UUID

class DrmConfiguration constructor(
    val drmRequired: Boolean,
    val drmSchemeUuid: UUID?,
    val drmCallbackFactory: SmartMediaDrmCallback.Factory?,
    val drmLicenseUrl: String?,
    val drmProperties: HashMap<String, String>,
    val drmMultiSession: Boolean,
    val drmRetryCount: Int
) : Serializable {

    /**
     * Mutable settings collected before build; the defaults give required DRM with a single
     * session and three license retries.
     */
    class Builder {

        /**
         * <p>
         *      Whether DRM is required in this configuration.
         *      Default is true.
         * </p>
         */
        var drmRequired: Boolean = true

        /**
         * <p>
         *     Provide a UUID to setup an DRM scheme.
         * </p>
         */
        var drmSchemeUuid: UUID? = null

        /**
         * Allows to provide a fixed {@link MediaDrmCallback} to perform DRM license requests.
         *
         * The callback is stored wrapped in a factory that always returns it,
         * so setting it replaces {@link #drmCallbackFactory}.
         */
        var drmCallback: MediaDrmCallback?
            get() = (drmCallbackFactory as? DrmCallbackFixedFactory)?.callback
            set(callback) {
                // Assigning null also clears a factory set through drmCallbackFactory; reading
                // back returns null whenever the stored factory is not a fixed one.
                drmCallbackFactory = callback?.let { DrmCallbackFixedFactory(it) }
            }

        /**
         * Allows to create a factory for the MediaDrmCallback, which is used to
         * perform DRM license requests.
         */
        var drmCallbackFactory: SmartMediaDrmCallback.Factory? = null

        /**
         * Custom license url for license request.
         */
        var drmLicenseUrl: String? = null

        /**
         * Whether multi session is enabled.
         */
        var drmMultiSession: Boolean = false

        /**
         * Set a map of named properties that should be attached to media drm callback
         * during execution.
         */
        var drmProperties: HashMap<String, String> = hashMapOf()

        /**
         * The amount of retries a session is allowed to perform during license request
         */
        var drmRetryCount: Int = DefaultLoadErrorHandlingPolicy.DEFAULT_MIN_LOADABLE_RETRY_COUNT

        fun setDrmLicenseUrl(url: String?): Builder = apply { drmLicenseUrl = url }
        fun setDrmSchemeUuid(uuid: UUID?): Builder = apply { drmSchemeUuid = uuid }
        fun setDrmCallbackFactory(factory: SmartMediaDrmCallback.Factory?): Builder = apply { drmCallbackFactory = factory }
        fun setDrmMultiSession(multiSession: Boolean): Builder = apply { drmMultiSession = multiSession }

        /**
         * The builder's drmProperties map is passed by reference, so changing that map after build
         * also changes every configuration built from it.
         */
        fun build(): DrmConfiguration {
            return DrmConfiguration(
                drmRequired,
                drmSchemeUuid,
                drmCallbackFactory,
                drmLicenseUrl,
                drmProperties,
                drmMultiSession,
                drmRetryCount
            )
        }
    }

    private class DrmCallbackFixedFactory(val callback: MediaDrmCallback) : SmartMediaDrmCallback.Factory {
        /**
         * Both arguments are ignored; every configuration built from this factory receives the
         * same callback instance.
         */
        override fun build(drm: DrmConfiguration, dataSourceFactory: HttpDataSource.Factory): MediaDrmCallback {
            return callback;
        }
    }
}
