/*
 * Stores a word game's levels and per-level progress in a local SQLite database. Possible_Words
 * holds each level's word, its comma-joined list of possible words, a completion flag, a name and
 * a date in epoch seconds. Input_Words_Table, Score, Time_Pause and completed_game_by_play hold
 * the player's progress under that same level id. Most methods open the database, run one query or
 * write, and close it before returning; the getters for Score and Time_Pause insert a zero row
 * when none exists, and the matching update methods change only rows that already exist. A
 * shared-preference flag makes restoreCompletedPercentages run at most once per install, from the
 * constructor.
 */
package com.welvotra.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnera.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Level ids connect the tables: the AUTOINCREMENT level_id of Possible_Words is the id used in
 * Input_Words_Table, Score and Time_Pause and the level_id in completed_game_by_play, as
 * deleteLevelProgress and getMonthlyAveragePercentage show.
 */
public class WelvoTraDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept for SharedPrefsHelper calls in onCreate and restoreCompletedPercentages, which run
     * after construction.
     */
    Context context;

    /**
     * The context is stored before getReadableDatabase because, on a fresh database, that call
     * runs onCreate, which already needs the context to write the flag.
     */
    public WelvoTraDatabaseHelper(Context context) {
        super(context, "MyDataBase", null, 1);
        this.context = context;
        // SQLiteOpenHelper normally returns the same writable object from getReadableDatabase as
        // from getWritableDatabase, so writes made through db in this class succeed unless the
        // database had to be opened read-only.
        SQLiteDatabase db = getReadableDatabase();
        // This table sits outside onCreate, so it is also added to databases created before it
        // existed; IF NOT EXISTS makes every later construction a no-op.
        db.execSQL("CREATE TABLE IF NOT EXISTS completed_game_by_play(level_id VARCHAR );");
        // On a fresh install the flag is already true here, because onCreate ran inside
        // getReadableDatabase. Only an existing database without the flag gets its completed
        // levels set to 100 percent.
        if (!SharedPrefsHelper.getBoolean(context, "show_all_games_make_percentage_100", false)) {
            restoreCompletedPercentages();
        }
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement runs on its own. If one throws, the tables created before it remain, the
        // later ones are skipped, and the flag is not written.
        try {
            db.execSQL("CREATE TABLE Input_Words_Table(id INTEGER PRIMARY KEY ,words VARCHAR);");
            db.execSQL("CREATE TABLE Time_Pause(id INTEGER PRIMARY KEY ,timeStamp LONG ,percentage_value INTEGER);");
            db.execSQL("CREATE TABLE Score(id INTEGER PRIMARY KEY ,lastScore INT ,highScore  INT);");
            db.execSQL("CREATE TABLE Possible_Words(level_id INTEGER PRIMARY KEY AUTOINCREMENT ,word VARCHAR ,possible_words VARCHAR ,game_id VARCHAR ,level_completed VARCHAR ,game_name VARCHAR ,game_date LONG);");
            // A new database has no completed levels, so the one-time percentage restore is marked
            // done straight away.
            SharedPrefsHelper.putBoolean(this.context, "show_all_games_make_percentage_100", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all four onCreate tables, losing their rows, and rebuilds them empty.
        // completed_game_by_play is left as it is.
        if (newVersion == 1) {
            db.execSQL("DROP TABLE IF EXISTS Input_Words_Table");
            db.execSQL("DROP TABLE IF EXISTS Time_Pause");
            db.execSQL("DROP TABLE IF EXISTS Score");
            db.execSQL("DROP TABLE IF EXISTS Possible_Words");
            onCreate(db);
        }
    }

    /**
     * Adds words to the comma-joined list for one level. The first call creates the row and later
     * calls extend it. Because readers split on commas, an appendWords value that contains commas
     * is later counted as several words.
     */
    public void appendInputWords(int id, String appendWords) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getReadableDatabase();
        StringBuilder inputWords = new StringBuilder("");
        Cursor cursor = null;
        try {
                // id is the primary key, so the loop reads at most one row.
                cursor = db.rawQuery("select words from Input_Words_Table" + " where id=" + id + ";", null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            inputWords.append(cursor.getString(cursor.getColumnIndex("words")));
                        } while (cursor.moveToNext());
                    }
                }
                // With no row, or a row whose words are empty, a new row is inserted; otherwise
                // the existing row is rewritten with the longer list.
                if (inputWords == null || inputWords.toString().equals("")) {
                    cv.put("id", id);
                    cv.put("words", appendWords);
                    getWritableDatabase();
                    db.insert("Input_Words_Table", null, cv);
                } else {
                    // For example, stored "cat,dog" with appendWords "hat" becomes "cat,dog,hat".
                    cv.put("words", inputWords.append(",").append(appendWords).toString());
                    getWritableDatabase();
                    db.update("Input_Words_Table", cv, "id = " + id, null);
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the level's entered words split on commas, or an empty list when the level has no
     * row.
     */
    public ArrayList<String> getInputWords(int id) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> inputList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select words from Input_Words_Table" + " where id=" + id + ";", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String dbInputWords = cursor.getString(cursor.getColumnIndex("words"));
                        // String.split drops trailing empty pieces, so "cat,dog," gives two items,
                        // while an empty stored string still gives one empty item.
                        inputList = new ArrayList<>(Arrays.asList(dbInputWords.split(",")));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return inputList;
    }

    /**
     * Only changes an existing Time_Pause row. Without one, created by getPauseTimestamp or
     * getPercentage, the timestamp is not saved.
     */
    public void updatePauseTimestamp(int id, long timestamp) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        try {
            cv.put("timeStamp", timestamp);
            db.update("Time_Pause", cv, "id = " + id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads the saved pause time. If the level has no row yet, it inserts one with timeStamp 0 and
     * returns 0, so later calls to updatePauseTimestamp and updatePercentage have a row to change.
     */
    public long getPauseTimestamp(int id) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        long timestamp = 0;
        try {
                cursor = db.rawQuery("SELECT timeStamp FROM Time_Pause WHERE id = " + id + " ;", null);
                if (cursor != null) {
                    // The inserted row leaves percentage_value NULL. getPercentage then returns 0
                    // for it because its parse throws and is caught.
                    if (!cursor.moveToFirst()) {
                        getWritableDatabase();
                        cv.put("id", id);
                        cv.put("timeStamp", 0);
                        db.insert("Time_Pause", null, cv);
                    } else {
                        do {
                            getReadableDatabase();
                            // A row first made by getPercentage has a NULL timeStamp. parseLong
                            // then throws, the catch keeps timestamp at 0, and 0 is returned.
                            timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("timeStamp")));
                        } while (cursor.moveToNext());
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return timestamp;
    }

    /**
     * Zero and negative scores are ignored. Any positive value replaces the stored one, even a
     * lower one, and nothing is written if getHighScore or getLastScore has not created the Score
     * row.
     */
    public void updateHighScore(int id, int highscore) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        try {
            if (highscore > 0) {
                cv.put("highScore", highscore);
                db.update("Score", cv, "id = " + id, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads the best score for a level and creates the Score row with highScore 0 when missing.
     * Since id is the key, whichever of getHighScore or getLastScore runs first creates the row
     * for both.
     */
    public int getHighScore(int id) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        int highScore = 0;
        try {
                cursor = db.rawQuery("SELECT highScore FROM Score WHERE id = " + id + " ;", null);
                if (cursor != null) {
                    if (!cursor.moveToFirst()) {
                        getWritableDatabase();
                        cv.put("id", id);
                        cv.put("highScore", 0);
                        // The row gets highScore 0 and a NULL lastScore. getInt reads that NULL as
                        // 0 in getLastScore.
                        db.insert("Score", null, cv);
                    } else {
                        do {
                            getReadableDatabase();
                            highScore = cursor.getInt(cursor.getColumnIndex("highScore"));
                        } while (cursor.moveToNext());
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return highScore;
    }

    /**
     * Any value, including 0 or a negative one, overwrites lastScore, but only in an existing
     * Score row.
     */
    public void updateLastScore(int id, int lastscore) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        try {
            cv.put("lastScore", lastscore);
            db.update("Score", cv, "id = " + id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Like getHighScore but for lastScore. A missing row is inserted with lastScore 0 and a NULL
     * highScore.
     */
    public int getLastScore(int id) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        int lastScore = 0;
        try {
                cursor = db.rawQuery("SELECT lastScore FROM Score WHERE id = " + id + " ;", null);
                if (cursor != null) {
                    if (!cursor.moveToFirst()) {
                        getWritableDatabase();
                        cv.put("id", id);
                        cv.put("lastScore", 0);
                        db.insert("Score", null, cv);
                    } else {
                        do {
                            getReadableDatabase();
                            lastScore = cursor.getInt(cursor.getColumnIndex("lastScore"));
                        } while (cursor.moveToNext());
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return lastScore;
    }

    /**
     * Resets a level for replay. It removes the entered words and completion records and zeroes
     * lastScore and the pause time, but keeps highScore, the percentage and the Possible_Words
     * row. The statements do not share a transaction, so one that throws leaves the ones after it
     * undone.
     */
    public void deleteLevelProgress(int id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("DELETE FROM Input_Words_Table WHERE id = " + id + ";");
            db.execSQL("UPDATE Score SET lastScore = 0 WHERE id = " + id + ";");
            db.execSQL("UPDATE Time_Pause SET timeStamp = 0 WHERE id = " + id + ";");
            // Removes every completion record for the level, however many insertCompletedGame
            // added.
            db.execSQL("DELETE from completed_game_by_play WHERE level_id = " + id + ";");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Adds one level. SQLite assigns level_id, and it is not returned here. getMaxLevelId can read
     * it back, since AUTOINCREMENT ids only grow.
     */
    public void insertPossibleWords(String word, String possibleWords, String game_id, String completion, String game_name, long game_date) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        try {
            cv.put("game_id", game_id);
            cv.put("word", word);
            cv.put("possible_words", possibleWords);
            cv.put("level_completed", completion);
            cv.put("game_name", game_name);
            // The month and day queries read game_date with 'unixepoch', so it must be in seconds
            // since the epoch, not milliseconds.
            cv.put("game_date", game_date);
            db.insert("Possible_Words", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the level's possible words split on commas, or an empty list when no level has that
     * id.
     */
    public ArrayList<String> getPossibleWords(int id) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> allWords = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select possible_words from Possible_Words" + " where level_id=" + id + ";", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String dbAllWords = cursor.getString(cursor.getColumnIndex("possible_words"));
                        allWords = new ArrayList<>(Arrays.asList(dbAllWords.split(",")));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return allWords;
    }

    /**
     * Returns the largest level_id, which is the most recently inserted level.
     */
    public int getMaxLevelId() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        int maxLevelId = 1;
        try {
            // An aggregate without GROUP BY always yields one row, so on an empty table the value
            // read is the NULL MAX, not the default 1. maxLevelId stays 1 only when the query
            // throws.
            cursor = db.rawQuery("select MAX(level_id) from Possible_Words ;", null);
            if (cursor != null && cursor.moveToFirst()) {
                // getInt reads the NULL MAX of an empty table as 0, so 0 is returned then.
                maxLevelId = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return maxLevelId;
    }

    /**
     * Builds one Callback per level, with the level id as text and game_name as the title, newest
     * game_date first.
     */
    public ArrayList<Callback> getGameList() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Callback> games = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows with equal game_date come back in no fixed order, since only game_date is
            // sorted.
            cursor = db.rawQuery("select level_id,game_name from Possible_Words ORDER BY game_date DESC ;", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Callback game = new Callback();
                        String gameName = cursor.getString(cursor.getColumnIndex("game_name"));
                        String levelId = cursor.getString(cursor.getColumnIndex("level_id"));
                        game.setLevelId(levelId);
                        game.setTitle(gameName);
                        games.add(game);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return games;
    }

    /**
     * Returns the stored completion text, which restoreCompletedPercentages treats as done when it
     * is 'yes'. Returns "" when no level has that id, and null when the column is NULL.
     */
    public String getLevelCompleted(int levelid) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        String level_completed = "";
        String qry = "select level_completed from Possible_Words where level_id = " + levelid + ";";
        try {
            cursor = db.rawQuery(qry, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    level_completed = cursor.getString(cursor.getColumnIndex("level_completed"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return level_completed;
    }

    /**
     * The completion text is bound as a parameter, so quotes in it are stored as they are. The
     * level id is placed straight into the SQL.
     */
    public void setLevelCompleted(int level_id, String levelCompleted) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("UPDATE Possible_Words SET level_completed = ? WHERE level_id = " + level_id + ";", new Object[]{levelCompleted});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the level's main word, or "" when no level has that id.
     */
    public String getWord(int id) {
        SQLiteDatabase db = getReadableDatabase();
        String word = "";
        Cursor cursor = null;
        String qry = "select word from Possible_Words" + " where level_id=" + id + ";";
        try {
            cursor = db.rawQuery(qry, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    word = cursor.getString(cursor.getColumnIndex("word"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return word;
    }

    /**
     * Only changes an existing Time_Pause row, so a level that getPauseTimestamp or getPercentage
     * never created gets no percentage.
     */
    public void updatePercentage(int id, int percentage) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        try {
            cv.put("percentage_value", percentage);
            db.update("Time_Pause", cv, "id = " + id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the level's percentage and inserts a Time_Pause row with percentage_value 0 when none
     * exists.
     */
    public int getPercentage(int id) {
        ContentValues cv = new ContentValues();
        Cursor cursor = null;
        int percentage = 0;
        try {
                SQLiteDatabase db = getReadableDatabase();
                cursor = db.rawQuery("SELECT percentage_value FROM Time_Pause WHERE id = " + id + " ;", null);
                if (cursor != null) {
                    if (!cursor.moveToFirst()) {
                        getWritableDatabase();
                        cv.put("id", id);
                        cv.put("percentage_value", 0);
                        // The new row leaves timeStamp NULL. getPauseTimestamp reads that as 0.
                        db.insert("Time_Pause", null, cv);
                    } else {
                        do {
                            getReadableDatabase();
                            // A NULL percentage_value, as in a row inserted by getPauseTimestamp,
                            // makes parseInt throw; the catch leaves percentage at 0.
                            percentage = Integer.parseInt(cursor.getString(cursor.getColumnIndex("percentage_value")));
                        } while (cursor.moveToNext());
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return percentage;
    }

    /**
     * Counts all entered words across every level by splitting each level's list and adding up the
     * sizes. For example, rows "a,b" and "c" give 2 + 1 = 3.
     */
    public int countAllInputWords() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> inputList = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        int totalCount = 0;
        Cursor idCursor = null;
        Cursor cursorWords = null;
        try {
                idCursor = db.rawQuery("select * from Input_Words_Table;", null);
                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        do {
                            String id = idCursor.getString(idCursor.getColumnIndex("id"));
                            ids.add(id);
                        } while (idCursor.moveToNext());
                    }
                }
                // Every id was read in the first pass, so this loop queries each level's words one
                // at a time.
                for (int i = 0; i < ids.size(); i++) {
                    cursorWords = db.rawQuery("select words from Input_Words_Table" + " where id=" + Integer.parseInt(ids.get(i)) + ";", null);
                    if (cursorWords != null) {
                        if (cursorWords.moveToFirst()) {
                            do {
                                String dbInputWords = cursorWords.getString(cursorWords.getColumnIndex("words"));
                                // A NULL words value makes split throw. The catch then returns the
                                // total reached so far.
                                inputList = new ArrayList<>(Arrays.asList(dbInputWords.split(",")));
                            } while (cursorWords.moveToNext());
                        }
                        cursorWords.close();
                    }
                    // An empty stored string splits into one empty item, so it adds 1.
                    totalCount += inputList.size();
                    // Clearing the list means a later id whose query finds no row adds 0 instead
                    // of the previous level's count again.
                    inputList.clear();
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (idCursor != null) {
                idCursor.close();
            }
            if (cursorWords != null) {
                cursorWords.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return totalCount;
    }

    /**
     * Lists the months that have games, newest first. Each Callback's title is a "YYYY-MM" string
     * and its level id comes from one of that month's games.
     */
    public ArrayList<Callback> getGamesGroupedByMonth() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Callback> monthGroup = new ArrayList<>();
        Cursor cursor = null;
        try {
            // level_id is a bare column in an aggregate, so SQLite takes it from one of the
            // grouped rows with no set choice. "YYYY-MM" strings sort the same way as the months
            // themselves.
            cursor = db.rawQuery("select  level_id,strftime('%Y-%m',game_date , 'unixepoch') yr_mon from possible_words group by yr_mon order by yr_mon desc;", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Callback monthEntry = new Callback();
                        String levelId = cursor.getString(cursor.getColumnIndex("level_id"));
                        String yearMonth = cursor.getString(cursor.getColumnIndex("yr_mon"));
                        monthEntry.setLevelId(levelId);
                        monthEntry.setTitle(yearMonth);
                        monthGroup.add(monthEntry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return monthGroup;
    }

    /**
     * Lists one month's games as pairs of a "Mon dd" label and a level id. yearMonth must be
     * "YYYY-MM" with a two-digit month, as in getGamesGroupedByMonth titles.
     */
    public ArrayList<KeyValuePair> getGamesForMonth(String yearMonth) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<KeyValuePair> apiResponses = new ArrayList<>();
        String dayMon = "";
        Cursor cursor = null;
        try {
            // Input without "-" makes the second index throw. The catch then returns an empty
            // list.
            String[] yearMonthParts = yearMonth.split("-");
            // Here the alias yr_mon holds only the year, unlike in getGamesGroupedByMonth.
            // strftime returns text, so month "4" would not match "04". Sorting "dd-mm" text
            // inside one month puts the latest day first.
            cursor = db.rawQuery(" select level_id,strftime('%d-%m',game_date, 'unixepoch') day_mon " +
                    ",strftime('%Y', game_date, 'unixepoch') yr_mon,strftime('%m', game_date, 'unixepoch') mon " +
                    "from Possible_Words where yr_mon = ? and  mon=? order by day_mon desc", new String[]{yearMonthParts[0], yearMonthParts[1]});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        dayMon = cursor.getString(cursor.getColumnIndex("day_mon"));
                        dayMon = formatDayMonth(dayMon);
                        KeyValuePair keyValuePair = new KeyValuePair();
                        keyValuePair.setKey(dayMon);
                        // dayMon is reused here to carry the level id.
                        dayMon = cursor.getString(cursor.getColumnIndex("level_id"));
                        keyValuePair.setValue(dayMon);
                        apiResponses.add(keyValuePair);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return apiResponses;
    }

    // Turns "dd-mm" (or "dd-mm-yyyy") into "Mon dd".
    private String formatDayMonth(String dayMonth) {
        String returnDate = "";
        String day, month = "";
        try {
            // An empty string splits into one empty part. Then parts[1] throws inside the inner
            // try, and the result is " ".
            String[] parts = dayMonth.split("-");
            day = parts[0];
            try {
                // For "07-03", month 3 gives "Mar", and the result is "Mar 07".
                int monthNumber = Integer.parseInt(parts[1]);
                switch (monthNumber) {
                    case 1:
                        month = "Jan";
                        break;
                    case 2:
                        month = "Feb";
                        break;
                    case 3:
                        month = "Mar";
                        break;
                    case 4:
                        month = "Apr";
                        break;
                    case 5:
                        month = "May";
                        break;
                    case 6:
                        month = "Jun";
                        break;
                    case 7:
                        month = "Jul";
                        break;
                    case 8:
                        month = "Aug";
                        break;
                    case 9:
                        month = "Sep";
                        break;
                    case 10:
                        month = "Oct";
                        break;
                    case 11:
                        month = "Nov";
                        break;
                    case 12:
                        month = "Dec";
                        break;

                }
                // A month number outside 1 to 12 leaves month empty, so "07-13" gives " 07".
                returnDate = month + " " + day;
            } catch (Exception ex) {
                ex.printStackTrace();
                // Reached for a non-numeric month or a missing second part, keeping only the day
                // after a space.
                returnDate = " " + day;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reached only when split itself fails, such as for null input. returnDate is still
            // "", so the result is " ".
            returnDate = " " + returnDate;
        }

        return returnDate;
    }

    /**
     * Averages the stored percentages of all games in a "YYYY-MM" month. It returns 0 for a month
     * with no games or input that cannot be split.
     */
    public int getMonthlyAveragePercentage(String yearMonth) {
        int average = 0;
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<KeyValuePair> apiResponses = new ArrayList<>();
        Cursor cursor = null;
        int totalPercentage = 0;
        int total = 0;
        try {
            String[] yearMonthParts = yearMonth.split("-");
            cursor = db.rawQuery(" select level_id,strftime('%d-%m',game_date, 'unixepoch') day_mon " +
                    ",strftime('%Y', game_date, 'unixepoch') yr_mon,strftime('%m', game_date, 'unixepoch') mon " +
                    "from Possible_Words where yr_mon = ? and  mon=?", new String[]{yearMonthParts[0], yearMonthParts[1]});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String dayMonth = cursor.getString(cursor.getColumnIndex("day_mon"));
                        dayMonth = formatDayMonth(dayMonth);
                        KeyValuePair keyValuePair = new KeyValuePair();
                        keyValuePair.setKey(dayMonth);
                        String levelId = cursor.getString(cursor.getColumnIndex("level_id"));
                        // One extra query per game looks up the matching Time_Pause row by the
                        // shared level id.
                        Cursor percentageCursor = db.rawQuery("SELECT percentage_value FROM Time_Pause WHERE id = " + levelId + " ;", null);
                        if (percentageCursor != null) {
                            if (percentageCursor.moveToFirst()) {
                                do {
                                    // Games in the month with no Time_Pause row add nothing to the
                                    // sum but still count in total. For example, 100, 50 and one
                                    // game without a row give 150 / 3 = 50. Integer division
                                    // truncates, so 100 and 33 give 66. A NULL percentage, as in
                                    // a row inserted by getPauseTimestamp, reads as 0.
                                    int percentage = percentageCursor.getInt(percentageCursor.getColumnIndex("percentage_value"));
                                    totalPercentage += percentage;
                                } while (percentageCursor.moveToNext());
                            }
                            percentageCursor.close();
                        }
                        keyValuePair.setValue(levelId);
                        apiResponses.add(keyValuePair);
                        total++;
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            // The average is computed in finally, so a failure partway still averages the games
            // already counted. The total > 0 check prevents dividing by zero.
            if (total > 0) {
                try {
                    average = totalPercentage / total;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return average;
    }

    /**
     * Finds the next game in the same month by level_id order, not date order. For example, with
     * levels 4, 7 and 9 in the month, 7 gives 9.
     */
    public int getNextGameId(String yearMonth, int levelId) {
        int nextGameId = levelId;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] yearMonthParts = yearMonth.split("-");
            // MIN without GROUP BY always returns one row. When no later level exists,
            // next_game_id is NULL.
            cursor = db.rawQuery(" select Min(level_id) next_game_id , level_id ,strftime('%d-%m',game_date, 'unixepoch') day_mon " +
                    ",strftime('%Y', game_date, 'unixepoch') yr_mon,strftime('%m', game_date, 'unixepoch') mon " +
                    "from Possible_Words where yr_mon = ? and  mon=? and level_id>" + levelId, new String[]{yearMonthParts[0], yearMonthParts[1]});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // For a NULL next_game_id, parseInt(null) throws and the catch keeps
                        // nextGameId equal to levelId. So the last game of a month, such as 9
                        // above, returns itself.
                        nextGameId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("next_game_id")));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return nextGameId;
    }

    /**
     * Joins every game_id with commas. It returns "" for an empty table. This method has no catch,
     * so query errors reach the caller.
     */
    public String getAllGameIds() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> allIds = new ArrayList<>();
        // game_id is VARCHAR, so it sorts as text: "12" comes before "7", giving "12,7".
        Cursor cursor = db.rawQuery("select game_id from Possible_Words ORDER BY game_id;", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Concatenating with "" turns a NULL game_id into the text "null".
                    allIds.add("" + cursor.getString(cursor.getColumnIndex("game_id")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        String joinedIds = "";
        for (int i = 0; i < allIds.size(); i++) {
            if (i == 0) {
                joinedIds = joinedIds + allIds.get(i);
            } else {
                joinedIds = joinedIds + "," + allIds.get(i);
            }
        }
        return joinedIds;
    }

    /**
     * completed_game_by_play has no key, so calling this twice for one level adds two rows, and
     * both are counted by getCompletedGameCount.
     */
    public void insertCompletedGame(int level_id) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        try {
            cv.put("level_id", level_id);
            db.insert("completed_game_by_play", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Counts completion records, duplicates included.
     */
    public int getCompletedGameCount() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> inputList = new ArrayList<>();
        Cursor cursor = null;
        int count = 0;
        try {
            // count(*) always returns one row, so the loop runs once, and an empty table gives 0.
            cursor = db.rawQuery("select count(* ) total_completed_game from completed_game_by_play", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("total_completed_game")));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Returns a level's date as "Mon dd" with the year dropped, or " " when no level has that id.
     */
    public String getGameDate(int levelid) {
        SQLiteDatabase db = getReadableDatabase();
        String gamedate = "";
        String date = "";
        Cursor cursor = null;
        // The date is built as "dd-mm-yyyy". formatDayMonth uses only the first two parts.
        String qry = "SELECT game_date,strftime('%d-%m-%Y',game_date , 'unixepoch')  Date FROM possible_words Where level_id = " + levelid;
        try {
            cursor = db.rawQuery(qry, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        date = cursor.getString(cursor.getColumnIndex("Date"));
                    } while (cursor.moveToNext());
                }
                // Runs even when no row was found. It then gets "", which formats to " ".
                gamedate = formatDayMonth(date);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return gamedate;
    }

    // Sets the percentage of every completed level to 100 and remembers that this was done.
    public void restoreCompletedPercentages() {
        // If anything throws before the flag is written, the flag stays false and the constructor
        // runs this again next time.
        try {
            SQLiteDatabase db = getReadableDatabase();
            ArrayList<Integer> completedIds = new ArrayList<>();
            // Only levels whose level_completed text is exactly 'yes', as set through
            // setLevelCompleted or insertPossibleWords, are included.
            Cursor cursor = db.rawQuery("SELECT level_id FROM Possible_Words WHERE level_completed='yes';", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int levelId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("level_id")));
                        completedIds.add(levelId);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The ids are collected and this database closed first, because each updatePercentage
            // call opens the database itself.
            db.close();
            for (int i = 0; i < completedIds.size(); i++) {
                // Levels with no Time_Pause row are skipped without notice, since updatePercentage
                // only changes existing rows.
                updatePercentage(completedIds.get(i), 100);
            }
            // Setting the flag stops the constructor from running this restore again.
            SharedPrefsHelper.putBoolean(context, "show_all_games_make_percentage_100", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
