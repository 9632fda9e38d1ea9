package `fun`.tooling.card.ui

import android.content.Intent
import android.view.View

// kind 0 opens the menu, 1 renames the card, 2 adds the back image
class CardClickListener(private val kind: Int, private val activity: CardActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind other than 0, 1 or 2 throws on click.
        when (kind) {
            0 -> activity.showMenu()
            1 -> activity.showRenameDialog()
            // Passes the current card, so this must not run before the observer has assigned it.
            2 -> activity.startActivity(Intent(activity, CameraActivity::class.java).putExtra("card", activity.card))
            else -> throw NullPointerException()
        }
    }
}
