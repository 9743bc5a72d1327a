package app.dialog

import android.view.View
import app.common.CommonMethods

/** A tap on the promo's image (kind 0) or button (kind 1): opens the promo's link and closes it. */
class PromoClickListener(
    val commonMethods: CommonMethods,
    val dialog: PromoDialog,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val url = dialog.actionUrl
        if (!url.isNullOrEmpty()) {
            commonMethods.openUrl(url)
        }
        dialog.dismiss()
    }
}
