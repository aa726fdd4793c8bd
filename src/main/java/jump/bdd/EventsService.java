/*
 * Stores analytics events in a local SQLite table and reads them back in batches for sending.
 * get() lazily builds one shared instance, taking a writable database from the
 * JumpKitDatabaseManager singleton and creating a Gson; every other method uses those static
 * fields, so get must run first. insert writes the metadata and context information as JSON text
 * with a UTC creation time. findBatchToSend rebuilds InsightsEvent objects from rows and shrinks
 * the batch until Utilities.isValidInsightsSize accepts it. delete then removes the sent rows by
 * their local id.
 */
package jump.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jump.insights.models.api.InsightsEvent;
import jump.insights.models.api.InsightsMetadata;
import jump.insights.models.api.JKEvent;
import jump.insights.models.track.categories.JKCategory;
import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.utilities.Utilities;
import com.google.gson.Gson;
import jump.utilities.Logger;

import static jump.bdd.JumpKitDatabaseManager.EVENT_CATEGORY;
import static jump.bdd.JumpKitDatabaseManager.EVENT_CONTEXT_INFORMATION;
import static jump.bdd.JumpKitDatabaseManager.EVENT_CREATED_AT;
import static jump.bdd.JumpKitDatabaseManager.EVENT_ID;
import static jump.bdd.JumpKitDatabaseManager.EVENT_METADATA;
import static jump.bdd.JumpKitDatabaseManager.EVENT_TABLE_NAME;
import static jump.bdd.JumpKitDatabaseManager.EVENT_TYPE;
import static jump.insights.utilities.Utilities.MAX_RECORDS_NUMBER;

public class EventsService {

    /**
     * One writable handle, opened in get and shared by every query, insert and delete below.
     */
    private static SQLiteDatabase database;
    private static JumpKitDatabaseManager databaseManager;
    private static EventsService instance;
    private SimpleDateFormat dateFormat;
    /**
     * Static, yet created only inside get, so insert and findBatchToSend need get to have run
     * first.
     */
    private static Gson gson;

    private EventsService() {
        // A six-digit (microsecond) fraction: the milliseconds followed by three zeros, so 123 ms
        // prints as "123000". Times are always written in UTC.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'");
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Builds the singleton on the first call only; later calls ignore their context and return the
     * same instance.
     */
    public static EventsService get(Context context) {
        if (instance == null) {
            databaseManager = JumpKitDatabaseManager.getInstance(context);
            database = databaseManager.getWritableDatabase();
            instance = new EventsService();
            gson = new Gson();
        }
        return instance;
    }

    /**
     * Issues one DELETE per event, matching the row id to the event's local id; an id with no
     * matching row deletes nothing.
     */
    public void delete(List<InsightsEvent> events) {
        for (InsightsEvent event : events) {
            database.delete(
                    EVENT_TABLE_NAME,
                    EVENT_ID + "=?",
                    new String[]{String.valueOf(event.getLocalId())}
            );
        }
    }

    public void delete(InsightsEvent event) {
        database.delete(
                EVENT_TABLE_NAME,
                EVENT_ID + "=?",
                new String[]{String.valueOf(event.getLocalId())}
        );
    }


    /**
     * A null where clause matches every row, so the table is emptied and the empty argument array
     * binds nothing.
     */
    public void deleteAll() {
        database.delete(EVENT_TABLE_NAME, null, new String[]{});
    }

    public List<InsightsEvent> findBatchToSend() {
        return findBatchToSend(null);
    }

    /**
     * A null limit falls back to MAX_RECORDS_NUMBER; the query has no ORDER BY, so SQLite decides
     * which rows fill the limit.
     */
    public List<InsightsEvent> findBatchToSend(Integer numberOfEvent) {
        numberOfEvent = numberOfEvent != null ? numberOfEvent : MAX_RECORDS_NUMBER;
        Logger.log(Logger.Section.INSIGHTS, "insert inside. finde batch to send called", Logger.LogType.DEBUG);
        String[] eventColumns = {
                EVENT_ID,
                EVENT_CATEGORY,
                EVENT_TYPE,
                EVENT_CONTEXT_INFORMATION,
                EVENT_CREATED_AT,
                EVENT_METADATA
        };

        Cursor cursor = database.query(
                EVENT_TABLE_NAME,
                eventColumns,
                null,
                null,
                null,
                null,
                null,
                Integer.toString(numberOfEvent)
        );

        List<InsightsEvent> events = new ArrayList<>();
        cursor.moveToFirst();

        // On an empty result the cursor is already past the end after moveToFirst, so it is closed
        // and an empty list is returned.
        if (cursor.isAfterLast()) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return events;
        }


        do {
            // The stored type code picks the specification, and the category is derived from it
            // instead of being read from the category column.
            int typeEventAsInt = cursor.getInt(cursor.getColumnIndex(EVENT_TYPE));
            JKEventSpecification eventSpecification = JKEventSpecification.Utils.fromCode(typeEventAsInt);

            InsightsEvent event = new InsightsEvent();
            event.setEvent(eventSpecification.getCode());
            event.setCategory(JKCategory.fromEvent(eventSpecification).getCode());
            event.setLocalId(cursor.getInt(cursor.getColumnIndex(EVENT_ID)));
            // The metadata column holds the Gson JSON written by insert.
            event.setMetadataFromString(cursor.getString(cursor.getColumnIndex(EVENT_METADATA)));
            String contextInformation = cursor.getString(cursor.getColumnIndex(EVENT_CONTEXT_INFORMATION));

            // Context information is the only nullable column; rows inserted without it keep the
            // event's default context.
            if (contextInformation != null) {
                event.setContextInformation(
                        JKEvent.parseContextInformation(eventSpecification.getCode(), contextInformation),
                        event.getCategory());
            }

            events.add(event);
            Logger.log(Logger.Section.INSIGHTS, new StringBuilder("Event context info for ").append(event.getEvent()).append(" ").append(event.getContextInformation()).toString(), Logger.LogType.DEBUG);
        } while (cursor.moveToNext());
        Logger.log(Logger.Section.INSIGHTS, new StringBuilder("Events to sends ~> ").append(gson.toJson(events)).toString(), Logger.LogType.DEBUG);
        if (!cursor.isClosed()) {
            cursor.close();
        }

        // Worked example: if 100 rows fail the size check, the next call reads 50, then 25, and so
        // on, until the list passes.
        if (Utilities.isValidInsightsSize(events)) {
            return events;
        }

        // Batch too large: retry with half as many events
        return findBatchToSend(events.size() / 2);
    }

    /**
     * A null event is ignored. Category and type are stored as given, and the context column is
     * left null when the event has none, which findBatchToSend checks when reading back.
     */
    public void insert(JKEvent event, InsightsMetadata metadata) {
        if (event == null) return;
        ContentValues values = new ContentValues();

        values.put(EVENT_CATEGORY, event.getCategory());
        values.put(EVENT_TYPE, event.getEvent());
        values.put(EVENT_CREATED_AT, dateFormat.format(new Date().getTime()));
        values.put(EVENT_METADATA, gson.toJson(metadata));

        if (event.getContextInformation() != null) {
            values.put(EVENT_CONTEXT_INFORMATION, gson.toJson(event.getContextInformation()));
        }

        database.insert(
                EVENT_TABLE_NAME,
                null,
                values
        );

        Logger.log(Logger.Section.INSIGHTS, new StringBuilder("Event is accepted: ").append(event.category).append(" event ").append(event.event).append(" values ").append(values).toString(), Logger.LogType.PUBLIC);
    }
}
