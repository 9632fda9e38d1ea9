package fun.tooling.card.model;

import android.content.Context;
import android.database.Cursor;

import app.card.CardDao;
import app.card.CardDaoImpl;

import c.p.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of Db for the single table c.
 */
public final class Db_Impl extends Db {
  public volatile CardDao _cardDao;

  @Override
  public c.r.a.SupportSQLiteOpenHelper a(c.p.DatabaseConfiguration configuration) {
    // Delegate version 1; the hash pair lets Room tell a matching schema from one needing
    // migration.
    final c.p.RoomOpenHelper _openCallback = new c.p.RoomOpenHelper(configuration, new c.p.RoomOpenHelper.Delegate(1) {
      @Override
      public void a(c.r.a.SupportSQLiteDatabase _db) {
        ((c.r.a.g.FrameworkSQLiteDatabase) _db).d.execSQL("CREATE TABLE IF NOT EXISTS `c` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `f` TEXT NOT NULL, `b` TEXT NOT NULL, `n` TEXT NOT NULL)");
        ((c.r.a.g.FrameworkSQLiteDatabase) _db).d.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((c.r.a.g.FrameworkSQLiteDatabase) _db).d.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a81196feeb61bac2af1020b35e9f489b')");
      }

      // Drops the table, losing every stored card.
      @Override
      public void b(c.r.a.SupportSQLiteDatabase _db) {
        ((c.r.a.g.FrameworkSQLiteDatabase) _db).d.execSQL("DROP TABLE IF EXISTS `c`");
      }

      @Override
      public void c(c.r.a.SupportSQLiteDatabase _db) {}

      // Runs before validation; only triggers with the room_fts_content_sync_ prefix are removed,
      // all others stay.
      @Override
      public void d(c.r.a.SupportSQLiteDatabase _db) {
        final List<String> _dropSQL = new ArrayList<String>();
        // Names are gathered first and the cursor closed before any DROP, so the loop never
        // changes sqlite_master mid-scan.
        final Cursor _cursor = ((c.r.a.g.FrameworkSQLiteDatabase) _db).a("SELECT name FROM sqlite_master WHERE type = 'trigger'");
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
            ((c.r.a.g.FrameworkSQLiteDatabase) _db).d.execSQL("DROP TRIGGER IF EXISTS " + _drop);
          }
        }
      }

      // Checks the schema on disk against the one expected here and throws on any difference.
      @Override
      public void e(c.r.a.SupportSQLiteDatabase _db) {
        final HashMap<String, c.p.p.TableInfo.a> _columnsC = new HashMap<String, c.p.p.TableInfo.a>(4);
        // The 1 marks id as the first primary key column; 0 means not part of the key.
        _columnsC.put("id", new c.p.p.TableInfo.a("id", "INTEGER", true, 1));
        _columnsC.put("f", new c.p.p.TableInfo.a("f", "TEXT", true, 0));
        _columnsC.put("b", new c.p.p.TableInfo.a("b", "TEXT", true, 0));
        _columnsC.put("n", new c.p.p.TableInfo.a("n", "TEXT", true, 0));
        final HashSet<c.p.p.TableInfo.b_3> _foreignKeysC = new HashSet<c.p.p.TableInfo.b_3>(0);
        final HashSet<c.p.p.TableInfo.d_2> _indicesC = new HashSet<c.p.p.TableInfo.d_2>(0);
        final c.p.p.TableInfo _infoC = new c.p.p.TableInfo("c", _columnsC, _foreignKeysC, _indicesC);
        final c.r.a.g.FrameworkSQLiteDatabase _database = (c.r.a.g.FrameworkSQLiteDatabase) _db;

        // Columns as currently stored
        final Cursor _columnCursor = _database.a("PRAGMA table_info(`" + "c" + "`)");
        final Map<String, c.p.p.TableInfo.a> _existingColumns = new HashMap<String, c.p.p.TableInfo.a>();
        try {
          // A missing table yields no columns, so the map stays empty and the comparison fails.
          if (_columnCursor.getColumnCount() > 0) {
            final int _nameIndex = _columnCursor.getColumnIndex("name");
            final int _typeIndex = _columnCursor.getColumnIndex("type");
            final int _notNullIndex = _columnCursor.getColumnIndex("notnull");
            final int _pkIndex = _columnCursor.getColumnIndex("pk");
            while (_columnCursor.moveToNext()) {
              final String _name = _columnCursor.getString(_nameIndex);
              final String _type = _columnCursor.getString(_typeIndex);
              final boolean _notNull = _columnCursor.getInt(_notNullIndex) != 0;
              final int _primaryKeyPosition = _columnCursor.getInt(_pkIndex);
              _existingColumns.put(_name, new c.p.p.TableInfo.a(_name, _type, _notNull, _primaryKeyPosition));
            }
          }
        } finally {
          _columnCursor.close();
        }

        // Foreign keys as currently stored
        final Set<c.p.p.TableInfo.b_3> _existingForeignKeys = new HashSet<c.p.p.TableInfo.b_3>();
        final Cursor _foreignKeyCursor = _database.a("PRAGMA foreign_key_list(`" + "c" + "`)");
        try {
          final int _idIndex = _foreignKeyCursor.getColumnIndex("id");
          final int _seqIndex = _foreignKeyCursor.getColumnIndex("seq");
          final int _tableIndex = _foreignKeyCursor.getColumnIndex("table");
          final int _onDeleteIndex = _foreignKeyCursor.getColumnIndex("on_delete");
          final int _onUpdateIndex = _foreignKeyCursor.getColumnIndex("on_update");
          final List<c.p.p.TableInfo.c_2> _mappings = c.p.p.TableInfo.a(_foreignKeyCursor);
          final int _count = _foreignKeyCursor.getCount();
          for (int _i = 0; _i < _count; _i++) {
            _foreignKeyCursor.moveToPosition(_i);
            // Only seq 0 starts a key, so a composite key is built once from every mapping sharing
            // its id.
            if (_foreignKeyCursor.getInt(_seqIndex) == 0) {
              final int _id = _foreignKeyCursor.getInt(_idIndex);
              final List<String> _fromColumns = new ArrayList<String>();
              final List<String> _toColumns = new ArrayList<String>();
              for (c.p.p.TableInfo.c_2 _mapping : _mappings) {
                if (_mapping.d == _id) {
                  _fromColumns.add(_mapping.f);
                  _toColumns.add(_mapping.g);
                }
              }
              _existingForeignKeys.add(new c.p.p.TableInfo.b_3(_foreignKeyCursor.getString(_tableIndex),
                  _foreignKeyCursor.getString(_onDeleteIndex), _foreignKeyCursor.getString(_onUpdateIndex),
                  _fromColumns, _toColumns));
            }
          }
        } finally {
          _foreignKeyCursor.close();
        }

        // Indices as currently stored; stays null when they cannot be read
        Set<c.p.p.TableInfo.d_2> _existingIndices = null;
        final Cursor _indexCursor = _database.a("PRAGMA index_list(`" + "c" + "`)");
        try {
          final int _nameIndex = _indexCursor.getColumnIndex("name");
          final int _originIndex = _indexCursor.getColumnIndex("origin");
          final int _uniqueIndex = _indexCursor.getColumnIndex("unique");
          if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
            final Set<c.p.p.TableInfo.d_2> _indices = new HashSet<c.p.p.TableInfo.d_2>();
            boolean _complete = true;
            while (_indexCursor.moveToNext()) {
              // Only indices with origin "c" are read; ones SQLite makes for constraints are
              // skipped.
              if (!"c".equals(_indexCursor.getString(_originIndex))) {
                continue;
              }
              final c.p.p.TableInfo.d_2 _index = c.p.p.TableInfo.a(_database, _indexCursor.getString(_nameIndex),
                  _indexCursor.getInt(_uniqueIndex) == 1);
              // One unreadable index drops the whole set to null instead of comparing a partial
              // list.
              if (_index == null) {
                _complete = false;
                break;
              }
              _indices.add(_index);
            }
            if (_complete) {
              _existingIndices = _indices;
            }
          }
        } finally {
          _indexCursor.close();
        }

        final c.p.p.TableInfo _existingC = new c.p.p.TableInfo("c", _existingColumns, _existingForeignKeys, _existingIndices);
        // A mismatch means the stored schema differs from version 1, and opening the database
        // fails.
        if (!_infoC.equals(_existingC)) {
          throw new IllegalStateException("Migration didn't properly handle c(fun.tooling.card.model.Card).\n"
                  + " Expected:\n" + _infoC + "\n"
                  + " Found:\n" + _existingC);
        }
      }
    }, "a81196feeb61bac2af1020b35e9f489b", "032f6d8501649b1d6744d7f5ed6f0b5f");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // Checked after the callback is built but before the helper is made.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final c.r.a.SupportSQLiteOpenHelper.Configuration _sqliteConfig = new c.r.a.SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback);
    final c.r.a.SupportSQLiteOpenHelper _helper = ((c.r.a.g.FrameworkSQLiteOpenHelperFactory) configuration.a).a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watches only table c; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "c");
  }

  @Override
  public CardDao cardDao() {
    // Double-checked lazy creation; the field is volatile so the unlocked read sees a built DAO.
    if (_cardDao != null) {
      return _cardDao;
    } else {
      synchronized(this) {
        if(_cardDao == null) {
          _cardDao = new CardDaoImpl(this);
        }
        return _cardDao;
      }
    }
  }
}
