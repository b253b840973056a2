// What the Kotlin Android Extensions plugin generates for layout fragment_error: its views, looked up
// by id on a View.
package kotlinx.android.synthetic.main.fragment_error.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bralevo.wpl.wplwrapper.R

val View.errorTextView: TextView get() = findViewById(R.id.errorTextView)

val View.positiveButton: Button get() = findViewById(R.id.positiveButton)

val View.negativeButton: Button get() = findViewById(R.id.negativeButton)
