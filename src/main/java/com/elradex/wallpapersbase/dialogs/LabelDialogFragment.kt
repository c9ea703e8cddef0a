/*
 * Shows a dialog where the user types a number and passes it to the hosting activity through
 * IndexChangeListener. newInstance stores the starting index and the upper limit as arguments, and
 * onCreate reads them back. The text typed so far survives recreation through the saved state. The
 * IME Done key and the Set button both call setIndex and then dismiss. setIndex parses the text,
 * falls back to the current index if parsing fails, caps the result at max, and reports it one
 * lower.
 */
package com.elradex.wallpapersbase.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.elradex.wallpapersbase.IndexChangeListener
import com.elradex.wallpapersbase.R

class LabelDialogFragment : DialogFragment() {
    private var mLabelBox: EditText? = null
    internal var max: Int = 0
    internal var currentIndex: Int = 0
    private var indexChangeListener: IndexChangeListener? = null

    /**
     * Returning true consumes the Done action, so the editor does not handle it again. Any other
     * action returns false and keeps its default handling.
     */
    private inner class ImeDoneListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                setIndex()
                dismiss()
                return true
            }
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on arguments set by newInstance; without them the `!!` throws.
        max = arguments!!.getInt(MAX, 0)
        currentIndex = arguments!!.getInt(CURRENT_INDEX, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // mLabelBox is null until onCreateDialog runs, so nothing is saved before then.
        if (mLabelBox != null) outState.putString(CURRENT_INDEX, mLabelBox!!.text.toString())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The typed text is saved as a string, so it is restored as one
        val index = savedInstanceState?.getString(CURRENT_INDEX) ?: arguments!!.getInt(CURRENT_INDEX).toString()
        val context: Context = activity!!
        mLabelBox = EditText(context)
        mLabelBox!!.setOnEditorActionListener(ImeDoneListener())
        mLabelBox!!.setSingleLine()
        mLabelBox!!.setInputType(InputType.TYPE_CLASS_NUMBER)
        mLabelBox!!.setText(index)
        // Selecting all lets the first keystroke replace the prefilled number.
        mLabelBox!!.selectAll()
        val dialog = AlertDialog.Builder(context)
                .setView(mLabelBox)
                .setPositiveButton(R.string.set, OkListener())
                .setNegativeButton(R.string.cancel, CancelListener())
                .setMessage(R.string.change_wallpaper_index_message)
                .create()
        dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement IndexChangeListener, or this cast throws
        // ClassCastException.
        indexChangeListener = context as IndexChangeListener
    }

    override fun onDetach() {
        indexChangeListener = null
        super.onDetach()
    }

    private inner class OkListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            setIndex()
            dismiss()
        }
    }

    private fun setIndex() {
        var destIndex = currentIndex

        // If parsing fails, a toast is shown and destIndex keeps currentIndex, so the dialog still
        // reports a value.
        try {
            destIndex = mLabelBox!!.text.toString().toInt()
        } catch (e: NumberFormatException) {
            Toast.makeText(activity, getString(R.string.error_message_wrong_number), Toast.LENGTH_SHORT).show()
        } catch (e: Throwable) {
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        }
        // Only the upper bound is capped; small or negative numbers pass unchanged.
        if (destIndex > max) destIndex = max

        if (indexChangeListener != null) {
            // The value is lowered by one before it reaches the listener. For example, typing 7
            // with max 5 caps to 5, and the listener receives 4.
            destIndex--
            indexChangeListener!!.onIndexChanged(destIndex)
        }
    }

    private inner class CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dismiss()
        }
    }

    companion object {
        private const val MAX = "max"
        private const val CURRENT_INDEX = "current_index"
        fun newInstance(currentIndex: Int, max: Int): LabelDialogFragment {
            val args = Bundle()
            args.putInt(CURRENT_INDEX, currentIndex)
            args.putInt(MAX, max)
            val fragment = LabelDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
