/*
 * Presents a report dialog with no title bar, a close icon, a text field and a send button.
 * onCreate binds the views and routes the close icon to this dialog's onClick, which dismisses it.
 * The send button gets a DrawerClickListener built from commonMethods with argument 15.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.listeners.BaseActivity
import app.listeners.DrawerClickListener
import app.common.CommonMethods
import app.models.UserModel
import dalderel.com.gambegam.R

class ReportDialog(context: Context) : Dialog(context), View.OnClickListener {

    /**
     * This is read only in onCreate, so it must be assigned before the dialog is first shown; a
     * later assignment does not reach the send button's listener.
     */
    var commonMethods: CommonMethods? = null
    var reportType = 0
    var reportId = 0
    var dialogHost: BaseActivity? = null
    var reportRequest: UserModel? = null
    lateinit var btnSendReport: Button
    lateinit var edtReport: EditText

    override fun onClick(view: View) {
        if (view.id == R.id.close_dialog) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_vazheh_report_authentication)

        val postView = findViewById<View>(R.id.close_dialog) as ImageView
        postView.setOnClickListener(this)

        btnSendReport = findViewById<View>(R.id.btn_send_report) as Button
        edtReport = findViewById<View>(R.id.report_desc) as EditText

        btnSendReport.setOnClickListener(DrawerClickListener(commonMethods, 15))

    }

    companion object {
        const val DEFAULT_STATE = 0
    }

}
