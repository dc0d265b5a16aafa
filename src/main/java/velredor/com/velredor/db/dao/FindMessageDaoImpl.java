/*
 * Implements the find message operations on a RoomDatabase that is kept for the object's whole
 * lifetime. The constructor builds one insert adapter and one update adapter, and both are reused
 * on every call. Each adapter's bind method copies the eight fields into numbered statement slots.
 * The insert and update methods run their adapter inside a transaction, so a batch either commits
 * whole or rolls back. The two reads run a fixed SELECT, build a new FindMessage from each cursor
 * row, and close the cursor and release the pooled query even when building a row throws.
 */
package velredor.com.velredor.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velredor.banet.bean.FindMessage;

import java.util.ArrayList;
import java.util.List;

public final class FindMessageDaoImpl implements FindMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FindMessage> __insertionAdapterOfFindMessage;

  private final EntityDeletionOrUpdateAdapter<FindMessage> __updateAdapterOfFindMessage;

  public FindMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFindMessage = new EntityInsertionAdapter<FindMessage>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint clash fails the statement and throws, instead of replacing
        // or skipping the row.
        return "INSERT OR ABORT INTO `FindMessage`(`id`,`title`,`file`,`pic`,`introduction`,`publishDate`,`isReaded`,`isDel`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FindMessage value) {
        // Slot numbers must match the column order in createQuery: id, title, file, pic,
        // introduction, publishDate, isReaded, isDel.
        stmt.bindLong(1, value.id);
        // bindString does not accept null, so each nullable string goes through bindNull and is
        // stored as SQL NULL.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.file == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.file);
        }
        if (value.pic == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pic);
        }
        if (value.introduction == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.introduction);
        }
        if (value.publishDate == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.publishDate);
        }
        // Both flags are bound as plain numbers with no null branch, so rows written here always
        // give the != 1 filters a value to compare.
        stmt.bindLong(7, value.isReaded);
        stmt.bindLong(8, value.isDel);
      }
    };
    this.__updateAdapterOfFindMessage = new EntityDeletionOrUpdateAdapter<FindMessage>(__db) {
      @Override
      public String createQuery() {
        // The row is chosen by the id in slot 9. Slot 1 writes the same id back, so the key does
        // not move. An id that matches no row changes nothing.
        return "UPDATE OR ABORT `FindMessage` SET `id` = ?,`title` = ?,`file` = ?,`pic` = ?,`introduction` = ?,`publishDate` = ?,`isReaded` = ?,`isDel` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FindMessage value) {
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.file == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.file);
        }
        if (value.pic == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pic);
        }
        if (value.introduction == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.introduction);
        }
        if (value.publishDate == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.publishDate);
        }
        stmt.bindLong(7, value.isReaded);
        stmt.bindLong(8, value.isDel);
        stmt.bindLong(9, value.id);
      }
    };
  }

  @Override
  public List<FindMessage> getVisibleFindMessages() {
    final String _sql = "SELECT * FROM FindMessage  WHERE isDel != 1";
    // acquire takes a pooled query with no bound arguments, which is why the count is 0. The
    // release in the finally block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once before the loop, so the SELECT * column order does not
      // matter. A missing column throws before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfIntroduction = _cursor.getColumnIndexOrThrow("introduction");
      final int _cursorIndexOfPublishDate = _cursor.getColumnIndexOrThrow("publishDate");
      final int _cursorIndexOfIsReaded = _cursor.getColumnIndexOrThrow("isReaded");
      final int _cursorIndexOfIsDel = _cursor.getColumnIndexOrThrow("isDel");
      // The list is sized from the row count. When no rows match, the result is an empty list,
      // never null.
      final List<FindMessage> _result = new ArrayList<FindMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FindMessage _item;
        _item = new FindMessage();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.file = _cursor.getString(_cursorIndexOfFile);
        _item.pic = _cursor.getString(_cursorIndexOfPic);
        _item.introduction = _cursor.getString(_cursorIndexOfIntroduction);
        _item.publishDate = _cursor.getString(_cursorIndexOfPublishDate);
        _item.isReaded = _cursor.getInt(_cursorIndexOfIsReaded);
        _item.isDel = _cursor.getInt(_cursorIndexOfIsDel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> insertFindMessages(final List<FindMessage> findMessage) {
    // One transaction covers the whole list. If any row fails, setTransactionSuccessful is skipped
    // and endTransaction rolls back the rows already inserted in this call.
    __db.beginTransaction();
    try {
      // Returns one row id per element, in input order. An empty list gives an empty result.
      List<Long> _result = __insertionAdapterOfFindMessage.insertAndReturnIdsList(findMessage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FindMessage> getUnreadFindMessages() {
    // Rows with isReaded 0 and isDel 0 are returned. Rows with isReaded 1, or with isDel 1, are
    // left out.
    final String _sql = "SELECT * FROM FindMessage WHERE isReaded != 1 And isDel != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfIntroduction = _cursor.getColumnIndexOrThrow("introduction");
      final int _cursorIndexOfPublishDate = _cursor.getColumnIndexOrThrow("publishDate");
      final int _cursorIndexOfIsReaded = _cursor.getColumnIndexOrThrow("isReaded");
      final int _cursorIndexOfIsDel = _cursor.getColumnIndexOrThrow("isDel");
      final List<FindMessage> _result = new ArrayList<FindMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FindMessage _item;
        _item = new FindMessage();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.file = _cursor.getString(_cursorIndexOfFile);
        _item.pic = _cursor.getString(_cursorIndexOfPic);
        _item.introduction = _cursor.getString(_cursorIndexOfIntroduction);
        _item.publishDate = _cursor.getString(_cursorIndexOfPublishDate);
        _item.isReaded = _cursor.getInt(_cursorIndexOfIsReaded);
        _item.isDel = _cursor.getInt(_cursorIndexOfIsDel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateFindMessages(final FindMessage... findMessages) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple updates each argument in turn and adds up the affected row counts. For
      // example, three messages of which two ids exist return 2.
      _total += __updateAdapterOfFindMessage.handleMultiple(findMessages);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
