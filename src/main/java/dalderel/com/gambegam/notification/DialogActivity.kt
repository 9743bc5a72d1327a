/*
 * Shows a pushed message as a page built from four intent string extras: title, text, button_name
 * and link. getStringExtra returns null for any missing extra. The button's click goes to an
 * ActionClickListener that receives the link and the value 6.
 */
package dalderel.com.gambegam.notification

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.listeners.ActionClickListener
import app.listeners.BaseActivity
import dalderel.com.gambegam.R

/** A pushed message shown as a page: its title, text and a button that opens its link. */
class DialogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog)
        findViewById<TextView>(R.id.dialog_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.dialog_text).text = intent.getStringExtra("text")
        val button = findViewById<Button>(R.id.dialog_button)
        button.text = intent.getStringExtra("button_name")
        // The link is read once, here. Changing the intent later does not change where the button
        // leads.
        button.setOnClickListener(ActionClickListener(this, intent.getStringExtra("link"), 6))
    }

    companion object {
        const val initialValue: Int = 0
    }
}
