/*
 * Lists cards in a RecyclerView; each row shows the card's name and its front image, which Picasso
 * loads from a path under the activity's files directory. The caller assigns cards, and binding
 * reads from it by position. Binding stores the card in its holder and tags the front image with
 * that holder. Tapping the image starts CardActivity with the card id, using a shared-element
 * transition whose names match the ones CardActivity sets on its own views.
 */
package `fun`.tooling.card.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import `fun`.tooling.card.R
import app.card.Card
import `fun`.tooling.card.ui.CardActivity
import java.io.File

class CardAdapter(private val context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var cards: List<Card> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(context).inflate(R.layout.card, parent, false))

    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as ViewHolder) {
            // Skips binding when the position is past the list, e.g. position 5 with 5 cards, so
            // the holder keeps its old contents.
            if (position < cards.size) {
                val card = cards[position]
                // Lets onClick recover the holder from the clicked view.
                front.tag = this
                this.card = card
                // E.g. id 7 gives "7", the name CardActivity gives its front image.
                itemView.transitionName = card.id.toString()
                this.name.text = card.name
                Picasso.get().load(File(context.filesDir, card.frontImagePath)).into(front, null)
            }
        }
    }

    inner class ViewHolder (view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val name: TextView = itemView.findViewById(R.id.name)
        val front: ImageView = itemView.findViewById(R.id.front)
        var card: Card? = null

        init {
            front.setOnClickListener(this)
            // A white shadow with no offset and a radius equal to the text size forms an even glow
            // around the text.
            name.setShadowLayer(name.textSize, 0f, 0f, Color.WHITE)
        }

        override fun onClick(view: View) {
            val holder = view.tag as ViewHolder
            // Pairs the image with the id and the name with the id plus "n", e.g. "7" and "7n".
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    Pair(holder.front as View, holder.card?.id.toString()),
                    Pair(holder.name as View, holder.card?.id.toString() + "n"))
            context.startActivity(Intent(context, CardActivity::class.java).putExtra("id", holder.card?.id), options.toBundle())
        }

    }

}
