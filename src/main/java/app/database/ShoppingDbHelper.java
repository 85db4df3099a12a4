/*
 * Opens shopping.db through SQLiteOpenHelper, creating the favourite and application tables and
 * recreating both on upgrade. The query methods read the application table by app_id.
 * hasApplication closes the database, so later calls reopen it through getWritableDatabase.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShoppingDbHelper extends SQLiteOpenHelper {
  /**
   * Raising this number makes existing installs run onUpgrade, which drops both tables.
   */
  private final static int VERSION = 2;
  private final static String DATABASE_NAME = "shopping.db";

  public ShoppingDbHelper(Context context) {
    super(context, DATABASE_NAME, null, VERSION);
  }

  /**
   * Returns the cursor already moved to its first row; the caller must check that it holds rows
   * and must close it.
   */
  public Cursor getApplications() {
    SQLiteDatabase sqLiteDatabase = getWritableDatabase();
    Cursor cursor = sqLiteDatabase.rawQuery("SELECT *  FROM application", null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;
  }

  /**
   * Returns true when at least one row has the given app_id; the bound argument keeps the id out
   * of the SQL text.
   */
  public boolean hasApplication(String appId) {
    SQLiteDatabase sqLiteDatabase = getWritableDatabase();
    Cursor cursor = sqLiteDatabase.rawQuery("SELECT app_id FROM application WHERE app_id=? ", new String[]{appId});
    boolean existed = cursor.moveToFirst();
    cursor.close();
    sqLiteDatabase.close();
    return existed;
  }

  /**
   * Returns the first matching app_updated as text, or "" when no row matches; the INTEGER column
   * is read with getString, giving its decimal form.
   */
  public String getAppUpdated(String appId) {
    SQLiteDatabase database = getWritableDatabase();
    String appUpdatedAt = "";
    Cursor cursor = null;
    try {
      cursor = database.rawQuery("SELECT app_updated FROM application WHERE app_id=?", new String[]{appId + ""});
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        appUpdatedAt = cursor.getString(cursor.getColumnIndex("app_updated"));
      }
    } finally {
      cursor.close();
    }
    return appUpdatedAt;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Columns have declared types but no primary key, so the schema allows duplicate ids.
    db.execSQL("CREATE TABLE favourite("
        + "stor_id INTEGER,"
        + "stor_name TEXT,"
        + "stor_description TEXT,"
        + "image TEXT,"
        + "stor_rating TEXT,"
        + "stor_total_reviews INTEGER,"
        + "stor_total_products INTEGER,"
        + "stor_created_at TEXT"
        + ")");
    db.execSQL("CREATE TABLE application("
        + "app_id INTEGER,"
        + "coun_id INTEGER,"
        + "coun_name TEXT,"
        + "app_name TEXT,"
        + "app_version TEXT,"
        + "app_description TEXT,"
        + "app_email TEXT,"
        + "app_phone TEXT,"
        + "app_website TEXT,"
        + "app_developer TEXT,"
        + "app_privacy_policy TEXT,"
        + "app_term_and_condition TEXT,"
        + "app_updated INTEGER"
        + ")");
  }

  /**
   * Drops both tables whatever the versions, discarding stored favourites and applications, then
   * recreates them empty.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS favourite");
    db.execSQL("DROP TABLE IF EXISTS application");
    onCreate(db);
  }
}
