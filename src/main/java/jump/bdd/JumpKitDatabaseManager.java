/*
 * SQLiteOpenHelper for the database named by NAME, which holds one table of analytics events.
 * getInstance hands out one shared helper, which EventsService uses for its writable handle. The
 * column constants are the schema that EventsService's queries and inserts rely on. onCreate
 * builds the table the first time the database is opened, and clearDatabases empties it.
 */
package jump.bdd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import jump.utilities.Logger;

public class JumpKitDatabaseManager extends SQLiteOpenHelper {

    public static final String EVENT_TABLE_NAME = "INS_EVENT";
    public static final String EVENT_ID = "id";
    public static final String EVENT_TYPE = "eventType";
    public static final String EVENT_CATEGORY = "category";
    public static final String EVENT_CONTEXT_INFORMATION = "contextInformation";
    public static final String EVENT_METADATA = "metadata";
    public static final String EVENT_CREATED_AT = "createdAt";
    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade when it opens an
     * existing database.
     */
    private static final int VERSION = 1;
    private static final String NAME = "JumpKit";

    private static JumpKitDatabaseManager instance;
    private SimpleDateFormat dateFormat;

    /**
     * The id autoincrements, so SQLite does not reuse the ids of deleted rows; context information
     * is the only column allowed to be null.
     */
    private final String CREATE_EVENT_TABLE =
            "CREATE TABLE " + EVENT_TABLE_NAME + "(" +
                    EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    EVENT_CATEGORY + " INTEGER NOT NULL," +
                    EVENT_TYPE + " INTEGER NOT NULL," +
                    EVENT_CONTEXT_INFORMATION + " TEXT," +
                    EVENT_METADATA + " TEXT NOT NULL," +
                    EVENT_CREATED_AT + " INTEGER NOT NULL" +
                    ")";

    /**
     * Creates the helper on the first call only; later calls return it and ignore their context.
     */
    public static JumpKitDatabaseManager getInstance(Context context) {
        if (instance == null) {
            Logger.log(Logger.Section.INSIGHTS, "Creating database instance for the first time", Logger.LogType.DEBUG);
            instance = new JumpKitDatabaseManager(context);
        }
        return instance;
    }

    JumpKitDatabaseManager(Context context) {
        super(context, NAME, null, VERSION);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Removes every event row, then closes the handle that getWritableDatabase returned.
     */
    public synchronized void clearDatabases() {
        Logger.log(Logger.Section.INSIGHTS, "Clearing database", Logger.LogType.DEBUG);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(EVENT_TABLE_NAME, null, null);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log(Logger.Section.INSIGHTS, "Creating database", Logger.LogType.DEBUG);
        db.execSQL(CREATE_EVENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only logs; no table is changed between versions.
        Logger.log(Logger.Section.INSIGHTS, "Upgrading database", Logger.LogType.DEBUG);
    }
}
