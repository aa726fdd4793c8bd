/*
 * Gson model of an event upload response: a message, a failed-record count and per-record
 * statuses, read from the capitalized JSON keys named in SerializedName.
 */
package jump.insights.models.api;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class EventTrackingResponse {

    public String message;

    @SerializedName("FailedRecordCount")
    public Integer failedRecordCount;

    @SerializedName("RequestResponses")
    public List<EventStatusResponse> requestResponses;

    public class EventStatusResponse {
        @SerializedName("RecordId")
        public String recordId;

        @SerializedName("ErrorCode")
        public String errorCode;

        @SerializedName("ErrorMessage")
        public String errorMessage;
    }
}
