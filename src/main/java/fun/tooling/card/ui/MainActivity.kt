/*
 * Shows the saved cards in a list that is redrawn each time the repository's card list changes,
 * and opens the camera screen from the add button. onCreate builds the adapter and attaches it to
 * the list with a card-margin decoration before subscribing, and every emitted list replaces the
 * adapter's cards as a whole.
 */
package `fun`.tooling.card.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.card.CardRepository
import app.ui.MarginDecoration
import `fun`.tooling.card.R
import `fun`.tooling.card.adapter.CardAdapter

// The launcher: the saved cards, following the database, and the add button that opens the camera.
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val adapter = CardAdapter(this)
        findViewById<RecyclerView>(R.id.list).apply {
            addItemDecoration(MarginDecoration(this@MainActivity, resources.getDimensionPixelSize(R.dimen.card_margin)))
            this.adapter = adapter
        }
        // With the activity as lifecycle owner, LiveData delivers updates only while the screen is
        // active and drops the observer once it is destroyed.
        CardRepository.shared.getCards().observe(this, Observer { cards ->
            adapter.cards = cards
            adapter.notifyDataSetChanged()
        })
        findViewById<View>(R.id.add).setOnClickListener { startActivity(Intent(this, CameraActivity::class.java)) }
    }
}
