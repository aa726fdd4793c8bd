/*
 * Shared helpers for the kit tests: reflective access to private fields, a reset of every kit
 * singleton before each test, and a reader for stored event rows. It also has a poll that drives
 * Robolectric's main looper and a server process the kit can be pointed at. resetKit stops running
 * sync tasks before clearing the references to them. StandIn starts the process, learns its URLs
 * from its first two output lines and publishes them as system properties, which close clears
 * again.
 */
package jump;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jump.conversion.core.tasks.Task;

/**
 * Test plumbing: the kit's singletons outlive a Robolectric test, so each test starts from a
 * clean kit; rows of INS_EVENT; the insights-server stand-in run as a child process.
 */
public class JumpTestSupport {

    /**
     * Reads a field declared on that exact class, not on a superclass; a null target reads a
     * static field.
     */
    static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Static fields only, since the target passed is null.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stops the previous test's tasks and forgets every singleton of the kit. */
    public static void resetKit() throws Exception {
        Object insights = get(jump.insights.core.JumpInsightsPrivate.class, null, "instance");
        // The sync task is stopped while the instance can still reach it; clearing instance first
        // would leave it running into the next test.
        if (insights != null && get(insights.getClass(), insights, "insightsSyncTask") != null) {
            ((Task) get(insights.getClass(), insights, "insightsSyncTask")).stop();
        }
        Object conversion = get(jump.conversion.core.JumpConversionPrivate.class, null, "instance");
        if (conversion != null) {
            // stopSyncs is private, so it is invoked reflectively.
            Method stopSyncs = conversion.getClass().getDeclaredMethod("stopSyncs");
            stopSyncs.setAccessible(true);
            stopSyncs.invoke(conversion);
        }
        set(jump.insights.core.JumpInsightsPrivate.class, "instance", null);
        set(jump.bdd.EventsService.class, "instance", null);
        set(jump.bdd.JumpKitDatabaseManager.class, "instance", null);
        set(jump.conversion.core.JumpConversionPrivate.class, "instance", null);
        set(jump.conversion.bdd.DatabaseManager.class, "instance", null);
        set(jump.conversion.network.utilities.NetworkUtilities.class, "cache", null);
        set(jump.JumpKit.class, "application", null);
        set(jump.exoplayerextension.JumpKit.insights.class, "exoPlayerTracker", null);
        set(jump.exoplayerextension.JumpKit.insights.class, "contextContent", null);
    }

    /** Rows of INS_EVENT as "eventType|category|contextInformation|metadata", in id order. */
    public static List<String> rows(Context context) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = jump.bdd.JumpKitDatabaseManager.getInstance(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT eventType, category, contextInformation, metadata FROM INS_EVENT ORDER BY id", null)) {
            while (c.moveToNext()) {
                // Null text columns come out as the word null, so an event without context reads
                // like "code|1|null|metadata".
                rows.add(c.getInt(0) + "|" + c.getInt(1) + "|" + c.getString(2) + "|" + c.getString(3));
            }
        }
        return rows;
    }

    public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // A condition already true returns at once; the timeout is only checked after a failed
        // check.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Robolectric's clock only moves when told: the kit's 5 s sync loop waits on it.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Real time passes too, for work on other threads.
            Thread.sleep(50);
        }
    }

    /** The stand-in in stubs/insights-server, started on a free loopback port. */
    public static class StandIn implements AutoCloseable {
        public final Process process;
        public final String baseUrl;

        public StandIn() throws Exception {
            // Gson is loaded from a jar, so its resource URL reads
            // jar:file:/…/gson.jar!/com/google/gson/Gson.class. getPath keeps file:/…/gson.jar!/…,
            // and the text between file: and ! is the jar path given to the child's classpath.
            URL gson = JumpTestSupport.class.getClassLoader().getResource("com/google/gson/Gson.class");
            String jar = gson.getPath().substring("file:".length(), gson.getPath().indexOf("!"));
            // Port 0 lets the server take a free port. It runs from the basedir property's
            // directory, or the current one, so the relative source path resolves.
            process = new ProcessBuilder("java", "-cp", jar, "stubs/insights-server/InsightsServer.java", "0")
                    .directory(new File(System.getProperty("basedir", "."))).redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = out.readLine();
            // The first output line carries the base URL, taken from http to the end of the line.
            baseUrl = line.substring(line.indexOf("http"));
            String settings = out.readLine();
            System.setProperty("jump.liveconsole.url", settings.substring(settings.indexOf("ws://")));
            // The rest of the output is copied to stdout on a daemon thread, so the child never
            // blocks on a full pipe and the thread doesn't keep the JVM alive.
            Thread drain = new Thread(() -> out.lines().forEach(l -> System.out.println("[stand-in] " + l)));
            drain.setDaemon(true);
            drain.start();
            // Insights and conversion URLs both derive from the same base URL; close clears these
            // two and the live console property.
            System.setProperty("jump.insights.url", baseUrl + "v1/production/");
            System.setProperty("jump.conversion.url", baseUrl);
        }

        /** What the stand-in has received, as JSON. */
        public String received() {
            // An IOException is rethrown unchecked, so callers need no throws clause.
            try (java.io.InputStream in = new URL(baseUrl + "received").openStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }

        @Override
        public void close() {
            process.destroy();
            System.clearProperty("jump.insights.url");
            System.clearProperty("jump.conversion.url");
            System.clearProperty("jump.liveconsole.url");
        }
    }
}
