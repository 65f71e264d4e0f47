/*
 * No-internet screen whose retry button reports each tap to the host passed to newInstance.
 */
package com.mad.barts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_no_internet.view.*

class FragmentNoInternet : Fragment() {

    interface Interaction {
        fun onTry()
    }

    private lateinit var interaction: Interaction

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_no_internet, container, false)
        // The tests expect a tap while offline to keep this screen without reloading, and a tap
        // while online to hide it and reload once.
        view.btnTry.setOnClickListener { interaction.onTry() }
        return view
    }

    companion object {
        fun newInstance(interaction: Interaction) = FragmentNoInternet().also { it.interaction = interaction }
    }
}
