/*
 * Declares the two Retrofit calls of the conversion API. One is a GET that returns an
 * ExperimentResponse, and the other is a POST that sends a Metadata body and ignores the reply.
 * Both carry the same fixed header, plus app key, installation id and bundle id headers that
 * RestManager fills in for each call.
 */
package jump.conversion.network;

import jump.conversion.BuildConfig;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.api.metadata.Metadata;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The conversion API, relative to RestManager's base URL. The installation id header is left out
 * (null) until the device is registered.
 */
public interface ConversionAPI {

    /**
     * Annotation values must be compile-time constants, so every BuildConfig name used here has to
     * be a static final string.
     */
    @Headers(BuildConfig.HEADER_API)
    @GET("experiments")
    Call<ExperimentResponse> getExperiments(@Header(BuildConfig.HEADER_APP_KEY) String appKey,
                                            @Header(BuildConfig.HEADER_DEVICE_ID) String deviceId,
                                            @Header(BuildConfig.HEADER_BUNDLE_ID) String bundleId);

    @Headers(BuildConfig.HEADER_API)
    @POST("metadata")
    Call<Void> sendMetadata(@Header(BuildConfig.HEADER_APP_KEY) String appKey,
                            @Header(BuildConfig.HEADER_DEVICE_ID) String deviceId,
                            @Header(BuildConfig.HEADER_BUNDLE_ID) String bundleId,
                            @Body Metadata metadata);
}
