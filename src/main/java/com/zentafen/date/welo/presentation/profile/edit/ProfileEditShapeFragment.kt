/*
 * Lets the user pick one shape from a list and passes the choice to the shared edit view model
 * when the view is torn down. The list is built from the view model's shapeOptions, and the stored
 * shape index from the user info sets the first check. Each tap in the adapter moves the single
 * check and records selectedIndex. onDestroyView then passes selectedIndex, which stays -1 if
 * nothing was ever chosen, to updateChildren.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.profile.adapter.ProfileEditShapeAdapter
import com.zentafen.date.welo.presentation.profile.bean.ShapeBean
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils

class ProfileEditShapeFragment : InjectionFragment(){


    private val data = ArrayList<ShapeBean>()
    /**
     * Index into data of the checked option, where -1 means none; this is the value onDestroyView
     * hands to the view model.
     */
    private var selectedIndex = -1



    /**
     * Koin's sharedViewModel takes the instance from the host activity, so the edit state outlives
     * this fragment.
     */
    private val editViewModel: ProfileEditViewModel by sharedViewModel()


    private fun initView() {
        for (i in 0..(editViewModel.shapeOptions.size - 1)) {
            val shape1 = ShapeBean("", editViewModel.shapeOptions.get(i), false)
            data.add(shape1)
        }
        // The stored shape is used directly as a list index, so shape 2 checks the third option; a
        // missing user or shape falls back to -1 and leaves everything unchecked.
        var shape = editViewModel.getUserInfoLiveData().value?.shape ?: -1
        selectedIndex = shape
        if (shape != -1) {
            data.get(shape).isChecked = true
        }



        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_edit_common_shape)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            navigateBack()
        }

        val adapter = ProfileEditShapeAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this@ProfileEditShapeFragment.context)
            this.adapter = adapter
        }
        adapter.setItems(data)
        adapter.setOnShapeClickListener(object : ProfileEditShapeAdapter.OnShapeClickListener {
            override fun onShapeClick(position: Int) {
                // Single-choice rule: only the tapped position stays checked, so tapping 1 clears
                // 0 and 2.
                for (i in 0..(data.size - 1)) {
                    data.get(i).isChecked = position == i
                }
                selectedIndex = position
                adapter.setItems(data)
            }
        })
        // Keep the list clear of the bottom bar when the screen has one
        if(ScreenUtils.navigationBarHeight>0){
            (requireView().findViewById<RecyclerView>(R.id.recycler).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ScreenUtils.dp2px(10f)+ScreenUtils.navigationBarHeight
            requireView().findViewById<RecyclerView>(R.id.recycler).requestLayout()
        }
    }





    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_edit_shape, container, false)!!
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // This runs on every view teardown, including after navigateBack, so the latest selection
        // is written back at that point.
        editViewModel.updateChildren(selectedIndex)
    }

}
