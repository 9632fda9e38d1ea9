/*
 * Shows one card's name with its front and back images for the int "id" extra, and finishes at
 * once when that extra is not positive. It observes the card from Db and refreshes the views on
 * each non-null emission. The card field is set only there, so showMenu, showRenameDialog and the
 * add action need an emission first. CardClickListener sends taps on the menu, name and add views
 * to showMenu, showRenameDialog or CameraActivity. From the menu, rename saves the card with
 * insert and delete removes the row and both image files, each on a worker thread.
 */
package `fun`.tooling.card.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.squareup.picasso.Picasso
import `fun`.tooling.card.R
import app.card.Card
import `fun`.tooling.card.model.Db
import kotlinx.android.synthetic.main.activity_card.*
import java.io.File
import kotlin.concurrent.thread

class CardActivity : AppCompatActivity() {

    lateinit var card: Card

    public override fun onCreate(savedInstanceBundle: Bundle?) {
        super.onCreate(savedInstanceBundle)
        setContentView(R.layout.activity_card)
        findViewById<View>(R.id.menu).setOnClickListener(CardClickListener(0, this))
        // Moves the container below the status bar by copying the top system-window inset into its
        // top margin; the cast needs a FrameLayout parent.
        findViewById<View>(android.R.id.content).setOnApplyWindowInsetsListener { v, insets ->
            val container = findViewById<ConstraintLayout>(R.id.container)
            val params = container.getLayoutParams() as FrameLayout.LayoutParams
            params.topMargin = insets.systemWindowInsetTop
            container.setLayoutParams(params)
            insets
        }
        // A missing extra yields 0, which fails the check below and finishes the activity.
        val id = getIntent().getIntExtra("id", 0)
        if (id > 0) {
            // These match the names CardAdapter sets, e.g. "7" and "7n", so the shared-element
            // transition links the views.
            front.setTransitionName(id.toString())
            name.setTransitionName(id.toString() + "n")
            name.setOnClickListener(CardClickListener(1, this))
            add.setOnClickListener(CardClickListener(2, this))
            // Runs again each time the card changes, so a rename updates the name; a null
            // emission, as after a delete, leaves the views as they are.
            Db.getDatabase(this).cardDao().getCard(id).observe(this, Observer<Card?> { t ->
                if (t != null) {
                    card = t
                    name.text = card.name
                    // An empty path means no image was stored, so nothing is loaded.
                    if (card.frontImagePath.isNotEmpty()) {
                        Picasso.get().load(File(filesDir, card.frontImagePath)).into(front, null)
                    }
                    // When there is a back image, the add control is hidden; when there is none,
                    // add is shown so a back picture can be taken.
                    if (card.backImagePath.isNotEmpty()) {
                        Picasso.get().load(File(filesDir, card.backImagePath)).into(back, null)
                        add.visibility = View.INVISIBLE
                        back.visibility = View.VISIBLE
                    } else {
                        add.visibility = View.VISIBLE
                        back.visibility = View.INVISIBLE
                    }
                }
            })
        } else {
            finish()
        }
    }

    fun showMenu() {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.menu)
        dialog.findViewById<TextView>(R.id.name)?.apply {
            setOnClickListener {
                dialog.dismiss()
                showRenameDialog()
            }
        }
        dialog.findViewById<TextView>(R.id.delete)?.apply {
            setOnClickListener {
                dialog.dismiss()
                // The screen closes with a fade while the row and files are removed on a worker
                // thread.
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                thread {
                    Db.getDatabase(this@CardActivity).cardDao().delete(card)
                    deleteImage(card.frontImagePath)
                    deleteImage(card.backImagePath)
                }
            }
        }
        dialog.show()
    }

    /**
     * The result of delete is ignored, so a missing file is not reported.
     */
    fun deleteImage(path: String) {
        if (path.isNotEmpty()) {
            val file = File(filesDir, path)
            file.delete()
        }
    }

    fun showRenameDialog() {
        // Filled in by the show listener, once the dialog's view exists; the OK handler reads it
        // from here.
        var input: EditText? = null
        val dialog = AlertDialog.Builder(this).setView(R.layout.ms)
                .setTitle(R.string.name)
                .setPositiveButton(R.string.ok) { _, _ ->
                    if (card.name != input?.text.toString()) {
                        // The name is written only when the text differs.
                        card.name = input?.text.toString()
                        thread {
                            Db.getDatabase(this).cardDao().insert(card)
                        }
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
        dialog.setOnShowListener {
            input = dialog.findViewById(R.id.input)
            input?.setText(card.name)
            // Puts the cursor after the current name.
            input?.setSelection(card.name.length)
        }
        dialog.show()
    }

}
