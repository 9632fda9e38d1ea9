package app.card;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import c.b.k.v;
import c.p.b_2;
import c.p.c_2;
import c.p.i_2;
import c.p.k;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CardDaoImpl implements CardDao {
	public final i_2 database;
	public final c_2<Card> insertionAdapter;
	public final b_2<Card> deletionAdapter;

	public CardDaoImpl(final i_2 database) {
		this.database = database;
		this.insertionAdapter = new c_2<Card>(database) {
			@Override
			public final String c() {
				// nullif turns an id of 0 into NULL, so 0 means unsaved and the database assigns a
				// new id; an existing id replaces that row.
				return "INSERT OR REPLACE INTO `c`(`id`,`f`,`b`,`n`) VALUES (nullif(?, 0),?,?,?)";
			}
		};
		this.deletionAdapter = new b_2<Card>(database) {
			@Override
			public final String c() {
				return "DELETE FROM `c` WHERE `id` = ?";
			}
		};
	}

	// Gives the query callables access to the database.
	public static i_2 databaseOf(final CardDaoImpl dao) {
		return dao.database;
	}

	public LiveData<List<Card>> getCards() {
		final k statement = k.a("SELECT * FROM c ORDER BY id", 0);
		// The query watches table c, so the LiveData is queried again whenever that table changes.
		return this.database.g().a(new String[]{"c"}, false, new Callable<List<Card>>() {
			@Override
			public final List<Card> call() {
				final Cursor query = c.p.p.a.a(CardDaoImpl.databaseOf(CardDaoImpl.this), statement, false);
				try {
					final int idIndex = v.a(query, "id");
					final int frontIndex = v.a(query, "f");
					final int backIndex = v.a(query, "b");
					final int nameIndex = v.a(query, "n");
					// Rows come in id order; an empty table gives an empty list, never null.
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
				// The statement is released only when the callable is finalized, since every new
				// query reuses it.
				statement.b();
			}
		});
	}

	public LiveData<Card> getCard(int i) {
		final k statement = k.a("SELECT * FROM c where id = ?", 1);
		statement.a(1, i);
		return this.database.g().a(new String[]{"c"}, false, new Callable<Card>() {
			@Override
			public final Card call() {
				Card card;
				final Cursor query = c.p.p.a.a(CardDaoImpl.databaseOf(CardDaoImpl.this), statement, false);
				try {
					final int idIndex = v.a(query, "id");
					final int frontIndex = v.a(query, "f");
					final int backIndex = v.a(query, "b");
					final int nameIndex = v.a(query, "n");
					// Only the first matching row is used; with no row the LiveData holds null.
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
				statement.b();
			}
		});
	}

	public final void insert(final Card card) {
		// The insert runs inside a transaction that is committed by m() only when the adapter call
		// returns normally; e() always ends it.
		this.database.b();
		this.database.c();
		try {
			this.insertionAdapter.a(card);
			this.database.m();
		} finally {
			this.database.e();
		}
	}
}
