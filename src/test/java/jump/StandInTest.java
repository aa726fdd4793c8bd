package jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drabelix.tvbridge.jump.JumpAnalytics;
import com.drabelix.tvbridge.webview.model.AnalyticsPlaybackInfo;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import jump.conversion.JKDynamicVariable;
import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.core.tasks.SyncTask;
import jump.conversion.utilities.Utilities;

/**
 * Against the insights-server stand-in (stubs/insights-server): the upload, and the conversion
 * API; without it, the experiment listener's wait. Also the README's example: prints what the
 * stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInTest {

    @Before
    public void reset() throws Exception {
        JumpTestSupport.resetKit();
    }

    private static void start(String userInfo) {
        AnalyticsPlaybackInfo info = new AnalyticsPlaybackInfo();
        info.setId("app-1");
        info.setUserInfo(userInfo == null ? null : JsonParser.parseString(userInfo).getAsJsonObject());
        new JumpAnalytics().setPlaybackInfo(info);
    }

    @Test
    public void deviceIsRegisteredAndStoredEventsAreUploadedThenDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (JumpTestSupport.StandIn standIn = new JumpTestSupport.StandIn()) {
            start("{\"userType\":\"anonymous\"}");
            JumpTestSupport.await(() -> Utilities.deviceIsRegistered(app), 10000);
            JumpTestSupport.await(() -> JumpTestSupport.rows(app).isEmpty(), 15000);
            String received = standIn.received();
            assertTrue(received, received.contains("\"JUMP-APP-KEY\": \"app-1\""));
            assertTrue(received, received.contains("\"deviceUdid\": \"" + Utilities.getDeviceID(app) + "\""));
        }
    }

    @Test
    public void experimentsAnswerDynamicVariablesGoalsAreStoredAndSynced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (JumpTestSupport.StandIn standIn = new JumpTestSupport.StandIn()) {
            start(null);
            JumpTestSupport.await(() -> !JumpConversionPrivate.getInstance().getCurrentExperimentResponse().getRunning().isEmpty(), 10000);

            Integer rows = JKDynamicVariable.Integer("rows", 0);
            Double ratio = JKDynamicVariable.Double("ratio", 0.0);
            Float scale = JKDynamicVariable.Float("scale", 0f);
            Boolean autoplay = JKDynamicVariable.Boolean("autoplay", Boolean.FALSE);
            String title = JKDynamicVariable.String("title", "none");
            JSONObject theme = JKDynamicVariable.JSONObject("theme", new JSONObject());
            JSONArray tabs = JKDynamicVariable.JSONArray("tabs", new JSONArray());
            System.out.println("variables: rows=" + rows + " ratio=" + ratio + " scale=" + scale + " autoplay=" + autoplay
                    + " title=" + title + " theme=" + theme + " tabs=" + tabs);
            assertTrue(rows == 3 || rows == 5);
            assertEquals(rows == 3 ? "Home A" : "Home B", title);
            assertNotEquals(0.0, ratio, 0.001);
            assertTrue(theme.has("color"));
            assertTrue(tabs.length() > 0);
            assertEquals("fallback", JKDynamicVariable.String("unknown", "fallback"));

            JumpConversionPrivate.getInstance().trackGoal("minutes", 12.0);
            DatabaseManager db = DatabaseManager.getInstance(app);
            assertEquals(1, db.getUniqueGoals().size());
            assertEquals(1, db.getUniqueVariants().size());
            assertEquals(6, db.getRepeatVariants().size());

            new SyncTask(app).execute();
            JumpTestSupport.await(() -> db.getUniqueGoals().isEmpty() && db.getRepeatVariants().isEmpty(), 10000);
            String received = standIn.received();
            System.out.println("stand-in received: " + received);
            assertTrue(received, received.contains("\"name\": \"minutes\""));
            assertTrue(received, received.contains("\"value\": 12.0"));
        }
    }

    @Test
    public void anEarlierListenerWaitDoesNotAnswerTheNextListener() throws Exception {
        start(null); // no stand-in: the experiments never load
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        JumpConversionPrivate.getInstance().setExperimentListener(answers::add, 100);
        JumpConversionPrivate.getInstance().setExperimentListener(answers::add, 1000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // past the first wait, not the second
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(answers.isEmpty());
        JumpTestSupport.await(() -> !answers.isEmpty(), 5000);
        assertEquals(List.of(true), answers);
    }

    @Test
    public void liveConsoleExperimentAnswersDynamicVariablesAndTheVisitReachesTheStandIn() throws Exception {
        try (JumpTestSupport.StandIn standIn = new JumpTestSupport.StandIn()) {
            JumpConversionPrivate.getInstance().setLiveConsole(true);
            start(null);
            JumpTestSupport.await(() -> JumpConversionPrivate.getInstance().getLiveExperimentResponse().getVariant() != null, 10000);

            String title = JKDynamicVariable.String("title", "none");
            assertTrue(title, title.equals("Home A") || title.equals("Home B"));
            JumpTestSupport.await(() -> standIn.received().contains("visit_variable"), 10000);
            String received = standIn.received();
            System.out.println("stand-in received: " + received);
            assertTrue(received, received.contains("\"value\": \"" + title + "\""));
        }
    }
}
