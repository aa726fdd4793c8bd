/*
 * Exercises JumpAnalytics.setPlaybackInfo on a kit cleared by resetKit. It checks which calls
 * start the kit, what ends up in stored events, and how user and content fields given as text or
 * numbers become enum values. Rows are read from INS_EVENT through JumpTestSupport, and kit state
 * through reflection or JumpInsightsPrivate.
 */
package jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drabelix.tvbridge.jump.JumpAnalytics;
import com.drabelix.tvbridge.webview.model.AnalyticsPlaybackInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKContextDateTime;
import jump.insights.models.track.events.JKApplicationEventType;

/** The app's join: JumpAnalytics.setPlaybackInfo starts the kit once and hands over user and content info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JumpAnalyticsTest {

    private final JumpAnalytics analytics = new JumpAnalytics();

    @Before
    public void reset() throws Exception {
        JumpTestSupport.resetKit();
    }

    private void playbackInfo(String id, String userInfo, String contentInfo) {
        AnalyticsPlaybackInfo info = new AnalyticsPlaybackInfo();
        info.setId(id);
        info.setName("JUMP");
        // Null JSON text passes null info, so a call can give just an id.
        info.setUserInfo(userInfo == null ? null : JsonParser.parseString(userInfo).getAsJsonObject());
        info.setContentInfo(contentInfo == null ? null : JsonParser.parseString(contentInfo).getAsJsonObject());
        analytics.setPlaybackInfo(info);
    }

    @Test
    public void firstIdStartsTheKitOnceAndUserInfoGoesIntoLaterEvents() {
        Application app = RuntimeEnvironment.getApplication();
        // A null id starts nothing: no row comes from this call.
        playbackInfo(null, null, null);
        playbackInfo("app-1", "{\"userType\":\"registered user\",\"userId\":\"u1\",\"userSex\":\"FEMALE\"}", null);
        // A second id after the kit has started adds no STARTED row, and the FOREGROUND row below
        // still carries app-1.
        playbackInfo("app-2", "{\"userType\":\"registered user\",\"userId\":\"u1\",\"userSex\":\"FEMALE\"}", null);
        jump.JumpKit.insights.track(JKEvent.newInstance(JKApplicationEventType.FOREGROUND, new JKContextDateTime()));

        List<String> rows = JumpTestSupport.rows(app);
        assertEquals(2, rows.size());
        // The STARTED row has category 1 and a null context, which rows prints as null.
        assertTrue(rows.get(0).startsWith(JKApplicationEventType.STARTED.getCode() + "|1|null|"));
        assertTrue(rows.get(1), rows.get(1).contains("\"JUMP-APP-KEY\":\"app-1\""));
        // userSex given as FEMALE is stored in lower case.
        assertTrue(rows.get(1), rows.get(1).contains("\"userType\":\"registered user\",\"userSex\":\"female\""));
    }

    @Test
    public void enumsParseByNameBySerializedNameAndByMapperNumber() throws Exception {
        playbackInfo("app-1", "{\"userType\":\"MVPD\",\"userSex\":\"male\"}",
                "{\"contentId\":\"c1\",\"contentType\":2,\"contentTransactionType\":\"rental\"}");
        // Content context read from the extension's private static contextContent field.
        String content = new Gson().toJson(JumpTestSupport.get(jump.exoplayerextension.JumpKit.insights.class, null, "contextContent"));
        // contentType 2 becomes live by its number, while rental is matched by its serialized
        // name.
        assertTrue(content, content.contains("\"contentTransactionType\":\"rental\",\"contentType\":\"live\""));
        String user = new Gson().toJson(jump.insights.core.JumpInsightsPrivate.getInstance().getUserInfo());
        // MVPD is matched by enum name and written as mvpd, and male by serialized name.
        assertTrue(user, user.contains("\"userType\":\"mvpd\",\"userSex\":\"male\""));

        playbackInfo("app-1", "{\"userType\":7,\"userId\":\"u1\"}", null);
        // A userType given as 7 leaves the user type anonymous.
        assertEquals("anonymous", jump.insights.core.JumpInsightsPrivate.getInstance().getUserInfo().getUserType().toString());
    }
}
