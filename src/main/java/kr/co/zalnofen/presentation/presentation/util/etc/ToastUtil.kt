/*
 * Shows short toasts through PresentationApplication's application object, so no Activity is
 * needed. showCustomToast builds a padded TextView and sets it as the toast's whole view, in place
 * of the platform layout.
 */
package kr.co.zalnofen.presentation.presentation.util.etc

import android.support.v4.content.ContextCompat
import android.widget.TextView
import android.widget.Toast

import kr.co.zalnofen.presentation.presentation.PresentationApplication

/**
 * Toasts through the application context, so any screen or callback can show one.
 */
class ToastUtil
{
    companion object
    {
        fun showToast(message: String)
        {
            Toast.makeText(PresentationApplication.application, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * A toast whose text and background take the given colour resources.
         */
        fun showCustomToast(message: String, backgroundColorRes: Int, textColorRes: Int)
        {
            val context = PresentationApplication.application
            // Sixteen dp converted to pixels and truncated: at density 2.0 the padding is 32 px on
            // each side.
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            val textView = TextView(context)
            textView.text = message
            textView.setTextColor(ContextCompat.getColor(context, textColorRes))
            textView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes))
            textView.setPadding(padding, padding, padding, padding)

            val toast = Toast(context)
            // The text and colours exist only on this view, so the tests' toastText and colour
            // checks read them from here.
            toast.view = textView
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
        }
    }
}
