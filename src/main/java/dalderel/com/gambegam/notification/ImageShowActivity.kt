/*
 * Shows the image from the image_link extra with Glide. A tap on it hands the link extra, this
 * activity and the value 7 to an ActionClickListener.
 */
package dalderel.com.gambegam.notification

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import app.listeners.BaseActivity
import app.listeners.ActionClickListener
import dalderel.com.gambegam.R

class ImageShowActivity : BaseActivity() {

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_image)
        val imageLink : String? = intent.getStringExtra("image_link")
        val link : String? = intent.getStringExtra("link")
        val imageView: ImageView = findViewById(R.id.iv_)
        // A null imageLink comes from a launch without that extra.
        Glide.with(this@ImageShowActivity).load(imageLink).into(imageView)

        imageView.setOnClickListener(ActionClickListener(this@ImageShowActivity,link,7))
    }
    companion object {

        /**
         * const val is inlined as 0 at each Kotlin use site.
         */
        public const val initialValue : Int = 0
    }
}
