/*
 * Shows the about screen. onCreate inflates the layout, sets up the activity through CommonMethods
 * and gives the back button a DrawerClickListener with argument 0. The system back key first
 * closes the drawer if it is open; otherwise it goes back with a right-slide animation.
 */
package dalderel.com.gambegam.activities

import android.os.Bundle
import android.widget.Button
import androidx.drawerlayout.widget.DrawerLayout
import app.listeners.BaseActivity
import app.common.CommonMethods
import app.listeners.DrawerClickListener
import dalderel.com.gambegam.R

class AboutUsActivity : BaseActivity() {

    override fun onBackPressed() {
        val drawerLayout: DrawerLayout = findViewById(R.id.draw)
        if (drawerLayout.isOpen()) {
            drawerLayout.close()
        } else {
            onBackPressedDispatcher.onBackPressed()
            // This is called after the dispatcher so the slide transition replaces the default
            // exit animation.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val commonMethods = CommonMethods(this)
        commonMethods.setupActivity(false, true)

        findViewById<Button>(R.id.back).setOnClickListener(
            DrawerClickListener(
                commonMethods,
                0
            )
        )
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
