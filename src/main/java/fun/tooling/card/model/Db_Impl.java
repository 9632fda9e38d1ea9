/*
 * Concrete Room database behind Db that describes a single table c and hands out its CardDao.
 * createOpenHelper wraps a RoomOpenHelper delegate for schema version 1, which creates, drops,
 * pre-migrates and validates c, then builds the SQLite helper through the configuration's factory.
 * createInvalidationTracker watches c, clearAllTables empties it in a transaction, and cardDao
 * lazily creates one CardDaoImpl that all callers share.
 */
package fun.tooling.card.model;

import android.content.Context;
import android.database.Cursor;

import app.card.CardDao;
import app.card.CardDaoImpl;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Db_Impl extends Db {
  public volatile CardDao _cardDao;

  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // id is an auto-incremented primary key, and f, b and n are required text columns, so
        // inserting null into them fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `c` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `f` TEXT NOT NULL, `b` TEXT NOT NULL, `n` TEXT NOT NULL)");
        // room_master_table holds one row with the schema identity hash, which RoomOpenHelper
        // compares with the hash passed below to detect a changed schema on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a81196feeb61bac2af1020b35e9f489b')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `c`");
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {}

      // Hands the opened database to Room and starts its invalidation tracker, so LiveData refreshes.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final List<String> _dropSQL = new ArrayList<String>();
        // All trigger names are read and the cursor is closed before any DROP runs, so the drops
        // never change sqlite_master while it is being iterated.
        final Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _dropSQL.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        // Only the FTS content sync triggers are dropped
        for (String _drop : _dropSQL) {
          if (_drop.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS " + _drop);
          }
        }
      }

      @Override
      public void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Expected schema of c: true marks NOT NULL, and the last argument is the primary key
        // position, 1 for id and 0 for the others.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsC = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsC.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsC.put("f", new androidx.room.util.TableInfo.Column("f", "TEXT", true, 0));
        _columnsC.put("b", new androidx.room.util.TableInfo.Column("b", "TEXT", true, 0));
        _columnsC.put("n", new androidx.room.util.TableInfo.Column("n", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysC = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesC = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoC = new androidx.room.util.TableInfo("c", _columnsC, _foreignKeysC, _indicesC);
        final androidx.room.util.TableInfo _existingC = androidx.room.util.TableInfo.read(_db, "c");
        // Any difference from the table on disk in columns, foreign keys or indices aborts with
        // both descriptions.
        if (!_infoC.equals(_existingC)) {
          throw new IllegalStateException("Migration didn't properly handle c(fun.tooling.card.model.Card).\n"
                  + " Expected:\n" + _infoC + "\n"
                  + " Found:\n" + _existingC);
        }
      }
    }, "a81196feeb61bac2af1020b35e9f489b", "032f6d8501649b1d6744d7f5ed6f0b5f");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Checked only after the delegate is built, so a null context fails before any SQLite helper
    // is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only changes to c notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "c");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, because deleting every row blocks.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `c`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise the delete
      // is rolled back.
      super.endTransaction();
    }
  }

  @Override
  public CardDao cardDao() {
    // Unlocked fast path; volatile makes a DAO published by another thread visible here.
    if (_cardDao != null) {
      return _cardDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two first callers still share one CardDaoImpl.
        if(_cardDao == null) {
          _cardDao = new CardDaoImpl(this);
        }
        return _cardDao;
      }
    }
  }
}
