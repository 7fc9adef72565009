/*
 * Keeps downloads, their byte-range chunks and a history table in one SQLite database, so queued,
 * paused and finished transfers outlast the process. The constructor opens a writable handle into
 * a static field shared by every instance, and each query and update goes through that handle;
 * after close() it stays null until another instance is constructed. Download rows are keyed by
 * the autoincrement FILE_SEQ that insertDownload returns, and the update and delete methods match
 * that key against the download's seqId. Status is stored as a DownloadStatus ordinal and turned
 * back into the enum by indexing values(), so reordering that enum changes what stored rows mean.
 */
package com.soltevo.android.td.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.lib.Chunk;
import com.soltevo.android.td.lib.Download;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DownloadDatabase extends SQLiteOpenHelper {
    /**
     * Log tag passed to UiHelper in the error and debug messages below.
     */
    private String tag = "DownloadOpenHelper";

    private final Context context;
    /**
     * Raising this number makes getWritableDatabase call onUpgrade on existing databases, which
     * has one step per version up to 8.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "TURBODOWNLOADER";

    private static final String TABLE_DOWNLOADS = "downloads";
    private static final String FILE_SEQ = "FILE_SEQ";
    private static final String URL_PATH = "URL_PATH";
    private static final String LOCAL_DIR = "LOCAL_DIR";
    private static final String BASEFILENAME = "BASEFILENAME";
    private static final String MAX_DOWNLOADERS = "MAX_DOWNLOADERS";
    /**
     * Despite its name, this column holds the download's title: insertDownload writes
     * download.title here, and both loaders pass it back to the Download constructor.
     */
    private static final String PRIORITY = "PRIORITY";
    private static final String SIZE = "SIZE";
    private static final String LAST_UPDATED = "LAST_UPDATED";
    private static final String STATUS = "STATUS";
    private static final String TIME_ELAPSED = "TIME_ELAPSED";
    private static final String PROGRESS = "PROGRESS";
    private static final String ACCOUNT = "ACCOUNT";
    private static final String FILESEQSTR = "FILESEQSTR";
    private static final String REMOTE_FILENAME = "REMOTE_FILENAME";
    private static final String REMOTE_FOLDERID = "REMOTE_FOLDERID";
    private static final String REMOTE_FOLDERNAME = "REMOTE_FOLDERNAME";
    private static final String TRIALS = "TRIALS";
    private static final String UPLOADID = "UPLOADID";
    private static final String REFERER = "REFERER";

    /**
     * One row per chunk of a download, keyed by the pair (FILE_SEQ, CHUNK), where CHUNK is the
     * chunk's position in the download's list.
     */
    private static final String TABLE_DOWNLOAD_CHUNKS = "download_chunks";
    private static final String CHUNK = "CHUNK";
    private static final String START = "START";
    private static final String END = "END";
    private static final String READ = "READ";
    private static final String ORIGSTART = "ORIGSTART";

    /**
     * Created in onCreate and in the step up to version 8; none of the methods in this class read
     * or write it.
     */
    private static final String TABLE_DOWNLOAD_HISTORY = "history";
    private static final String TITLE = "TITLE";

    /**
     * Static, so all DownloadDatabase instances share this one handle, and every query method
     * dereferences it without a null check.
     */
    public static SQLiteDatabase database = null;

    /**
     * Opens the database at construction; getWritableDatabase runs onCreate for a new file or
     * onUpgrade for an older version before returning.
     */
    public DownloadDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        openDatabase();
    }

    /**
     * Only the first instance, or the first one after close(), actually opens a handle; later ones
     * reuse the static one.
     */
    private synchronized void openDatabase() {
        if (null == database) {
            database = this.getWritableDatabase();
        }
    }

    /**
     * Closes the shared handle and nulls it, so any other instance still holding this class loses
     * its database until a new instance reopens it.
     */
    public synchronized void close() {
        if (null != database) {
            database.close();
            database = null;
            super.close();
        }
    }

    /**
     * Builds the full version 8 schema in one go, so onUpgrade never runs for a freshly created
     * file; IF NOT EXISTS leaves tables that are already there untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_DOWNLOADS_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOADS + " (" +
                        FILE_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        URL_PATH + " TEXT, " +
                        LOCAL_DIR + " TEXT, " +
                        BASEFILENAME + " TEXT, " +
                        MAX_DOWNLOADERS + " INTEGER, " +
                        PRIORITY + " INTEGER, " +
                        SIZE + " INTEGER, " +
                        STATUS + " TEXT, " +
                        LAST_UPDATED + " DATE, " +
                        TIME_ELAPSED + " INTEGER, " +
                        PROGRESS + " INTEGER, " +
                        ACCOUNT + " TEXT ," +
                        FILESEQSTR + " TEXT ," +
                        REMOTE_FILENAME + " TEXT ," +
                        REMOTE_FOLDERID + " TEXT ," +
                        REMOTE_FOLDERNAME + " TEXT ," +
                        TRIALS + " INTEGER ," +
                        UPLOADID + " TEXT ," +
                        REFERER + " TEXT " +
                        ");";
        db.execSQL(CREATE_DOWNLOADS_TABLE);

        // No AUTOINCREMENT here: the composite key makes a second insert of the same chunk number
        // for the same download fail.
        String CREATE_CHUNKS_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD_CHUNKS + " (" +
                        FILE_SEQ + " INTEGER, " +
                        CHUNK + " INTEGER, " +
                        START + " INTEGER, " +
                        END + " INTEGER, " +
                        READ + " INTEGER, " +
                        ORIGSTART + " INTEGER, " +
                        " PRIMARY KEY ( " + FILE_SEQ + " , " + CHUNK + " ) " +
                        ");";
        db.execSQL(CREATE_CHUNKS_TABLE);
        String CREATE_HISTORY_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD_HISTORY + " (" +
                        FILE_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        TITLE + " TEXT, " +
                        LAST_UPDATED + " DATE, " +
                        URL_PATH + " TEXT " +
                        ");";
        db.execSQL(CREATE_HISTORY_TABLE);
    }

    /**
     * The checks are cumulative and run in order, so every step between the two versions is
     * applied: for example oldVersion 5 to newVersion 8 skips the first three blocks and runs the
     * blocks for 6, 7 and 8.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion <= 2 && newVersion >= 3) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + ACCOUNT + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + FILESEQSTR + " TEXT");
        }
        if(oldVersion <= 3 && newVersion >= 4) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + REMOTE_FILENAME + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + REMOTE_FOLDERID + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + REMOTE_FOLDERNAME + " TEXT");
        }
        if(oldVersion <= 4 && newVersion >= 5) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + TRIALS + " INTEGER");
        }
        if(oldVersion <= 5 && newVersion >= 6) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + UPLOADID + " TEXT");
        }
        if(oldVersion <= 6 && newVersion >= 7) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOADS + " ADD COLUMN " + REFERER + " TEXT");
        }
        // Must stay identical to the history table built in onCreate, so upgraded and fresh
        // databases end up with the same schema.
        if(oldVersion <= 7 && newVersion >= 8) {
            String CREATE_HISTORY_TABLE =
                    "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD_HISTORY + " (" +
                            FILE_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            TITLE + " TEXT, " +
                            LAST_UPDATED + " DATE, " +
                            URL_PATH + " TEXT " +
                            ");";
            db.execSQL(CREATE_HISTORY_TABLE);
        }
    }

    /**
     * Inserts a new row in the queued state and returns its FILE_SEQ row id, or -1 if the insert
     * throws. ACCOUNT, FILESEQSTR, TRIALS and UPLOADID are not written here and stay NULL until
     * updateField sets them.
     */
    public synchronized int insertDownload(Download download) {

        int ret = -1;
        ContentValues values = new ContentValues();

        values.put(URL_PATH, download.urlPath);
        values.put(LOCAL_DIR, download.localDir);
        values.put(BASEFILENAME, download.fileName);
        values.put(REMOTE_FOLDERNAME, download.folderName);
        values.put(REMOTE_FILENAME, download.remoteFileName);
        values.put(REMOTE_FOLDERID, download.folderId);
        values.put(MAX_DOWNLOADERS, download.maxDownloaders);
        values.put(STATUS, DownloadStatus.DOWNLOAD_QUEUED.ordinal());
        // Mutates the caller's object: an upload-mode download gets the title "U" before it is
        // stored in PRIORITY.
        if(download.uploadMode) {
            download.title = "U";
        }
        values.put(PRIORITY, download.title);
        values.put(SIZE, download.contentLength);
        values.put(PROGRESS, download.progressPercent);
        values.put(REFERER, download.referer);

        try {
            // insertOrThrow raises on a failed insert instead of returning -1; the catch leaves
            // ret at -1.
            ret = (int) database.insertOrThrow(TABLE_DOWNLOADS, null, values);
        } catch (Exception e) {
        }
        return ret;

    }

    /**
     * A null account loads completed rows for every account, an empty string returns null without
     * querying, and any other value filters on the ACCOUNT column.
     */
    public synchronized ArrayList loadCompletedDownloads(Activity context, String account) {
        String COMPLETED_SELECT_QUERY =
                "select " + URL_PATH + " , " + LOCAL_DIR + " , " + BASEFILENAME + " , "
                        + MAX_DOWNLOADERS + ", " + STATUS + ", " + LAST_UPDATED + ", "
                        + FILE_SEQ + ", " + SIZE + ", " + PROGRESS + " , " + FILESEQSTR + ", "
                        + PRIORITY + " , " + REMOTE_FILENAME
                        + " , " + REMOTE_FOLDERID + " , " + REMOTE_FOLDERNAME
                        + " , " + REFERER
                        + " from " + TABLE_DOWNLOADS +
                        " where " + STATUS + " in ( " + DownloadStatus.DOWNLOAD_COMPLETED.ordinal() + " ) ";

        // An empty account name means there is nothing to load
        if(account == null || !account.equals("")) {
            // The cursor indexes below follow the column order of the select above, so adding a
            // column means shifting every later index.
            Cursor cursor;
            if(account != null) {
                String COMPLETED_SELECT_QUERY_NEW = COMPLETED_SELECT_QUERY + " and account = ? ";
                cursor = database.rawQuery(COMPLETED_SELECT_QUERY_NEW, new String[]{account});
            } else {
                cursor = database.rawQuery(COMPLETED_SELECT_QUERY, null);
            }
            ArrayList downloadCompleted = new ArrayList<Download>();

            // An empty result leaves the cursor after the last row at once, giving an empty list
            // rather than null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String urlPathStrDB = cursor.getString( 0 );
                String localDirStrDB = cursor.getString( 1 );
                String basefileNameStrDB = cursor.getString( 2 );
                int maxDownloadersIntDB = cursor.getInt( 3 );
                int statusIntDB = cursor.getInt( 4 );
                String lastUpdatedStrDB = cursor.getString( 5 );
                int fileSeqIntDB = cursor.getInt( 6 );
                long sizeLongDB = cursor.getLong( 7 );
                int progressIntDB = cursor.getInt( 8 );
                String fileseqstr = cursor.getString( 9 );
                String priorityStr = cursor.getString( 10 );
                String remotefilename = cursor.getString( 11 );
                String remotefolderid = cursor.getString( 12 );
                String remotefoldername = cursor.getString( 13 );
                String referer = cursor.getString( 14 );
                cursor.moveToNext();

                // An ordinal outside the enum's range would throw ArrayIndexOutOfBoundsException
                // here.
                DownloadStatus status = DownloadStatus.values()[statusIntDB];
                Download download = new Download( context, localDirStrDB, basefileNameStrDB, maxDownloadersIntDB, urlPathStrDB, status, lastUpdatedStrDB, fileSeqIntDB, sizeLongDB, progressIntDB, false, DownloadDefaults.persistQueuedDownloads, fileseqstr, priorityStr);
                // Set from the argument, not from the row, so with a null account every loaded
                // download gets a null accountName.
                download.accountName = account;
                download.remoteFileName = remotefilename;
                download.folderId = remotefolderid;
                download.folderName = remotefoldername;
                download.referer = referer;
                downloadCompleted.add( download );
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return downloadCompleted;
        }
        return null;
    }

    /**
     * Same account rule as loadCompletedDownloads, but selects the six states paused, running,
     * canceling, pausing, failed and queued, passes a null last-updated value, and restores retry
     * trials and the chunk state.
     */
    public synchronized ArrayList loadUnfinishedDownloads(Context context, String account) {

        String UNFINISHED_SELECT_QUERY =
                "select " + URL_PATH + " , " + LOCAL_DIR + " , " + BASEFILENAME + " , "
                        + MAX_DOWNLOADERS + ", " + STATUS + ", " + FILE_SEQ + ", " + SIZE + ", "
                        + PROGRESS + ", "
                        + FILESEQSTR + ", "
                        + PRIORITY + ", "
                        + REMOTE_FILENAME + " , " + REMOTE_FOLDERID + " , " + REMOTE_FOLDERNAME + " , "
                        + TRIALS + " , " + UPLOADID + " , "
                        + REFERER
                        + " from " + TABLE_DOWNLOADS +
                        " where " + STATUS + " in ( " + DownloadStatus.DOWNLOAD_PAUSED.ordinal() + " , " + DownloadStatus.DOWNLOAD_RUNNING.ordinal() + " , " + DownloadStatus.DOWNLOAD_CANCELING.ordinal() + " , " + DownloadStatus.DOWNLOAD_PAUSING.ordinal() + " , " + DownloadStatus.DOWNLOAD_FAILED.ordinal() + " , " + DownloadStatus.DOWNLOAD_QUEUED.ordinal() + " )";

        // An empty account name means there is nothing to load
        if(account == null || !account.equals("")) {
            Cursor cursor;
            if(account != null) {
                String UNFINISHED_SELECT_QUERY_NEW = UNFINISHED_SELECT_QUERY + " and account = ? ";
                cursor = database.rawQuery(UNFINISHED_SELECT_QUERY_NEW, new String[]{account});
            } else {
                cursor = database.rawQuery(UNFINISHED_SELECT_QUERY, null);
            }
            ArrayList downloadRunning = new ArrayList<Download>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String urlPathStrDB = cursor.getString( 0 );
                String localDirStrDB = cursor.getString( 1 );
                String basefileNameStrDB = cursor.getString( 2 );
                int maxDownloadersIntDB = cursor.getInt( 3 );
                int statusIntDB = cursor.getInt( 4 );
                // Downloads interrupted mid-transition are restored as paused or failed
                if(statusIntDB == DownloadStatus.DOWNLOAD_RUNNING.ordinal()) {
                    statusIntDB = DownloadStatus.DOWNLOAD_PAUSED.ordinal();
                } else if(statusIntDB == DownloadStatus.DOWNLOAD_CANCELING.ordinal()) {
                    statusIntDB = DownloadStatus.DOWNLOAD_FAILED.ordinal();
                } else if(statusIntDB == DownloadStatus.DOWNLOAD_PAUSING.ordinal()) {
                    statusIntDB = DownloadStatus.DOWNLOAD_FAILED.ordinal();
                }
                int fileSeqIntDB = cursor.getInt( 5 );
                long sizeLongDB = cursor.getLong( 6 );
                int progressIntDB = cursor.getInt( 7 );
                String fileseqstr = cursor.getString( 8 );
                String priorityStr = cursor.getString( 9 );
                String remotefilename = cursor.getString( 10 );
                String remotefolderid = cursor.getString( 11 );
                String remotefoldername = cursor.getString( 12 );
                // A NULL TRIALS column, as left by insertDownload, reads as 0 through Android's
                // cursor.
                int trials = cursor.getInt( 13 );
                String cookie = cursor.getString( 14 );
                String referer = cursor.getString( 15 );
                cursor.moveToNext();
                // Only the in-memory status is remapped; the stored row keeps its old status until
                // an update call writes a new one.
                DownloadStatus status = DownloadStatus.values()[statusIntDB];
                Download download = new Download( context, localDirStrDB, basefileNameStrDB, maxDownloadersIntDB, urlPathStrDB, status, null, fileSeqIntDB, sizeLongDB, progressIntDB, false, DownloadDefaults.persistQueuedDownloads, fileseqstr, priorityStr);
                download.accountName = account;
                download.remoteFileName = remotefilename;
                download.folderId = remotefolderid;
                download.folderName = remotefoldername;
                download.autoRetryTrials = trials;
                download.cookie = cookie;
                download.referer = referer;
                downloadRunning.add( download );
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // Runs after the cursor is closed, once per loaded download, so each download's chunks
            // are fetched after the list is complete.
            for(Download download : (ArrayList<Download>)downloadRunning) {
                download.loadChunks();
                if(download.chunks != null) {

                    for(int j=0;j<download.chunks.size(); j++) {
                        Chunk chunk = (Chunk)download.chunks.get(j);
                        if(chunk!=null) {
                            // Adds each chunk's read count to whatever downloadedBytes already
                            // holds: chunks that read 100 and 250 bytes add 350.
                            download.downloadedBytes += chunk.read;
                        }
                    }
                    // Assigns the same list object, so savedChunks and chunks refer to one list.
                    download.savedChunks = download.chunks;
                }
            }
            return downloadRunning;
        }
        return null;
    }

    /**
     * Returns true when at least one row matches: only failed rows, or failed, paused and queued
     * rows when isPausedDownloads is set. An empty account returns false without a query.
     */
    public synchronized boolean hasFailedDownloads(Context context, String account, boolean isPausedDownloads, boolean limitTrials) {
        String SELECT_QUERY =
                "select 1 from " + TABLE_DOWNLOADS +
                        " where " + STATUS + " in ( " +
                        ( isPausedDownloads ?
                                (
                                        DownloadStatus.DOWNLOAD_FAILED.ordinal()
                                                + " , " + DownloadStatus.DOWNLOAD_PAUSED.ordinal()
                                                + " , " + DownloadStatus.DOWNLOAD_QUEUED.ordinal()
                                )
                                :
                                (
                                        DownloadStatus.DOWNLOAD_FAILED.ordinal()
                                )
                        ) + " ) "
                        ;
        if(limitTrials) {
            // With a retry setting of 3, a row with TRIALS 2 matches and one with 3 does not; the
            // NULL test is needed because a comparison with NULL is never true in SQL, and new
            // rows have NULL trials.
            SELECT_QUERY = SELECT_QUERY + " and (" + TRIALS + " < " + SettingsActivity.getAutoRetryTrials(context) + " OR " + TRIALS + " is NULL) ";
        }

        Cursor cursor = null;
        boolean hasFailedDownloads = false;
        if(account == null || !account.equals("")) {
            if(account != null) {
                String UNFINISHED_SELECT_QUERY_NEW = SELECT_QUERY + " and account = ? ";
                cursor = database.rawQuery(UNFINISHED_SELECT_QUERY_NEW, new String[]{account});
            } else {
                cursor = database.rawQuery(SELECT_QUERY, null);
            }
            // Only the row count matters; "select 1" avoids fetching any column data.
            if(cursor.getCount() > 0) {
                hasFailedDownloads = true;
            }
            cursor.close();
        }
        return hasFailedDownloads;
    }

    /**
     * Deletes every download row whose status is neither running nor paused, which includes
     * queued, failed and completed rows. Chunk rows are left in place, and the return value is
     * always 0.
     */
    public synchronized int clearFinishedDownloads() {

        try {
            database.delete( TABLE_DOWNLOADS, STATUS + "!=" + DownloadStatus.DOWNLOAD_RUNNING.ordinal() + " and " + STATUS + "!=" + DownloadStatus.DOWNLOAD_PAUSED.ordinal(), null );
        } catch (Exception e) {
            UiHelper.logError( tag, "Could not delete from table: " + TABLE_DOWNLOADS + " : " + e );
        }
        return 0;
    }


    /**
     * Zeroes the stored progress, writes the current maxDownloaders and stamps LAST_UPDATED.
     * Returns the number of rows updated, which is 0 or 1 because FILE_SEQ is the primary key, or
     * -1 if the update throws.
     */
    public synchronized int resetDownload(Download download) {
        int ret = -1;
        ContentValues values = new ContentValues();
        values.put(PROGRESS, 0);
        values.put(MAX_DOWNLOADERS, download.maxDownloaders);
        // Local time in the device's default time zone, formatted as year-month-day and 24-hour
        // time.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        values.put(LAST_UPDATED, timeStamp);
        try {
            ret = database.update(TABLE_DOWNLOADS, values,  FILE_SEQ + "=\"" + download.seqId + "\"", null);
        } catch (Exception e) {
            UiHelper.logDebug(tag, "Error while Reseting Download: "+e.getMessage());
        }
        return ret;
    }

    /**
     * statusnum must be a DownloadStatus ordinal, since the loaders turn it back into the enum by
     * indexing values(). Size and maxDownloaders are refreshed along with the status.
     */
    public synchronized int updateStatus(Download download, int statusnum) {
        int ret = -1;

        ContentValues values = new ContentValues();
        values.put(STATUS, statusnum);
        values.put(MAX_DOWNLOADERS, download.maxDownloaders);
        values.put(SIZE, download.contentLength);

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        values.put(LAST_UPDATED, timeStamp);
        try {
            ret = database.update(TABLE_DOWNLOADS, values,  FILE_SEQ + "=\"" + download.seqId + "\"", null);
        } catch (Exception e) {
            UiHelper.logDebug(tag, "Error while Insert file...............: "+e.getMessage());
        }
        return ret;
    }

    /**
     * Writes any single column as a string and stamps LAST_UPDATED; an unknown column name makes
     * update throw, which is caught and returns -1.
     */
    public synchronized int updateField(Download download, String column, String value) {
        int ret = -1;
        ContentValues values = new ContentValues();
        values.put(column, value);
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        values.put(LAST_UPDATED, timeStamp);
        try {
            ret = database.update(TABLE_DOWNLOADS, values,  FILE_SEQ + "=\"" + download.seqId + "\"", null);
        } catch (Exception e) {
            UiHelper.logDebug(tag, "Error while Updating: "+column+" = "+value+" : "+e.getMessage());
        }
        return ret;
    }

    public synchronized int updateBaseFileName(Download download) {
        int ret = -1;
        ContentValues values = new ContentValues();
        values.put(BASEFILENAME, download.fileName);
        try {
            ret = database.update(TABLE_DOWNLOADS, values,  FILE_SEQ + "=\"" + download.seqId + "\"", null);
        } catch (Exception e) {
            UiHelper.logError( tag,"Error while Insert file: "+e.getMessage());
        }
        return ret;
    }

    /**
     * Unlike the status updates, this leaves LAST_UPDATED unchanged.
     */
    public synchronized int updateProgressInfo(Download download) {
        int ret = -1;
        ContentValues values = new ContentValues();

        values.put(TIME_ELAPSED, download.elapsed);
        values.put(PROGRESS, download.progressPercent);
        values.put(SIZE, download.contentLength);
        try {
            ret = database.update(TABLE_DOWNLOADS, values,  FILE_SEQ + "=\"" + download.seqId + "\"", null);
        } catch (Exception e) {
            UiHelper.logDebug(tag, "Error while Insert file: "+e.getMessage());
        }
        return ret;
    }

    public synchronized int updateUrlPath(Download download) {
        int ret = -1;

        UiHelper.logDebug("DB", "update urlPath: "+download.urlPath);
        ContentValues values = new ContentValues();
        values.put(URL_PATH, download.urlPath);
        try {
            ret = database.update(TABLE_DOWNLOADS, values,  FILE_SEQ + "=\"" + download.seqId + "\"", null);
        } catch (Exception e) {
            UiHelper.logDebug(tag, "Error while Updating URL: "+e.getMessage());
        }
        return ret;
    }

    /**
     * Removes only the download row; its chunk rows remain until deleteChunks is called with the
     * same seqId. Always returns 0, even if nothing was deleted.
     */
    public synchronized int deleteDownload(Download download) {

        try {
            database.delete(TABLE_DOWNLOADS, FILE_SEQ + "=\"" + download.seqId + "\"", null);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * The chunk number is the list position, and ORIGSTART records the chunk's original start (bytesStart).
     * Returns the row id of the last insert, or -1 for an empty list or a failed last insert.
     */
    public synchronized int insertChunks(int seqId, ArrayList chunksList) {
        // Because of the (FILE_SEQ, CHUNK) key, writing a download's chunks a second time needs
        // deleteChunks first; otherwise each insert fails and returns -1.
        int ret = -1;

        for(int i=0; i<chunksList.size(); i++) {
            ContentValues values = new ContentValues();

            Chunk c = (Chunk)chunksList.get(i);
            values.put(FILE_SEQ, seqId);
            values.put(CHUNK, i);
            values.put(START, c.start);
            values.put(END, c.end);
            values.put(READ, c.read);
            values.put(ORIGSTART,c.bytesStart);

            try {
                // SQLiteDatabase.insert reports a failure by returning -1 rather than throwing, so
                // a failed row still lets the loop go on to the next chunk.
                ret = (int) database.insert(TABLE_DOWNLOAD_CHUNKS, null, values);

            } catch (Exception e) {
                UiHelper.logDebug(tag, "Error while Insert file: "+e.getMessage());
            }
        }
        return ret;

    }

    /**
     * Returns the number of rows whose status is completed, running or queued; count() always
     * yields exactly one row.
     */
    public synchronized int countActiveDownloads() {
        int ret = 0;
        String COUNT_QUERY =
                "select count() from " + TABLE_DOWNLOADS + " where " +
                        STATUS + " in ( " + DownloadStatus.DOWNLOAD_COMPLETED.ordinal()
                        + ", " + DownloadStatus.DOWNLOAD_RUNNING.ordinal() + ", " + DownloadStatus.DOWNLOAD_QUEUED.ordinal()
                        + " ) ;"
                ;
        Cursor cursor = database.rawQuery( COUNT_QUERY, null );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ret = cursor.getInt( 0 );
            cursor.moveToNext();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns the chunks stored for one download, each built from its stored start, end, read and
     * original start values and then initialized, or null when none are stored.
     */
    public synchronized ArrayList loadChunks(int fileSeq) {
        ArrayList ret = null;
        String SELECT_QUERY =
                "select " + CHUNK + " , " + START + " , " + END + " , "
                        + READ + " , " + ORIGSTART
                        + " "
                        + " from " + TABLE_DOWNLOAD_CHUNKS +
                        " Where " + FILE_SEQ + " = " + fileSeq + " ;";

        ArrayList chunks = new ArrayList<Chunk>();

        Cursor cursor = database.rawQuery( SELECT_QUERY , null );
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int chunkNum = cursor.getInt( 0 );
            long start = cursor.getLong( 1 );
            long end = cursor.getLong( 2 );
            long read = cursor.getLong( 3 );
            long origstart = cursor.getLong( 4 );
            cursor.moveToNext();
            Chunk chunk = new Chunk( start, end, read, origstart );
            chunk.initialize();
            chunks.add( chunk );
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // Null rather than an empty list, so callers must test for null.
        if (chunks.size() == 0)
            return ret;
        return chunks;
    }

    /**
     * Returns the number of chunk rows deleted, or 0 when there were none or the delete threw.
     */
    public synchronized int deleteChunks(int seqId) {
        int ret = 0;
        try {
            ret = database.delete(TABLE_DOWNLOAD_CHUNKS, FILE_SEQ+"=\""+seqId+"\"",null);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns the stored elapsed time for one download, or -1 when no row has that FILE_SEQ. A
     * NULL column reads as 0, and the value is read as an int before being widened to long.
     */
    public synchronized long getTimeElapsed(int fileSeq) {
        long ret = -1;
        String SELECT_QUERY =
                "select " + TIME_ELAPSED +
                        " from " + TABLE_DOWNLOADS +
                        " Where " + FILE_SEQ + "=\"" + fileSeq + "\";";
        Cursor cursor = database.rawQuery( SELECT_QUERY , null );
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int elapsed = cursor.getInt( 0 );
            cursor.moveToNext();
            ret = elapsed;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return ret;
    }

}
