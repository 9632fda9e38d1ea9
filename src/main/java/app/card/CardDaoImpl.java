/*
 * Reads and writes cards in table c, whose columns id, f, b and n hold the id, front path, back
 * path and name. insert and delete each bind a card into a prepared statement inside a transaction
 * and refuse to run on the main thread. getCards and getCard return LiveData from the invalidation
 * tracker. The tracker runs the query callable again whenever table c changes, mapping each row to
 * a Card by column name.
 */
package app.card;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CardDaoImpl implements CardDao {
	public final RoomDatabase database;
	public final EntityInsertionAdapter<Card> insertionAdapter;
	public final EntityDeletionOrUpdateAdapter<Card> deletionAdapter;

	public CardDaoImpl(final RoomDatabase database) {
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<Card>(database) {
			@Override
			public final String createQuery() {
				// nullif turns an id of 0 into NULL, so a new card with id 0 never stores key 0,
				// and OR REPLACE overwrites a row whose key already exists.
				return "INSERT OR REPLACE INTO `c`(`id`,`f`,`b`,`n`) VALUES (nullif(?, 0),?,?,?)";
			}

			@Override
			public final void bind(final SupportSQLiteStatement statement, final Card card) {
				statement.bindLong(1, card.id);
				statement.bindString(2, card.frontImagePath);
				statement.bindString(3, card.backImagePath);
				statement.bindString(4, card.name);
			}
		};
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Card>(database) {
			@Override
			public final String createQuery() {
				return "DELETE FROM `c` WHERE `id` = ?";
			}

			@Override
			public final void bind(final SupportSQLiteStatement statement, final Card card) {
				// Deletion matches on id only, so the other fields of the passed card play no
				// part.
				statement.bindLong(1, card.id);
			}
		};
	}

	// Gives the query callables access to the database.
	public static RoomDatabase databaseOf(final CardDaoImpl dao) {
		return dao.database;
	}

	public LiveData<List<Card>> getCards() {
		// One statement is acquired and reused on every re-run, and the callable's finalize
		// releases it once the callable is collected.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM c ORDER BY id", 0);
		// The false argument means the query callable is not wrapped in a transaction.
		return this.database.getInvalidationTracker().createLiveData(new String[]{"c"}, false, new Callable<List<Card>>() {
			@Override
			public final List<Card> call() {
				final Cursor query = DBUtil.query(CardDaoImpl.databaseOf(CardDaoImpl.this), statement, false);
				try {
					final int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
					final int frontIndex = CursorUtil.getColumnIndexOrThrow(query, "f");
					final int backIndex = CursorUtil.getColumnIndexOrThrow(query, "b");
					final int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "n");
					// The list is sized to the row count up front and filled in id order.
					final ArrayList<Card> list = new ArrayList<Card>(query.getCount());
					while(query.moveToNext()) {
						list.add(new Card(query.getInt(idIndex), query
										.getString(frontIndex), query
										.getString(backIndex), query
										.getString(nameIndex)));
					}
					return list;
				} finally {
					query.close();
				}
			}

			@Override
			public final void finalize() {
				statement.release();
			}
		});
	}

	public LiveData<Card> getCard(int i) {
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM c where id = ?", 1);
		// The id is bound once here, so every re-run queries the same card.
		statement.bindLong(1, i);
		return this.database.getInvalidationTracker().createLiveData(new String[]{"c"}, false, new Callable<Card>() {
			@Override
			public final Card call() {
				Card card;
				final Cursor query = DBUtil.query(CardDaoImpl.databaseOf(CardDaoImpl.this), statement, false);
				try {
					final int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
					final int frontIndex = CursorUtil.getColumnIndexOrThrow(query, "f");
					final int backIndex = CursorUtil.getColumnIndexOrThrow(query, "b");
					final int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "n");
					// Only the first row is used, and with no matching row the LiveData gets null.
					if(query.moveToFirst()) {
						card = new Card(query
										.getInt(idIndex), query
										.getString(frontIndex), query
										.getString(backIndex), query
										.getString(nameIndex));
					} else {
						card = null;
					}
					return card;
				} finally {
					query.close();
				}
			}

			@Override
			public final void finalize() {
				statement.release();
			}
		});
	}

	public final void insert(final Card card) {
		this.database.assertNotMainThread();
		// If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// change back.
		this.database.beginTransaction();
		try {
			this.insertionAdapter.insert(card);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	public final void delete(final Card card) {
		this.database.assertNotMainThread();
		this.database.beginTransaction();
		try {
			this.deletionAdapter.handle(card);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}
}
