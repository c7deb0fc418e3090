/*
 * Keeps the app's saved items in a local SQLite database. One store table ("MOIStore") lists the
 * saved entries, and three detail tables hold the full news, law-document and report records. The
 * delete methods expect each store row to point at its detail row through relate_id. They also
 * expect a type code of "1", "2" or "3" to pick the news, law-document or report table, so they
 * can remove both rows with one id. The nested MOIHelper owns the schema: it creates all four
 * tables on first open and drops and rebuilds them whenever the version number is raised.
 */
package com.obdalia.mapp1.imaproject.SQLiteMoi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdalia.mapp1.imaproject.adapter.ItemDoc;
import com.obdalia.mapp1.imaproject.adapter.ItemMyReport;
import com.obdalia.mapp1.imaproject.adapter.ItemNews;
import com.obdalia.mapp1.imaproject.adapter.ItemStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MoiDatabaseAdapter
{
    /**
     * One helper per adapter; every method opens its database through it, so a single database
     * file and schema version govern all calls.
     */
    MOIHelper _moiHelper;
    Date today;
    SimpleDateFormat formatter;
    String datetime;

    public MoiDatabaseAdapter(Context context)
    {
        _moiHelper = new MOIHelper(context);
        today = Calendar.getInstance().getTime();
        // The pattern uses H, so hours before ten are not zero-padded: 9:05:03 is written as
        // "9:05:03" while 14:05:03 stays "14:05:03". The device's default locale and time zone
        // apply.
        formatter = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
        // Computed once, here in the constructor, and never refreshed; every later insertDataStore
        // call on this instance reuses this exact text.
        datetime = formatter.format(today);
    }

    //store data loader
    public long insertDataStore(String title, String type, String relate, String photopath, String newsType, int ColorCode, String headline)
    {
        // Stays 0 if an exception is thrown before insert returns. So a caller sees 0 when the
        // call failed with an exception and -1 when SQLite refused the row, since
        // SQLiteDatabase.insert reports a refused row by returning -1.
        long id = 0;
        try
        {
            SQLiteDatabase db = _moiHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put(MOIHelper.MOI_title, title);
            contentValues.put(MOIHelper.MOI_type, type);
            contentValues.put(MOIHelper.MOI_RelationshipId, relate);
            // Stamps the row with the adapter's creation time, not the moment of this insert, so
            // two rows added minutes apart through one adapter carry the same time.
            contentValues.put(MOIHelper.MOI_time, datetime);
            contentValues.put(MOIHelper.MOI_PHOTOPATH, photopath);
            contentValues.put(MOIHelper.NEWSTYPE, newsType);
            // Written as an int into an INTEGER column; getDataStore reads it back with getInt.
            contentValues.put(MOIHelper.Color, ColorCode);
            contentValues.put(MOIHelper.HeadLine, headline);

            // The store _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it and the
            // returned row id is that new key. relate_id is plain text and is not checked against
            // any detail table.
            id = db.insert(MOIHelper.TABLE_NAME, null, contentValues);
            // Reached only when insert returned; if an earlier step throws, control jumps to the
            // catch and this close is skipped.
            db.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // A positive value is the new store key, usable as MOI_ID in later lookups.
        return id;
    }

    //get moi store data
    public ArrayList<ItemStore> getDataStore()
    {
        ArrayList<ItemStore> _temp = new ArrayList<>();
        // A writable handle is opened even though this method only reads; it is closed at the end,
        // after the cursor.
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        // MOI_ID is selected but not copied into ItemStore, so the returned list carries no row
        // keys.
        String[] columns = {MOIHelper.MOI_ID, MOIHelper.MOI_title, MOIHelper.MOI_type, MOIHelper.MOI_time, MOIHelper.MOI_RelationshipId, MOIHelper.MOI_PHOTOPATH, MOIHelper.NEWSTYPE, MOIHelper.Color, MOIHelper.HeadLine};

        // No selection and no ORDER BY, so every store row comes back in whatever order SQLite
        // yields. An empty table gives an empty list, never null.
        Cursor cursor = db.query(MOIHelper.TABLE_NAME, columns, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            ItemStore item = new ItemStore();

            // Columns are located by name on each row, so reordering the columns array does not
            // change what lands in each field.
            item.title = (cursor.getString(cursor.getColumnIndex(MOIHelper.MOI_title)));
            item.type = (cursor.getString(cursor.getColumnIndex(MOIHelper.MOI_type)));
            item.relationShipId = (cursor.getString(cursor.getColumnIndex(MOIHelper.MOI_RelationshipId)));
            item.time = (cursor.getString(cursor.getColumnIndex(MOIHelper.MOI_time)));
            item.photopath = (cursor.getString(cursor.getColumnIndex(MOIHelper.MOI_PHOTOPATH)));
            item.newsType = (cursor.getString(cursor.getColumnIndex(MOIHelper.NEWSTYPE)));
            item.ColorCode = (cursor.getInt(cursor.getColumnIndex(MOIHelper.Color)));
            item.headline = (cursor.getString(cursor.getColumnIndex(MOIHelper.HeadLine)));

            _temp.add(item);
        }

        cursor.close();
        db.close();
        return _temp;
    }


    /**
     * Writes one news row using the caller's id as _id. Because that column is the primary key,
     * inserting an id that is already present makes insert return -1 instead of replacing the row;
     * CheckIsDataAlreadyInDBNews tells beforehand. Unlike insertDataStore, exceptions from
     * getWritableDatabase propagate to the caller, and the handle is not closed here.
     */
    public long insertDataToTableNews(String id, String photopath, String filePath, String videolink, String title, String postDate, String publishedDate, String orginalNumber, String notification, String headline, String banner, String summary, String source)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        ContentValues contentValuesNews = new ContentValues();

        contentValuesNews.put(MOIHelper.NEWS_ID, id);
        contentValuesNews.put(MOIHelper.NEWS_PHOTOPATH, photopath);
        contentValuesNews.put(MOIHelper.NEWS_FILEPATH, filePath);
        contentValuesNews.put(MOIHelper.NEWS_VIDEOLINK, videolink);
        contentValuesNews.put(MOIHelper.NEWS_TITLE, title);
        contentValuesNews.put(MOIHelper.NEWS_POST_DATE, postDate);
        contentValuesNews.put(MOIHelper.NEWS_PUBLISHED_DATE, publishedDate);
        contentValuesNews.put(MOIHelper.NEWS_ORIGINAL_NUMBER, orginalNumber);
        contentValuesNews.put(MOIHelper.NEWS_NOTIFICATION, notification);
        contentValuesNews.put(MOIHelper.NEWS_HEADLINE, headline);
        contentValuesNews.put(MOIHelper.NEWS_BANNER, banner);
        contentValuesNews.put(MOIHelper.NEWS_SUMMARY, summary);
        contentValuesNews.put(MOIHelper.NEWS_SOURCE, source);

        return db.insert(MOIHelper.NEWS_TABLE_NAME, null, contentValuesNews);
    }

    /**
     * Same pattern for law documents: the caller-supplied id becomes the text _id, a duplicate id
     * yields -1, and SelectedDocWhere and deleteLawDoc later find the row by that same text.
     */
    public long insertDataToTableDoc(String id, String title, String postDate, String publishedDate, String orginalNumber, String summary, String source, String docType, String photoPath, String filePath)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(MOIHelper.DOC_ID, id);
        contentValues.put(MOIHelper.DOC_TITLE, title);
        contentValues.put(MOIHelper.DOC_POST_DATE, postDate);
        contentValues.put(MOIHelper.DOC_PUBLISHED_DATE, publishedDate);
        contentValues.put(MOIHelper.DOC_ORIGINAL_NUMBER, orginalNumber);
        contentValues.put(MOIHelper.DOC_SUMMARY, summary);
        contentValues.put(MOIHelper.DOC_SOURCE, source);
        contentValues.put(MOIHelper.DOC_TYPE, docType);
        contentValues.put(MOIHelper.DOC_PHOTOPATH, photoPath);
        contentValues.put(MOIHelper.DOC_FILEPATH, filePath);

        return db.insert(MOIHelper.DOC_TABLE_NAME, null, contentValues);
    }

    /**
     * Report rows follow the same rule. The datetime parameter shadows the adapter's field, so the
     * report keeps the time the caller passes, not the constructor timestamp used by the store
     * table.
     */
    public long insertDataToTableReport(String id, String name, String phone, String datetime, String title, String description, String location, String path, String type)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(MOIHelper.REPORT_ID, id);
        contentValues.put(MOIHelper.REPORT_TITLE, title);
        contentValues.put(MOIHelper.REPORT_NAME, name);
        contentValues.put(MOIHelper.REPORT_PHONE, phone);
        contentValues.put(MOIHelper.REPORT_DATETIME, datetime);
        contentValues.put(MOIHelper.REPORT_DESCRIPTION, description);
        contentValues.put(MOIHelper.REPORT_LOCATION, location);
        contentValues.put(MOIHelper.REPORT_PATH, path);
        contentValues.put(MOIHelper.REPORT_TYPE, type);

        return db.insert(MOIHelper.REPORT_TABLE_NAME, null, contentValues);
    }

    //news delete
    public int deleteNews(String id)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        // Store rows for news carry type "1"; both the type code and the id are bound as text,
        // matching how insertDataStore writes type and relate_id.
        String[] whereArgs = {"1", id};
        String[] whereArgNews = {id};
        // Only this count is returned, so a result of 0 means no matching store row, even if the
        // news detail row below is removed.
        int count = db.delete(MOIHelper.TABLE_NAME, MOIHelper.MOI_type + "=? AND " + MOIHelper.MOI_RelationshipId + "=?", whereArgs);
        // DOC_ID and NEWS_ID both name the "_id" column, so this condition matches the news row by
        // its key. The number of news rows deleted is discarded.
        db.delete(MOIHelper.NEWS_TABLE_NAME, MOIHelper.DOC_ID + "=?", whereArgNews);
        return count;
    }

    //law doc delete
    public int deleteLawDoc(String id)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        // Type code "2" marks law-document entries in the store table; otherwise this works like
        // deleteNews and returns only the store-table count.
        String[] whereArgs = {"2", id};
        String[] whereArgDoc = {id};
        int count = db.delete(MOIHelper.TABLE_NAME, MOIHelper.MOI_type + "=? AND " + MOIHelper.MOI_RelationshipId + "=?", whereArgs);
        db.delete(MOIHelper.DOC_TABLE_NAME, MOIHelper.DOC_ID + "=?", whereArgDoc);
        return count;
    }

    //report delete
    public int deleteReport(String id)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        // Type code "3" marks report entries; the report detail row is matched by REPORT_ID, which
        // is also the "_id" column.
        String[] whereArgs = {"3", id};
        String[] whereArgReport = {id};
        int count = db.delete(MOIHelper.TABLE_NAME, MOIHelper.MOI_type + "=? AND " + MOIHelper.MOI_RelationshipId + "=?", whereArgs);
        db.delete(MOIHelper.REPORT_TABLE_NAME, MOIHelper.REPORT_ID + "=?", whereArgReport);
        return count;
    }

    /**
     * Queries the news table by _id and reports whether any row came back. String.valueOf turns a
     * null id into the text "null", so a null argument searches for that literal instead of
     * failing.
     */
    public boolean CheckIsDataAlreadyInDBNews(String news_id)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        String Query = "_id = ?";
        Cursor cursor = db.query(MOIHelper.NEWS_TABLE_NAME, null, Query, new String[]{String.valueOf(news_id)}, null, null, null);
        // Since _id is the primary key the count is 0 or 1; both branches close the cursor before
        // returning, and the database handle is left open.
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Same existence check against the law-document table, matching the text _id given to
     * insertDataToTableDoc.
     */
    public boolean CheckIsDataAlreadyInDBLawDoc(String doc_id)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        String Query = "_id = ?";
        Cursor cursor = db.query(MOIHelper.DOC_TABLE_NAME, null, Query, new String[]{String.valueOf(doc_id)}, null, null, null);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Same existence check against the report table, keyed by the id given to
     * insertDataToTableReport.
     */
    public boolean CheckIsDataAlreadyInDBReport(String report_id)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        String Query = "_id = ?";
        Cursor cursor = db.query(MOIHelper.REPORT_TABLE_NAME, null, Query, new String[]{String.valueOf(report_id)}, null, null, null);
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Builds a readable dump of the news row with the given _id: one "label = value" line per
     * column, then a closing newline. When nothing matches, the loop never runs and the empty
     * string is returned.
     */
    public String getData(String selectid)
    {
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        String[] columns = {MOIHelper.NEWS_ID, MOIHelper.NEWS_PHOTOPATH, MOIHelper.NEWS_FILEPATH, MOIHelper.NEWS_VIDEOLINK, MOIHelper.NEWS_TITLE, MOIHelper.NEWS_POST_DATE, MOIHelper.NEWS_PUBLISHED_DATE, MOIHelper.NEWS_ORIGINAL_NUMBER, MOIHelper.NEWS_NOTIFICATION, MOIHelper.NEWS_HEADLINE, MOIHelper.NEWS_BANNER, MOIHelper.NEWS_SUMMARY, MOIHelper.NEWS_SOURCE};
        String Query = "_id = ?";

        // The primary key on _id limits the cursor to zero or one row, so at most one block of
        // text is appended.
        Cursor cursor = db.query(MOIHelper.NEWS_TABLE_NAME, columns, Query, new String[]{String.valueOf(selectid)}, null, null, null);
        StringBuffer buffer = new StringBuffer();
        while (cursor.moveToNext())
        {
            String id = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_ID));
            String photopath = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_PHOTOPATH));
            String filepath = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_FILEPATH));
            String videolink = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_VIDEOLINK));
            String title = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_TITLE));
            String post_date = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_POST_DATE));
            String pubishedDate = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_PUBLISHED_DATE));
            String original_number = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_ORIGINAL_NUMBER));
            String nottification = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_NOTIFICATION));
            String headline = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_HEADLINE));
            String banner = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_BANNER));
            String summary = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_SUMMARY));
            String source = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_SOURCE));


            // Labels are fixed literal text, spelled exactly as written here; anything that parses
            // this output must use the same spellings.
            buffer.append("id = " + id + "\nphotopath = " + photopath + "\nfilepath = " + filepath + "\nvideolink = " + videolink + "\ntitle = " + title + "\npost_date = " + post_date +
                    "\npubishedDate = " + pubishedDate + "\noriginal_number = " + original_number + "\nnottification = " + nottification + "\nheadline = " + headline + "\nbanner = " + banner +
                    "\nsummary = " + summary + "\nsource = " + source + "\n");
        }
        cursor.close();
        db.close();
        return buffer.toString();
    }

    //select specified data from news database
    public ItemNews SelectedNewsWhere(String selectid)
    {
        // A new ItemNews is returned even when nothing matches. Its fields are then left at
        // ItemNews's own defaults, so a missing row and an empty one look alike unless
        // CheckIsDataAlreadyInDBNews is called first.
        ItemNews _tempNews = new ItemNews();

        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        String[] columns = {MOIHelper.NEWS_ID, MOIHelper.NEWS_PHOTOPATH, MOIHelper.NEWS_FILEPATH, MOIHelper.NEWS_VIDEOLINK, MOIHelper.NEWS_TITLE, MOIHelper.NEWS_POST_DATE, MOIHelper.NEWS_PUBLISHED_DATE, MOIHelper.NEWS_ORIGINAL_NUMBER, MOIHelper.NEWS_NOTIFICATION, MOIHelper.NEWS_HEADLINE, MOIHelper.NEWS_BANNER, MOIHelper.NEWS_SUMMARY, MOIHelper.NEWS_SOURCE};
        String Query = "_id = ?";

        Cursor cursor = db.query(MOIHelper.NEWS_TABLE_NAME, columns, Query, new String[]{String.valueOf(selectid)}, null, null, null);
        // The primary key allows at most one match, so this body runs zero or one time; if it ever
        // ran more, later rows would overwrite earlier ones in the same object.
        while (cursor.moveToNext())
        {
            String id = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_ID));
            String photopath = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_PHOTOPATH));
            String filepath = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_FILEPATH));
            String videolink = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_VIDEOLINK));
            String title = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_TITLE));
            String post_date = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_POST_DATE));
            String pubishedDate = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_PUBLISHED_DATE));
            String original_number = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_ORIGINAL_NUMBER));
            String nottification = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_NOTIFICATION));
            String headline = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_HEADLINE));
            String banner = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_BANNER));
            String summary = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_SUMMARY));
            String source = cursor.getString(cursor.getColumnIndex(MOIHelper.NEWS_SOURCE));

            _tempNews.setId(id);
            _tempNews.setPhotopath(photopath);
            _tempNews.setFilepath(filepath);
            _tempNews.setVideolink(videolink);
            _tempNews.setTitle(title);
            _tempNews.setPost_date(post_date);
            _tempNews.setPublished_date(pubishedDate);
            _tempNews.setOriginal_number(original_number);
            _tempNews.setNotification(nottification);
            _tempNews.setHeadline(headline);
            _tempNews.setBanner(banner);
            _tempNews.setSummery(summary);
            _tempNews.setSource(source);
        }
        cursor.close();
        db.close();
        return _tempNews;
    }

    public ItemDoc SelectedDocWhere(String selectid)
    {
        // Like SelectedNewsWhere: a new ItemDoc comes back whether or not a row matches, and its
        // fields are set only when the _id is found.
        ItemDoc _tempDoc = new ItemDoc();

        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        String[] columns = {MOIHelper.DOC_ID, MOIHelper.DOC_TITLE, MOIHelper.DOC_POST_DATE, MOIHelper.DOC_PUBLISHED_DATE, MOIHelper.DOC_ORIGINAL_NUMBER, MOIHelper.DOC_SUMMARY, MOIHelper.DOC_SOURCE, MOIHelper.DOC_TYPE, MOIHelper.DOC_PHOTOPATH, MOIHelper.DOC_FILEPATH};
        String Query = "_id = ?";

        Cursor cursor = db.query(MOIHelper.DOC_TABLE_NAME, columns, Query, new String[]{String.valueOf(selectid)}, null, null, null);
        while (cursor.moveToNext())
        {
            String id = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_ID));
            String title = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_TITLE));
            String post_date = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_POST_DATE));
            String publishedDate = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_PUBLISHED_DATE));
            String original_number = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_ORIGINAL_NUMBER));
            String summary = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_SUMMARY));
            String source = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_SOURCE));
            String doc_type = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_TYPE));
            String photopath = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_PHOTOPATH));
            String filePath = cursor.getString(cursor.getColumnIndex(MOIHelper.DOC_FILEPATH));

            _tempDoc.setDoc_id(id);
            _tempDoc.setTitle(title);
            _tempDoc.setPost_date(post_date);
            _tempDoc.setPublished_date(publishedDate);
            _tempDoc.setOriginal_number(original_number);
            _tempDoc.setSummary(summary);
            _tempDoc.setSource(source);
            _tempDoc.setDoc_type(doc_type);
            _tempDoc.setPhoto_path(photopath);
            _tempDoc.setFilepath(filePath);
        }
        cursor.close();
        db.close();
        return _tempDoc;
    }

    public ItemMyReport SelectedReportWhere(String selectid)
    {
        // Built the same way as the news and doc lookups, returning an unfilled ItemMyReport when
        // no report has this _id.
        ItemMyReport _tempReport = new ItemMyReport();

        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        String[] columns = {MOIHelper.REPORT_ID, MOIHelper.REPORT_NAME, MOIHelper.REPORT_PHONE, MOIHelper.REPORT_DATETIME, MOIHelper.REPORT_TITLE, MOIHelper.REPORT_DESCRIPTION, MOIHelper.REPORT_LOCATION, MOIHelper.REPORT_PATH, MOIHelper.REPORT_TYPE};
        String Query = "_id = ?";

        Cursor cursor = db.query(MOIHelper.REPORT_TABLE_NAME, columns, Query, new String[]{String.valueOf(selectid)}, null, null, null);
        while (cursor.moveToNext())
        {
            String id = cursor.getString(cursor.getColumnIndex(MOIHelper.REPORT_ID));
            String name = cursor.getString(cursor.getColumnIndex(MOIHelper.REPORT_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(MOIHelper.REPORT_PHONE));
            String datetime = cursor.getString(cursor.getColumnIndex(MOIHelper.REPORT_DATETIME));
            String title = cursor.getString(cursor.getColumnIndex(MOIHelper.REPORT_TITLE));
            String description = cursor.getString(cursor.getColumnIndex(MOIHelper.REPORT_DESCRIPTION));
            String location = cursor.getString(cursor.getColumnIndex(MOIHelper.REPORT_LOCATION));
            String path = cursor.getString(cursor.getColumnIndex(MOIHelper.REPORT_PATH));
            String type = cursor.getString(cursor.getColumnIndex(MOIHelper.REPORT_TYPE));

            _tempReport.setId(id);
            _tempReport.setName(name);
            _tempReport.setPhone(phone);
            // The stored datetime text goes into the item's time field, and the path column below
            // goes into its image path.
            _tempReport.setTime(datetime);
            _tempReport.setTitle(title);
            _tempReport.setDesc(description);
            _tempReport.setLocation(location);
            _tempReport.setImagePath(path);
            _tempReport.setType(type);
        }
        cursor.close();
        db.close();
        return _tempReport;
    }


    //selected on moistore data
    public String SelectedWhere(String title)
    {
        // Looks up store rows by exact title and returns one line per match as "id title type
        // relate_id", e.g. "4 Budget 1 17" for a news entry. Title is not unique, so several lines
        // may come back; no match gives the empty string.
        SQLiteDatabase db = _moiHelper.getWritableDatabase();
        String[] columns = {MOIHelper.MOI_ID, MOIHelper.MOI_type, MOIHelper.MOI_RelationshipId};
        String Query = MOIHelper.MOI_title + " = ?";


        Cursor cursor = db.query(MOIHelper.TABLE_NAME, columns, Query, new String[]{String.valueOf(title)}, null, null, null);
        StringBuffer buffer = new StringBuffer();
        while (cursor.moveToNext())
        {
            int cid = cursor.getInt(cursor.getColumnIndex(MOIHelper.MOI_ID));
            String ttitle = cursor.getString(cursor.getColumnIndex(MOIHelper.MOI_type));
            String rId = cursor.getString(cursor.getColumnIndex(MOIHelper.MOI_RelationshipId));
            // The title printed is the parameter, not a column value; since the query matched it
            // exactly, the two are equal.
            buffer.append(cid + " " + title + " " + ttitle + " " + rId + "\n");
        }
        cursor.close();
        db.close();
        return buffer.toString();
    }

    /**
     * Owns the schema. SQLiteOpenHelper calls onCreate when the database file is first opened and
     * onUpgrade when DATABASE_VERSION exceeds the version stored in the file; the adapter's
     * getWritableDatabase calls are what trigger these.
     */
    public static class MOIHelper extends SQLiteOpenHelper
    {
        /**
         * Raising this number makes the next open run onUpgrade, which drops all four tables and
         * every row in them.
         */
        private static final int DATABASE_VERSION = 11;
        private static final String DATABASE_NAME = "MOIDatabase";
        private Context context;

        //store data table
        private static final String TABLE_NAME = "MOIStore";
        /**
         * In the store table this _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns
         * increasing keys and does not reuse keys of deleted rows.
         */
        private static final String MOI_ID = "_id";
        private static final String MOI_title = "title";
        private static final String MOI_type = "type";
        private static final String MOI_time = "time";
        private static final String HeadLine = "headline";
        private static final String Color = "color";
        private static final String MOI_PHOTOPATH = "photo";
        private static final String NEWSTYPE = "news_type";
        /**
         * Holds, as text, the _id of the news, doc or report row this entry points to; the delete
         * methods match it together with the type code.
         */
        private static final String MOI_RelationshipId = "relate_id";

        //report data table
        private static final String REPORT_TABLE_NAME = "MOI_REPORT_DATABASE";
        /**
         * The report, doc and news tables declare their _id as PRIMARY KEY with no type, so keys
         * are the strings callers pass in, and each must be unique within its table.
         */
        private static final String REPORT_ID = "_id";
        private static final String REPORT_NAME = "name";
        private static final String REPORT_PHONE = "phone";
        private static final String REPORT_DATETIME = "datetime";
        private static final String REPORT_TITLE = "title";
        private static final String REPORT_DESCRIPTION = "description";
        private static final String REPORT_LOCATION = "location";
        private static final String REPORT_PATH = "path";
        private static final String REPORT_TYPE = "type";

        //doc
        private static final String DOC_TABLE_NAME = "MOI_DOC_DATABASE";
        private static final String DOC_ID = "_id";
        private static final String DOC_TITLE = "title";
        private static final String DOC_POST_DATE = "post_date";
        private static final String DOC_PUBLISHED_DATE = "published_date";
        private static final String DOC_ORIGINAL_NUMBER = "original_number";
        private static final String DOC_SUMMARY = "summary";
        private static final String DOC_SOURCE = "source";
        private static final String DOC_TYPE = "doc_type";
        private static final String DOC_PHOTOPATH = "photopath";
        private static final String DOC_FILEPATH = "filepath";

        //news table
        private static final String NEWS_TABLE_NAME = "MOI_NEWS_DATABASE";
        /**
         * Several names here repeat names in other tables ("_id", "title", "photopath"), which is
         * why deleteNews can match the news table with DOC_ID.
         */
        private static final String NEWS_ID = "_id";
        private static final String NEWS_PHOTOPATH = "photopath";
        private static final String NEWS_FILEPATH = "filepath";
        private static final String NEWS_VIDEOLINK = "videolink";
        private static final String NEWS_TITLE = "title";
        private static final String NEWS_POST_DATE = "post_date";
        private static final String NEWS_PUBLISHED_DATE = "published_date";
        private static final String NEWS_ORIGINAL_NUMBER = "original_number";
        private static final String NEWS_NOTIFICATION = "notification";
        private static final String NEWS_HEADLINE = "headline";
        private static final String NEWS_BANNER = "banner";
        private static final String NEWS_SUMMARY = "summary";
        private static final String NEWS_SOURCE = "source";


        //news table create code
        private static final String CREATE_TABLE_NEWS = "CREATE TABLE IF NOT EXISTS " + NEWS_TABLE_NAME + " " +
                "(" + NEWS_ID + " PRIMARY KEY, " +
                NEWS_TITLE + " TEXT NULL, " +
                NEWS_PHOTOPATH + " TEXT NULL, " +
                NEWS_FILEPATH + " TEXT NULL, " +
                NEWS_VIDEOLINK + " TEXT NULL, " +
                NEWS_POST_DATE + " TEXT NULL, " +
                NEWS_PUBLISHED_DATE + " TEXT NULL, " +
                NEWS_ORIGINAL_NUMBER + " TEXT NULL, " +
                NEWS_NOTIFICATION + " TEXT NULL, " +
                NEWS_HEADLINE + " TEXT NULL, " +
                NEWS_BANNER + " TEXT NULL, " +
                NEWS_SUMMARY + " TEXT NULL, " +
                NEWS_SOURCE + " TEXT NULL" +
                ");";

        //news table delete code
        private static final String DROP_TABLE_NEWS = "DROP TABLE IF EXISTS " + NEWS_TABLE_NAME;

        //doc table create code
        private static final String CREATE_TABLE_DOC = "CREATE TABLE IF NOT EXISTS " + DOC_TABLE_NAME + " " +
                "(" + DOC_ID + " PRIMARY KEY, " +
                DOC_TITLE + " TEXT NULL, " +
                DOC_POST_DATE + " TEXT NULL, " +
                DOC_PUBLISHED_DATE + " TEXT NULL, " +
                DOC_ORIGINAL_NUMBER + " TEXT NULL, " +
                DOC_SUMMARY + " TEXT NULL, " +
                DOC_SOURCE + " TEXT NULL, " +
                DOC_TYPE + " TEXT NULL, " +
                DOC_PHOTOPATH + " TEXT NULL, " +
                DOC_FILEPATH + " TEXT NULL" +
                ");";

        //doc table delete code
        private static final String DROP_TABLE_DOC = "DROP TABLE IF EXISTS " + DOC_TABLE_NAME;

        //report create table code
        private static final String CREATE_TABLE_REPORT = "CREATE TABLE IF NOT EXISTS " + REPORT_TABLE_NAME + " " +
                "(" + REPORT_ID + " PRIMARY KEY, " +
                REPORT_NAME + " TEXT NULL, " +
                REPORT_PHONE + " TEXT NULL, " +
                REPORT_DATETIME + " TEXT NULL, " +
                REPORT_TITLE + " TEXT NULL, " +
                REPORT_DESCRIPTION + " TEXT NULL, " +
                REPORT_LOCATION + " TEXT NULL, " +
                REPORT_PATH + " TEXT NULL, " +
                REPORT_TYPE + " TEXT NULL" +
                ");";

        //report  delete table code
        private static final String DROP_TABLE_REPORT = "DROP TABLE IF EXISTS " + REPORT_TABLE_NAME;

        //moistore create table code
        private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
                "(" + MOI_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                MOI_title + " TEXT NULL, " +
                MOI_type + " TEXT NULL, " +
                MOI_time + " TEXT NULL, " +
                HeadLine + " TEXT NULL, " +
                Color + " INTEGER NULL, " +
                MOI_PHOTOPATH + " TEXT NULL, " +
                NEWSTYPE + " TEXT NULL, " +
                MOI_RelationshipId + " TEXT NULL" +
                ");";

        //moistore drop
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        /**
         * The database name and version decide which file is opened and when onUpgrade runs; the
         * null factory means default cursors are used.
         */
        public MOIHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try
            {
                // Each statement uses IF NOT EXISTS, so running onCreate again from onUpgrade, or
                // on a file that already has some tables, skips tables already present. An
                // SQLException stops at the failing statement, so the tables after it are not
                // created and the error is only printed.
                db.execSQL(CREATE_TABLE);
                db.execSQL(CREATE_TABLE_DOC);
                db.execSQL(CREATE_TABLE_NEWS);
                db.execSQL(CREATE_TABLE_REPORT);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            try
            {
                // Drops run in the same order the tables are created; no data is carried over, so
                // every saved entry is lost on any version increase.
                db.execSQL(DROP_TABLE);
                db.execSQL(DROP_TABLE_DOC);
                db.execSQL(DROP_TABLE_NEWS);
                db.execSQL(DROP_TABLE_REPORT);
                // Recreates the four tables empty, reusing the same statements as a fresh install
                // so both paths end with one schema.
                onCreate(db);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }
}
