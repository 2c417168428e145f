/*
 * Inflates its layout and, once the host activity is created, obtains a view model scoped to this
 * fragment.
 */
package com.zentafen.date.welo.presentation.square

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment

class SquareSub1NextFragment : InjectionFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_square_sub1_next, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) keys the model to this fragment, so the same instance
        // survives configuration changes but is cleared when the fragment is finally removed.
        val viewModel = ViewModelProviders.of(this)[SquareSub1NextViewModel::class.java]
        // TODO: Use the ViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
