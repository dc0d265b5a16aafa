/*
 * Concrete BaDataBase that defines the FireAlarm and FindMessage tables and wires them into Room's
 * runtime. createOpenHelper builds the SQLite helper whose delegate creates, drops and validates
 * the schema and records the identity hash Room checks on open; on open the database is stored and
 * change tracking is set up for both tables. clearAllTables empties both tables, and the two DAO
 * getters lazily create one instance each, both bound to this database object.
 */
package velredor.com.velredor.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import velredor.com.velredor.db.dao.FindMessageDao;
import velredor.com.velredor.db.dao.FindMessageDaoImpl;
import velredor.com.velredor.db.dao.FireAlarmDao;
import velredor.com.velredor.db.dao.FireAlarmDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class BaDataBase_Impl extends BaDataBase {

  /**
   * Both DAO fields are volatile so the unlocked first check in the getters sees a fully built
   * instance published by another thread.
   */
  private volatile FireAlarmDao fireAlarmDao;

  private volatile FindMessageDao findMessageDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The delegate describes schema version 1; the first hash after it must equal the one
    // createAllTables writes into room_master_table, and Room compares the stored value on open to
    // detect a changed schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes creation repeatable; integer columns are NOT NULL while TEXT columns
        // accept null, matching the notNull flags checked in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FireAlarm` (`fireAlarmId` INTEGER NOT NULL, `fireAlarmDate` INTEGER NOT NULL, `fireAlarmDeviceId` INTEGER NOT NULL, `fireAlarmDeviceIp` TEXT, `fireAlarmInfo` TEXT, `isReaded` INTEGER NOT NULL, `isDel` INTEGER NOT NULL, PRIMARY KEY(`fireAlarmId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FindMessage` (`id` INTEGER NOT NULL, `title` TEXT, `file` TEXT, `pic` TEXT, `introduction` TEXT, `publishDate` TEXT, `isReaded` INTEGER NOT NULL, `isDel` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at the fixed id, so recreating the tables
        // overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"61b78bcb6b18e7cc2d47db8054826dec\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays for createAllTables to
        // overwrite.
        _db.execSQL("DROP TABLE IF EXISTS `FireAlarm`");
        _db.execSQL("DROP TABLE IF EXISTS `FindMessage`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, in which case the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker initialised before user
        // callbacks run, so those callbacks see a ready database.
        BaDataBase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFireAlarm = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        // Column arguments are name, SQL type, notNull and primary-key position: fireAlarmId is
        // non-null and key column 1, while 0 marks a column outside the key.
        _columnsFireAlarm.put("fireAlarmId", new androidx.room.util.TableInfo.Column("fireAlarmId", "INTEGER", true, 1));
        _columnsFireAlarm.put("fireAlarmDate", new androidx.room.util.TableInfo.Column("fireAlarmDate", "INTEGER", true, 0));
        _columnsFireAlarm.put("fireAlarmDeviceId", new androidx.room.util.TableInfo.Column("fireAlarmDeviceId", "INTEGER", true, 0));
        _columnsFireAlarm.put("fireAlarmDeviceIp", new androidx.room.util.TableInfo.Column("fireAlarmDeviceIp", "TEXT", false, 0));
        _columnsFireAlarm.put("fireAlarmInfo", new androidx.room.util.TableInfo.Column("fireAlarmInfo", "TEXT", false, 0));
        _columnsFireAlarm.put("isReaded", new androidx.room.util.TableInfo.Column("isReaded", "INTEGER", true, 0));
        _columnsFireAlarm.put("isDel", new androidx.room.util.TableInfo.Column("isDel", "INTEGER", true, 0));
        // Neither table declares foreign keys or indices, so empty sets are what the comparison
        // expects.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFireAlarm = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFireAlarm = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFireAlarm = new androidx.room.util.TableInfo("FireAlarm", _columnsFireAlarm, _foreignKeysFireAlarm, _indicesFireAlarm);
        final androidx.room.util.TableInfo _existingFireAlarm = androidx.room.util.TableInfo.read(_db, "FireAlarm");
        if (! _infoFireAlarm.equals(_existingFireAlarm)) {
          throw new IllegalStateException("Migration didn't properly handle FireAlarm(com.velredor.banet.bean.FireAlarm).\n"
                  + " Expected:\n" + _infoFireAlarm + "\n"
                  + " Found:\n" + _existingFireAlarm);
        }
        // FindMessage is checked the same way only after FireAlarm passes, so a FireAlarm mismatch
        // is reported first.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFindMessage = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
        _columnsFindMessage.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFindMessage.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsFindMessage.put("file", new androidx.room.util.TableInfo.Column("file", "TEXT", false, 0));
        _columnsFindMessage.put("pic", new androidx.room.util.TableInfo.Column("pic", "TEXT", false, 0));
        _columnsFindMessage.put("introduction", new androidx.room.util.TableInfo.Column("introduction", "TEXT", false, 0));
        _columnsFindMessage.put("publishDate", new androidx.room.util.TableInfo.Column("publishDate", "TEXT", false, 0));
        _columnsFindMessage.put("isReaded", new androidx.room.util.TableInfo.Column("isReaded", "INTEGER", true, 0));
        _columnsFindMessage.put("isDel", new androidx.room.util.TableInfo.Column("isDel", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFindMessage = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFindMessage = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFindMessage = new androidx.room.util.TableInfo("FindMessage", _columnsFindMessage, _foreignKeysFindMessage, _indicesFindMessage);
        final androidx.room.util.TableInfo _existingFindMessage = androidx.room.util.TableInfo.read(_db, "FindMessage");
        if (! _infoFindMessage.equals(_existingFindMessage)) {
          throw new IllegalStateException("Migration didn't properly handle FindMessage(com.velredor.banet.bean.FindMessage).\n"
                  + " Expected:\n" + _infoFindMessage + "\n"
                  + " Found:\n" + _existingFindMessage);
        }
      }
    }, "61b78bcb6b18e7cc2d47db8054826dec", "b363bb5224c27d6a1ddff09a4a4ef835");
    // The helper is named after the configured database and given the callback above; the factory
    // in the configuration decides the concrete SQLite implementation.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties both tables in one transaction, then reclaims the space when no outer transaction is
   * open.
   */
  @Override
  public void clearAllTables() {
    // Room's main-thread check runs first, before any write is attempted.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, if a delete
      // throws, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FireAlarm`");
      _db.execSQL("DELETE FROM `FindMessage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run in finally, after the transaction ends; a full checkpoint moves
      // write-ahead log content into the main file so VACUUM can shrink it, and the returned
      // cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, hence this check.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both table names are registered so writes to either one notify Room observers of that table.
    return new InvalidationTracker(this, "FireAlarm","FindMessage");
  }

  @Override
  public FireAlarmDao fireAlarmDao() {
    // Double-checked creation: the fast path returns without locking, and the second null check
    // inside the lock stops two threads from each building a DAO.
    if (fireAlarmDao != null) {
      return fireAlarmDao;
    } else {
      synchronized(this) {
        if(fireAlarmDao == null) {
          fireAlarmDao = new FireAlarmDaoImpl(this);
        }
        return fireAlarmDao;
      }
    }
  }

  @Override
  public FindMessageDao findMessageDao() {
    // Same lazy pattern, also locked on this database object, so both getters share one monitor.
    if (findMessageDao != null) {
      return findMessageDao;
    } else {
      synchronized(this) {
        if(findMessageDao == null) {
          findMessageDao = new FindMessageDaoImpl(this);
        }
        return findMessageDao;
      }
    }
  }
}
