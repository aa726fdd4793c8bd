/*
 * Checks how EventsService picks the next batch to send: 150 stored events give a batch of
 * MAX_RECORDS_NUMBER. Once the byte limit is lowered, the batch is halved until its JSON fits.
 */
package jump;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import jump.bdd.EventsService;
import jump.insights.models.api.InsightsEvent;
import jump.insights.models.api.InsightsMetadata;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKContextDateTime;
import jump.insights.models.contextinformation.JKDeviceInfo;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKApplicationEventType;
import jump.insights.utilities.Utilities;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatchSizeTest {

    @Before
    public void reset() throws Exception {
        JumpTestSupport.resetKit();
    }

    @Test
    public void batchIsCappedAtMaxRecordsThenHalvedUntilItFitsTheByteLimit() {
        EventsService service = EventsService.get(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 150; i++) {
            service.insert(JKEvent.newInstance(JKApplicationEventType.FOREGROUND, new JKContextDateTime()),
                    new InsightsMetadata("key", new JKDeviceInfo(), JKUserInfo.anonymousInstance(), JKApplicationEventType.FOREGROUND));
        }
        List<InsightsEvent> batch = service.findBatchToSend();
        assertEquals(Utilities.MAX_RECORDS_NUMBER, batch.size());

        // Length of one event's JSON, list brackets included, used as the unit for the test limit.
        int oneEvent = new Gson().toJson(batch.subList(0, 1)).length();
        int limit = Utilities.MAX_BATCH_BYTES;
        // A limit of 30 event lengths: 50 events exceed it and 25 fit, so halving must stop at 25.
        Utilities.MAX_BATCH_BYTES = oneEvent * 30;
        try {
            assertEquals(25, service.findBatchToSend().size());
        } finally {
            // MAX_BATCH_BYTES is a mutable static seen by every later test, so it is restored even
            // when the assertion fails.
            Utilities.MAX_BATCH_BYTES = limit;
        }
    }
}
