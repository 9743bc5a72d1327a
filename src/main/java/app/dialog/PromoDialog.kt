/*
 * Shows a promotional dialog with no title bar whose title, body text, button label and optional
 * image come from the public fields, which must be set before the dialog is first shown because
 * onCreate reads them once. onCreate inflates the layout and copies those fields into the views.
 * When an image URL is present it loads the image with Glide and attaches a PromoClickListener
 * with argument 0 to the image; otherwise it hides the image. When an action URL is present the
 * button gets a PromoClickListener with argument 1.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.common.CommonMethods
import dalderel.com.gambegam.R
import dalderel.com.gambegam.activities.MainActivity

class PromoDialog(context: Context) : Dialog(context), View.OnClickListener {

    lateinit var dialogTitle: TextView
    lateinit var dialogText: TextView
    lateinit var dialogImage: ImageView
    lateinit var button: Button
    /**
     * This must be assigned before show() whenever imageUrl is non-empty, because the Glide call
     * unwraps it with !!. It is also the activity handed to CommonMethods.
     */
    var activity: MainActivity? = null
    var title: String? = null
    var text: String? = null
    var imageUrl: String? = null
    var buttonText: String? = null
    var actionUrl: String? = null

    override fun onClick(view: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_promotion)

        val commonMethods = CommonMethods(activity)

        button = findViewById<View>(R.id.button) as Button
        dialogTitle = findViewById<View>(R.id.title) as TextView
        dialogText = findViewById<View>(R.id.text) as TextView
        dialogImage = findViewById<View>(R.id.image) as ImageView

        dialogTitle.text = title
        dialogText.text = text
        button.text = buttonText

        if (imageUrl != null && imageUrl!!.isNotEmpty()) {
            com.bumptech.glide.Glide.with(activity!!)
                .load(imageUrl!!)
                .into(dialogImage)
            dialogImage.setOnClickListener(PromoClickListener(commonMethods, this, 0))
        } else {
            dialogImage.visibility = View.GONE
        }

        if (actionUrl != null && actionUrl!!.isNotEmpty()) {
            button.setOnClickListener(
                PromoClickListener(
                    commonMethods,
                    this,
                    1
                )
            )
        }

    }

}
