/*
 * Stores and loads fire alarm rows through a RoomDatabase that is fixed at construction. A
 * reusable insert adapter and a reusable update adapter each bind the seven alarm fields to
 * numbered slots. Writes run inside a transaction that commits only after every element has been
 * handled. Reads turn each matching cursor row into a new FireAlarm and always close the cursor
 * and release the pooled query afterwards.
 */
package velredor.com.velredor.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velredor.banet.bean.FireAlarm;

import java.util.ArrayList;
import java.util.List;

public final class FireAlarmDaoImpl implements FireAlarmDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FireAlarm> __insertionAdapterOfFireAlarm;

  private final EntityDeletionOrUpdateAdapter<FireAlarm> __updateAdapterOfFireAlarm;

  public FireAlarmDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFireAlarm = new EntityInsertionAdapter<FireAlarm>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint clash throws instead of silently replacing or skipping the
        // alarm.
        return "INSERT OR ABORT INTO `FireAlarm`(`fireAlarmId`,`fireAlarmDate`,`fireAlarmDeviceId`,`fireAlarmDeviceIp`,`fireAlarmInfo`,`isReaded`,`isDel`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FireAlarm value) {
        // Slots follow the createQuery column order. The id, date and device id are bound without
        // a null check; only the two string fields need one.
        stmt.bindLong(1, value.fireAlarmId);
        // The date is bound here and read back with getLong, so values outside the int range
        // survive the round trip.
        stmt.bindLong(2, value.fireAlarmDate);
        stmt.bindLong(3, value.fireAlarmDeviceId);
        if (value.fireAlarmDeviceIp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fireAlarmDeviceIp);
        }
        if (value.fireAlarmInfo == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fireAlarmInfo);
        }
        stmt.bindLong(6, value.isReaded);
        stmt.bindLong(7, value.isDel);
      }
    };
    this.__updateAdapterOfFireAlarm = new EntityDeletionOrUpdateAdapter<FireAlarm>(__db) {
      @Override
      public String createQuery() {
        // The alarm is matched by the fireAlarmId in slot 8. An alarm whose id is not stored
        // changes no row and adds 0 to the returned count.
        return "UPDATE OR ABORT `FireAlarm` SET `fireAlarmId` = ?,`fireAlarmDate` = ?,`fireAlarmDeviceId` = ?,`fireAlarmDeviceIp` = ?,`fireAlarmInfo` = ?,`isReaded` = ?,`isDel` = ? WHERE `fireAlarmId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FireAlarm value) {
        stmt.bindLong(1, value.fireAlarmId);
        stmt.bindLong(2, value.fireAlarmDate);
        stmt.bindLong(3, value.fireAlarmDeviceId);
        if (value.fireAlarmDeviceIp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fireAlarmDeviceIp);
        }
        if (value.fireAlarmInfo == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fireAlarmInfo);
        }
        stmt.bindLong(6, value.isReaded);
        stmt.bindLong(7, value.isDel);
        stmt.bindLong(8, value.fireAlarmId);
      }
    };
  }

  @Override
  public List<FireAlarm> getVisibleFireAlarms() {
    final String _sql = "SELECT * FROM FireAlarm where isDel != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are resolved by column name before the loop, so a renamed or missing column throws
      // before any FireAlarm is built.
      final int _cursorIndexOfFireAlarmId = _cursor.getColumnIndexOrThrow("fireAlarmId");
      final int _cursorIndexOfFireAlarmDate = _cursor.getColumnIndexOrThrow("fireAlarmDate");
      final int _cursorIndexOfFireAlarmDeviceId = _cursor.getColumnIndexOrThrow("fireAlarmDeviceId");
      final int _cursorIndexOfFireAlarmDeviceIp = _cursor.getColumnIndexOrThrow("fireAlarmDeviceIp");
      final int _cursorIndexOfFireAlarmInfo = _cursor.getColumnIndexOrThrow("fireAlarmInfo");
      final int _cursorIndexOfIsReaded = _cursor.getColumnIndexOrThrow("isReaded");
      final int _cursorIndexOfIsDel = _cursor.getColumnIndexOrThrow("isDel");
      // Capacity comes from the cursor's row count. When no alarms match, the result is an empty
      // list rather than null.
      final List<FireAlarm> _result = new ArrayList<FireAlarm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FireAlarm _item;
        _item = new FireAlarm();
        // fireAlarmId and fireAlarmDeviceId are read with getInt, while the date uses getLong to
        // match how it was bound.
        _item.fireAlarmId = _cursor.getInt(_cursorIndexOfFireAlarmId);
        _item.fireAlarmDate = _cursor.getLong(_cursorIndexOfFireAlarmDate);
        _item.fireAlarmDeviceId = _cursor.getInt(_cursorIndexOfFireAlarmDeviceId);
        _item.fireAlarmDeviceIp = _cursor.getString(_cursorIndexOfFireAlarmDeviceIp);
        _item.fireAlarmInfo = _cursor.getString(_cursorIndexOfFireAlarmInfo);
        _item.isReaded = _cursor.getInt(_cursorIndexOfIsReaded);
        _item.isDel = _cursor.getInt(_cursorIndexOfIsDel);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exception, so the cursor does not leak and the query object goes
      // back to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> insertFireAlarms(final List<FireAlarm> fireAlarms) {
    // Opening the transaction first means that a failure on, say, the third alarm also undoes the
    // first two. endTransaction rolls back because setTransactionSuccessful was never reached.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfFireAlarm.insertAndReturnIdsList(fireAlarms);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FireAlarm> getUnreadFireAlarms() {
    // Unread means isReaded is anything but 1, so 0 or any other value qualifies. Alarms with
    // isDel 1 are excluded even when unread.
    final String _sql = "SELECT * FROM FireAlarm WHERE isReaded != 1 and isDel != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFireAlarmId = _cursor.getColumnIndexOrThrow("fireAlarmId");
      final int _cursorIndexOfFireAlarmDate = _cursor.getColumnIndexOrThrow("fireAlarmDate");
      final int _cursorIndexOfFireAlarmDeviceId = _cursor.getColumnIndexOrThrow("fireAlarmDeviceId");
      final int _cursorIndexOfFireAlarmDeviceIp = _cursor.getColumnIndexOrThrow("fireAlarmDeviceIp");
      final int _cursorIndexOfFireAlarmInfo = _cursor.getColumnIndexOrThrow("fireAlarmInfo");
      final int _cursorIndexOfIsReaded = _cursor.getColumnIndexOrThrow("isReaded");
      final int _cursorIndexOfIsDel = _cursor.getColumnIndexOrThrow("isDel");
      final List<FireAlarm> _result = new ArrayList<FireAlarm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FireAlarm _item;
        _item = new FireAlarm();
        _item.fireAlarmId = _cursor.getInt(_cursorIndexOfFireAlarmId);
        _item.fireAlarmDate = _cursor.getLong(_cursorIndexOfFireAlarmDate);
        _item.fireAlarmDeviceId = _cursor.getInt(_cursorIndexOfFireAlarmDeviceId);
        _item.fireAlarmDeviceIp = _cursor.getString(_cursorIndexOfFireAlarmDeviceIp);
        _item.fireAlarmInfo = _cursor.getString(_cursorIndexOfFireAlarmInfo);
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
  public int updateFireAlarms(final FireAlarm... fireAlarms) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Each alarm is updated on its own and the per-row counts are added up. The surrounding
      // transaction makes the whole batch all or nothing.
      _total += __updateAdapterOfFireAlarm.handleMultiple(fireAlarms);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
