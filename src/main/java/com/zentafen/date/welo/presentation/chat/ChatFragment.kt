/*
 * Shows the chat screen by inflating the fragment_chat layout, and empties its view cache map each
 * time the view is destroyed.
 */
package com.zentafen.date.welo.presentation.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zentafen.date.welo.R
import java.util.HashMap

class ChatFragment : Fragment() {
    companion object {}
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot leaves attaching the view to the fragment; container only
        // supplies layout parameters.
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }



    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<Any, Any>? = null


    fun clearViewCache() {
        viewCache?.clear()
    }
}
