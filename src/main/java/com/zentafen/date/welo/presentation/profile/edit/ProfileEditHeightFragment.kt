/*
 * Lets the user pick a height from a non-cyclic wheel of labels and hands the chosen value, in
 * inches, to the shared ProfileEditViewModel. onViewCreated builds the wheel from heightMap and
 * preselects either the stored height or a default row. A selection listener then keeps
 * selectedHeight in step with the wheel. The value is written back through updateWeight only when
 * the view is destroyed, so leaving the pane is what saves it.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.rentavik.architecture.core.util.ArchUtils
import java.util.SortedMap
import kotlinx.android.synthetic.main.fragment_profile_edit_height.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class ProfileEditHeightFragment : InjectionFragment() {

    private val editViewModel: ProfileEditViewModel by sharedViewModel()
    /**
     * Height in inches as a heightMap key. setupHeightWheel always replaces the -1 with a key: the
     * stored height, or 73 from the default row.
     */
    private var selectedHeight = -1


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_edit_height, container, false)!!
    }


    private fun setupHeightWheel() {

        tv_title.text = resources.getString(R.string.key_height_text_height)

        iv_back.setOnClickListener {
            closePane()
        }

        // Missing user info or height falls back to -1, which is not a key and so takes the
        // default branch below.
        selectedHeight = editViewModel.getUserInfoLiveData().value?.height ?: -1
        // Values come out in ascending key order, so row i holds key 61 + i: row 0 is 5'1 and row
        // 30 is 7'7.
        val heightList = arrayListOf<String>().apply {
            addAll(heightMap.values)
        }

        wheelview.setCyclic(false)
        wheelview.setAdapter(ArrayWheelAdapter(heightList))
        wheelview.setTextBoldCenter(true)
        wheelview.setDividerType(WheelView.DividerType.FILL)
        wheelview.setItemsVisibleCount(5)
        // Default row 12 is key 73, labelled 6'1(185 cm) because 73 × 2.54 = 185.42 truncates to
        // 185.
        wheelview.setCurrentItem(12)

        when {
            heightMap.containsKey(selectedHeight) -> {
                // Each label is unique, so matching the label finds the row of the stored key.
                val selectedIndex = heightList.indexOfFirst { it == heightMap[selectedHeight] }
                wheelview.setCurrentItem(selectedIndex)
            }

            else -> {
                // No stored height: take the one shown at the default wheel position
                for ((index, value) in heightMap) {
                    if (value == heightList[wheelview.getCurrentItem()]) {
                        selectedHeight = index
                    }
                }
            }
        }
        wheelview.setOnItemSelectedListener {
            // Maps the selected row back to its key through its label; for example, row 0 gives
            // 61.
            for ((index, value) in heightMap) {
                if (value == heightList[it]) {
                    selectedHeight = index
                }
            }
            Timber.d("formatHeight: $selectedHeight  ${heightList[it]}" + ArchUtils.AppUtils.getAppUtils().getCrtMillsLog(null))
        }


    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeightWheel()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Saving happens here, after the view is torn down, with whatever selectedHeight last
        // held.
        editViewModel.updateWeight(selectedHeight)
    }


    companion object {

        // Height in inches -> label in feet'inches and centimetres, from 5'1 to 7'7
        val heightMap: SortedMap<Int, String> by lazy {
            sortedMapOf<Int, String>().apply {
                loop@ for (feet in 5..7) {
                    for (inch in 0..11) {
                        // The 5-foot range starts at 1 inch, and break@loop ends both loops after
                        // 7'7, so nothing beyond key 91 is added.
                        if (feet == 5 && inch < 1) {
                            continue
                        } else if (feet == 7 && inch > 7) {
                            break@loop
                        }
                        put(feet * 12 + inch, "$feet'$inch(${((feet * 12 + inch) * 2.54).toInt()} cm)")
                    }
                }
            }
        }
    }
}
