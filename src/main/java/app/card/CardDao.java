package app.card;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Reads and writes the cards of table c; CardDaoImpl implements it.
 */
public interface CardDao {
	LiveData<List<Card>> getCards();

	LiveData<Card> getCard(int id);

	void insert(Card card);

	void delete(Card card);
}
