/*
 * Shows the intro pane for applying as a host, and its apply button opens
 * AnchorUploadPhotoFragment on the main navigation stack. A "guide" flag is read from the fragment
 * arguments when the fragment attaches. The flag is passed on unchanged to the upload page in a
 * new Bundle, so the caller must set the arguments before the fragment attaches.
 */
package com.zentafen.date.welo.presentation.profile.anchor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.rentavik.architecture.core.base.navigation.NavigationFragment

class AnchorApplyFragment : InjectionFragment() {

    /**
     * Defaults to false and stays false when the arguments are missing or cannot be read.
     */
    private var guide: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        readArguments()
    }

    private fun readArguments() {
        // requireArguments throws when no arguments were set; the empty catch swallows that, so
        // guide keeps its default.
        try {
            guide = requireArguments().getBoolean("guide", false)
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_anchor_apply, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        tvTitle.text = resources.getString(R.string.key_applyhost_title_BecomeWeloHost)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            closePane()
        }

        requireView().findViewById<TextView>(R.id.tv_apply).setOnClickListener {
            // A fresh Bundle is built on each tap, so the upload page gets only the guide flag.
            val bundle = Bundle()
            bundle.putBoolean("guide", guide)
            val nav = navigator
            try {
                // open the upload page only if it is not there yet
                if (!nav.containsFragment(AnchorUploadPhotoFragment::class.java.simpleName, nav.mainNavigationController)) {
                    val fragment: NavigationFragment = AnchorUploadPhotoFragment()
                    fragment.arguments = bundle
                    // Before the push, the new page gets the main key event dispatcher as its
                    // resume callback and the main navigation controller as its panel close
                    // listener.
                    fragment.setResumeCallback(nav.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(nav.mainNavigationController)
                    // Pushed with both flags false; any exception from the lookup or the push is
                    // swallowed, so a failed tap does nothing visible.
                    nav.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
