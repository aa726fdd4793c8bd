package jump;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import jump.bdd.EventsService;
import jump.insights.models.api.InsightsMetadata;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKDeviceInfo;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKApplicationEventType;
import jump.network.RestManager;

/** Scripted answers: partial failure, full success, then a server error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadDeleteRulesTest {

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile int status;
    private volatile String answer;

    @Before
    public void start() throws Exception {
        JumpTestSupport.resetKit();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            requests.incrementAndGet();
        });
        server.start();
        System.setProperty("jump.insights.url", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("jump.insights.url");
    }

    private void upload(RestManager<?> rest, int code, String body) throws Exception {
        status = code;
        answer = body;
        int before = requests.get();
        rest.sendTrackedEvents(EventsService.get(RuntimeEnvironment.getApplication()).findBatchToSend());
        JumpTestSupport.await(() -> requests.get() > before, 5000);
        Thread.sleep(300);
    }

    @Test
    public void acceptedRecordsAreDeletedFailedOnesStay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            EventsService.get(app).insert(JKEvent.newInstance(JKApplicationEventType.BACKGROUND, null),
                    new InsightsMetadata("key", new JKDeviceInfo(), JKUserInfo.anonymousInstance(), JKApplicationEventType.BACKGROUND));
        }
        RestManager<?> rest = new RestManager<>(app);
        upload(rest, 200, "{\"FailedRecordCount\":1,\"RequestResponses\":[{\"RecordId\":\"a\"},{\"ErrorCode\":\"X\"},{\"RecordId\":\"c\"}]}");
        assertEquals(1, JumpTestSupport.rows(app).size());
        upload(rest, 500, "{}");
        assertEquals(1, JumpTestSupport.rows(app).size());
        upload(rest, 200, "{\"FailedRecordCount\":0,\"RequestResponses\":[{\"RecordId\":\"b\"}]}");
        assertEquals(0, JumpTestSupport.rows(app).size());
        assertEquals("answered calls leave the queue", 0, ((java.util.List<?>) JumpTestSupport.get(RestManager.class, rest, "queuedCalls")).size());
    }
}
