/*
 * Posts a batch of insights events as a JSON list, with app key and client app id headers, and
 * returns an EventTrackingResponse. Unlike the conversion calls, it sends no fixed header.
 */
package jump.insights.network;

import java.util.List;

import jump.conversion.BuildConfig;
import jump.insights.models.api.EventTrackingResponse;
import jump.insights.models.api.InsightsEvent;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The insights ingest API, relative to RestManager's base URL.
 */
public interface InsightsAPI {

    @POST("events")
    Call<EventTrackingResponse> postEventsTracking(@Header(BuildConfig.HEADER_APP_KEY) String appKey,
                                                   @Header(BuildConfig.HEADER_BUNDLE_ID) String clientAppId,
                                                   @Body List<InsightsEvent> events);
}
