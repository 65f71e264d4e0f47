/*
 * Fragment that shows the loading layout and, once setAutoHide is called, asks its host through
 * Interaction to cancel the loading after 15 seconds. The timer runs on the main thread.
 */
package com.mad.barts

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class DialogLoading : Fragment() {

    interface Interaction {
        fun onCancel()
    }

    /**
     * Only newInstance sets this, so it must have been used before the timer fires.
     */
    private lateinit var interaction: Interaction
    private val handler = Handler(Looper.getMainLooper())
    private val autoHide = Runnable { interaction.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_loading, container, false)

    // hides the loading through onCancel if the page has not finished after AUTO_HIDE_DELAY
    fun setAutoHide() {
        // Removing the pending run first makes each call restart the wait rather than stack. For
        // example, calls at 0 s and at 10 s fire once, at 25 s.
        handler.removeCallbacks(autoHide)
        handler.postDelayed(autoHide, AUTO_HIDE_DELAY)
    }

    companion object {
        const val AUTO_HIDE_DELAY = 15000L

        fun newInstance(interaction: Interaction) = DialogLoading().also { it.interaction = interaction }
    }
}
