/*
 * Keeps one shared LiveData of every card ordered by id, built from the database's card DAO when
 * the class initializes, and getCards returns that same instance.
 */
package app.card;

import androidx.lifecycle.LiveData;

import fun.tooling.card.App;
import fun.tooling.card.model.Db;

import java.util.List;

public final class CardRepository {
	public final LiveData<List<Card>> getCards() {
		return cards;
	}
	public static final CardRepository shared =
					new CardRepository();
	public static final LiveData<List<Card>>
					cards = Db.Companion.getDatabase(App.Companion.getInstance())
					.cardDao().getCards();
}
