package kotlinx.android.synthetic.main.activity_card

import android.app.Activity
import android.view.View
import android.widget.TextView
import `fun`.tooling.card.R
import `fun`.tooling.card.widget.CCView

// The views of layout activity_card by their ids, as the retired Kotlin Android Extensions made them.
val Activity.front: CCView get() = findViewById(R.id.front)
val Activity.back: CCView get() = findViewById(R.id.back)
val Activity.name: TextView get() = findViewById(R.id.name)
val Activity.add: View get() = findViewById(R.id.add)
