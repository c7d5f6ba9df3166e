/*
 * Shows a modal alert that takes all of its text from the arguments Bundle, under the keys in the
 * companion object, and reports taps to an optional listener. onCreateView inflates a title-less
 * layout, fills the title, content and two button labels, hides the left button when it has no
 * text, and wires both button areas to the listener. The arguments must be set before the view is
 * built, because onCreateView calls getString on them without a null check.
 */
package kr.co.zalnofen.presentation.presentation.view.fragment

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import kr.co.zalnofen.presentation.presentation.R

/**
 *  다이얼로그를 보기위한 Fragment.
 */
class FragmentAlert  :   DialogFragment(){

    /**
     * Callers put String values in the arguments under these keys, and onCreateView reads each one
     * once.
     */
    companion object {
        /**
         * 제목 Key
         */
        val TITLE_TEXT  :   String = "ALERT_DIALOG_TITLE"

        /**
         * 내용 Key
         */
        val CONTENT_TEXT  :   String = "ALERT_DIALOG_CONTENT"

        /**
         * 왼쪽 Button Text
         */
        val CANCEL_BTN    :   String = "ALERT_DIALOG_CANCEL"

        /**
         * 오른쪽 Button Text
         */
        val CONFIRM_BTN   :   String = "ALERT_DIALOG_CONFIRM"
    }

    val LOG_TAG             :   String    =   this::class.java.simpleName

    /**
     * Optional. When null, taps on either button do nothing, and nothing here dismisses the
     * dialog. A copy that the system restores from saved state has lost it, so it closes itself.
     */
    var onButtonClickListener   :   OnButtonClickListener? = null

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system is re-creating the fragment rather than showing it
        // for the first time, so the dialog is dismissed before any view is built.
        if (savedInstanceState  !=  null) {
            dismiss()
        }
    }

    /**
     * 왼쪽 오른쪽 버튼 클릭시 콜백 Interface
     */
    interface OnButtonClickListener {
        /**
         * Called from the left button area's click handler, once per tap.
         */
        fun  onCancelClick()
        /**
         * Called from the right button area's click handler, once per tap.
         */
        fun  onConfirmClick()
    }

    /**
     * The title feature has to be removed before the dialog's content view is set, and
     * DialogFragment sets it only after this method returns.
     */
    override fun onCreateView(inflater : LayoutInflater?, container : ViewGroup?,savedInstanceState : Bundle?): View {
        val result                          =   inflater?.inflate(R.layout.fragment_alert,container,false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Without an inflater, the superclass's view is returned and none of the text or listener
        // setup below runs.
        if (result == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        } else {
            /**
             * 타이틀
             */
            val titleText   =   arguments.getString(TITLE_TEXT)
            // When the key is missing, the layout's own title text is kept.
            if (titleText   !=  null) {
                result.findViewById<TextView>(R.id.dialog_title_text).text   =  titleText
            }
            /**
             * 내용
             */
            val contentText =   arguments.getString(CONTENT_TEXT)
            if (contentText !=  null) {
                result.findViewById<TextView>(R.id.dialog_content_text).text  =   contentText
            }

            /**
             * 왼쪽 버튼
             */
            val cancelText  =   arguments.getString(CANCEL_BTN)
            if (cancelText  !=   null) {
                // The left button shows only for non-blank text: "Cancel" is shown, while "", "
                // " or a missing key all give GONE.
                if (cancelText.isBlank()) {
                    result.findViewById<RelativeLayout>(R.id.dialog_cancel_layout).visibility   =   View.GONE
                } else {
                    result.findViewById<RelativeLayout>(R.id.dialog_cancel_layout).visibility   =   View.VISIBLE
                    result.findViewById<TextView>(R.id.dialog_cancel_text).text =   cancelText
                }
            } else {
                result.findViewById<RelativeLayout>(R.id.dialog_cancel_layout).visibility   =   View.GONE
            }
            /**
             * 오른쪽 버튼
             */
            val btnConfirm  =   getArguments().getString(CONFIRM_BTN)
            // Unlike the left button, the right button is never hidden, and a blank string is set
            // as is.
            if (btnConfirm  !=   null) {
                result.findViewById<TextView>(R.id.dialog_confirm_text).text =   btnConfirm
            }

            /**
             * Listener 부착.
             */
            result.findViewById<RelativeLayout>(R.id.dialog_cancel_layout).setOnClickListener {
                // The listener is read when the tap happens, not when the view is built, so a
                // listener assigned later still receives taps.
                onButtonClickListener?.onCancelClick()
            }

            result.findViewById<RelativeLayout>(R.id.dialog_confirm_layout).setOnClickListener {
                onButtonClickListener?.onConfirmClick()
            }

            return result
        }
    }
}
