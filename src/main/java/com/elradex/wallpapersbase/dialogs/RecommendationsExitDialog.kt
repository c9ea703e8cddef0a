/*
 * Shows a full-screen exit dialog with up to three recommended-app images, which Glide loads into
 * fixed image views. setExitMessages must be called before the view is created, because
 * onCreateView fills the images only when messages are present. Tapping an image reads the address
 * stored in its tag and opens it with an ACTION_VIEW intent. If nothing can handle that intent, a
 * store web page opens instead. The Exit button and the back key both finish the host activity,
 * while Cancel and Close only dismiss the dialog.
 */
package com.elradex.wallpapersbase.dialogs

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.Target
import com.elradex.wallpapersbase.R
import com.elradex.wallpapersbase.databinding.RecommendationsExitDialogBinding
import com.elradex.wallpapersbase.models.ExitMessage
import androidx.fragment.app.DialogFragment
import timber.log.Timber

class RecommendationsExitDialog : DialogFragment(), View.OnClickListener {

    private var _binding: RecommendationsExitDialogBinding? = null
    private var exitPromptResponse: Array<ExitMessage>? = null
    /**
     * True only when messages were set and the array is not empty.
     */
    private val isReady: Boolean
        get() = exitPromptResponse != null && exitPromptResponse!!.isNotEmpty()

    /**
     * Throws if read before onCreateView has inflated the binding.
     */
    private val binding: RecommendationsExitDialogBinding
        get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = RecommendationsExitDialogBinding.inflate(inflater, container, false)
        isCancelable = true

        binding.btnExit.setOnClickListener { activity?.finish() }
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnClose.setOnClickListener { dismiss() }
        // The images are built once, here; setting messages after the view exists does not rebuild
        // them.
        if (isReady) {
            createExitLayout()
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, once the dialog window exists, to stretch it to full screen and
        // clear its background drawable.
        dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
        dialog?.window?.setBackgroundDrawable(null)
    }

    private fun createExitLayout() {
        // take(3) matches the three image views. With fewer messages, the extra views get no tag
        // or click listener.
        val top3Exits = exitPromptResponse!!.take(3)
        val imageViews = arrayOf(
                binding.ivRecommendedAppOne,
                binding.ivRecommendedAppTwo,
                binding.ivRecommendedAppThree
        )

        var i = 0
        while (i < top3Exits.size) {
            val imageView = imageViews[i]
            // The lambda would capture the var i itself, which is 3 by the time it runs after the
            // loop, so the index is copied per iteration.
            val position = i
            Timber.d("create recommend app $i")
            // The address is stored under the view's own id, which is the key onClick reads it
            // back with.
            imageView.setTag(imageView.id, top3Exits[i].address)
            imageView.setOnClickListener(this)
            // Delayed so the view has been measured before its width is used
            imageView.postDelayed({
                // The fragment may have detached during the 100 ms delay, so activity is checked
                // again.
                val activity = activity
                if (activity != null) {
                    Timber.d("post delayed, imageView width: ${imageView.width} address: " + top3Exits[position].img)
                    // The request size uses the measured view width and keeps the image's original
                    // height.
                    Glide.with(activity)
                            .load(top3Exits[position].img)
                            .transition(DrawableTransitionOptions().crossFade())
                            .override(imageView.width, Target.SIZE_ORIGINAL)
                            .into(imageView)
                }
            }, 100)
            ++i
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            // Back closes the whole activity instead of only the dialog
            override fun onBackPressed() {
                activity?.finish()
            }
        }
    }

    private fun goToMarket(uri: String) {
        val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // NO_HISTORY keeps the opened activity off the back stack, and MULTIPLE_TASK lets it start
        // in a separate task.
        goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // Used when no installed app handles the address; it opens a fixed store page instead.
            startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"))
            )
        }
    }

    override fun onClick(v: View) {
        // Only image views given a tag in createExitLayout register this listener, so the tag is
        // the address string.
        goToMarket(v.getTag(v.id) as String)
    }

    /**
     * Has an effect only if called before the dialog's view is created.
     */
    fun setExitMessages(exitMessages: Array<ExitMessage>) {
        exitPromptResponse = exitMessages
    }

    companion object {
        private const val TAG = "ExitDialog"
    }
}
