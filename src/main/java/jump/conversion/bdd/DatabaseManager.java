/*
 * Stores conversion records in a SQLite database with two tables of identical shape: one for
 * variant visits, one for goal hits. A single shared instance is built on the application context.
 * Writers append one row per record with the current time. Readers split each table into uniques,
 * the lowest id per key, and repeats, everything else, both ordered by id. After a send, the sent
 * rows are deleted by id.
 */
package jump.conversion.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import jump.conversion.models.api.metadata.MetadataVisit;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;
import jump.utilities.Logger;

/**
 * The "JumpConversion" database: variant visits and goal hits kept until the metadata sync sends
 * them. The first row per experiment and variant (and goal) is a unique, the others repeats.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * The table names are concatenated into SQL, so they must stay plain identifiers.
     */
    static final String VARIANT_TABLE = "CNV_VARIANT";
    static final String GOAL_TABLE = "CNV_GOAL";
    /**
     * Used as the GROUP BY list, so they must be comma-separated column names. The goal key also
     * groups by name.
     */
    private static final String VARIANT_KEY = "experiment, variant";
    private static final String GOAL_KEY = "experiment, variant, name";

    /**
     * Created lazily by getInstance; the lock in getInstance makes concurrent first calls build
     * only one.
     */
    private static DatabaseManager instance;

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton never holds an Activity passed in
            // by a caller.
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseManager(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onCreate only when the database file does not
        // exist yet.
        super(context, "JumpConversion", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{VARIANT_TABLE, GOAL_TABLE}) {
            // The same statement runs for both tables. Only name and value may be null, and
            // AUTOINCREMENT keeps ids increasing, which the uniques query relies on.
            db.execSQL("CREATE TABLE " + table + "(id INTEGER PRIMARY KEY AUTOINCREMENT, experiment TEXT NOT NULL,"
                    + " variant TEXT NOT NULL, name TEXT, value REAL, createdAt INTEGER NOT NULL)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertVariant(CoreVariable variable) {
        // A visit with no variable picked stores a null name, and visits never store a value.
        insert(VARIANT_TABLE, variable.getExperiment().getName(), variable.getVariant().getName(),
                variable.getVariable() != null ? variable.getVariable().getName() : null, null);
    }

    public void insertGoal(CoreGoal goal) {
        // goal.getValue() may be null, which is stored as SQL NULL.
        insert(GOAL_TABLE, goal.getExperiment().getName(), goal.getVariant().getName(), goal.getGoal().getName(), goal.getValue());
    }

    private void insert(String table, String experiment, String variant, String name, Double value) {
        ContentValues values = new ContentValues();
        values.put("experiment", experiment);
        values.put("variant", variant);
        values.put("name", name);
        values.put("value", value);
        // createdAt is the wall-clock time in milliseconds at insert, not the time of the event.
        values.put("createdAt", System.currentTimeMillis());
        getWritableDatabase().insert(table, null, values);
        Logger.log(Logger.Section.METADATA, "Stored in " + table + ": " + values, Logger.LogType.DEBUG);
    }

    public List<MetadataVisit> getUniqueVariants() { return query(VARIANT_TABLE, VARIANT_KEY, true); }

    public List<MetadataVisit> getRepeatVariants() { return query(VARIANT_TABLE, VARIANT_KEY, false); }

    public List<MetadataVisit> getUniqueGoals() { return query(GOAL_TABLE, GOAL_KEY, true); }

    public List<MetadataVisit> getRepeatedGoals() { return query(GOAL_TABLE, GOAL_KEY, false); }

    /**
     * Example: rows 1 (A,x), 2 (A,x), 3 (A,y) in the variant table. MIN(id) per key gives {1,3},
     * so the uniques are 1 and 3 and the repeat is 2. Once row 1 is deleted after a send, row 2
     * becomes the unique of (A,x).
     */
    private List<MetadataVisit> query(String table, String key, boolean uniques) {
        List<MetadataVisit> visits = new ArrayList<>();
        // The try-with-resources closes the cursor even if building a MetadataVisit throws.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, experiment, variant, name, value, createdAt FROM " + table
                + " WHERE id " + (uniques ? "IN" : "NOT IN") + " (SELECT MIN(id) FROM " + table + " GROUP BY " + key + ") ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                // The column indexes follow the SELECT order. A NULL value stays a null Double
                // instead of reading as 0.
                visits.add(new MetadataVisit(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.isNull(4) ? null : cursor.getDouble(4), cursor.getLong(5)));
            }
        }
        return visits;
    }

    /**
     * Removes sent records by their row id.
     */
    public void deleteVariants(List<MetadataVisit> visits) { delete(VARIANT_TABLE, visits); }

    public void deleteGoals(List<MetadataVisit> visits) { delete(GOAL_TABLE, visits); }

    /**
     * One DELETE per visit, each with the row id as a bound argument. Ids that are already gone
     * delete nothing.
     */
    private void delete(String table, List<MetadataVisit> visits) {
        for (MetadataVisit visit : visits) {
            getWritableDatabase().delete(table, "id=?", new String[]{String.valueOf(visit.getId())});
        }
    }

    /**
     * Empties both tables; the tables themselves remain.
     */
    public void clearDatabases() {
        getWritableDatabase().delete(VARIANT_TABLE, null, null);
        getWritableDatabase().delete(GOAL_TABLE, null, null);
    }
}
