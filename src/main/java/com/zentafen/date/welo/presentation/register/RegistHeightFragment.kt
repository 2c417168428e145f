/*
 * Lets the user pick a height in feet and inches from a wheel during registration and stores it as
 * a total-inch value in WeloUserinfoDB. The companion builds one sorted inch-to-label table, and
 * both the wheel and formatHeight read from it. The fragment's height field starts from the stored
 * value and follows the wheel selection. The Next button, the back icon and the back key each
 * write it back to the store.
 */
package com.zentafen.date.welo.presentation.register

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import timber.log.Timber
import java.util.SortedMap

class RegistHeightFragment : InjectionFragment() {

    companion object HeightMapHelper {
        // 英尺/英寸 转换 CM
        val heightMap: SortedMap<Int, String> by lazy {
            val map = sortedMapOf<Int, String>()
            for (foot in 5..7) {
                for (inch in 0..11) {
                    // These two guards keep the range at 5'1" to 7'7", so the table holds keys 61
                    // through 91, which is 31 entries.
                    if (foot == 5 && inch < 1) {
                        continue
                    }

                    if (foot == 7 && inch > 7) {
                        break
                    }

                    val key = foot * 12 + inch
                    map[key] = "$foot'$inch" + "(${(key * 2.54).toInt()} cm)"
                }
            }
            map
        }

        /**
         * Drops the centimetre part of the label, so 61 gives "5'1 inches", and an inch value
         * outside the table gives an empty string.
         */
        fun formatHeight(height: Int): String {
            val formatString = heightMap[height]


            if (formatString != null) {
                return formatString.substring(0, formatString.indexOf("(")) + " inches"
            }

            return ""
        }

    }


    /**
     * Read once when the fragment is created, then overwritten by wheel selections until one of
     * the handlers writes it back.
     */
    private var height = WeloUserinfoDB.create().userHeight

    private fun setupHeightWheel() {
        requireView().findViewById<WheelView>(R.id.wheelview).setCyclic(false)
        // 设置数据
        val strList = ArrayList<String>()//加入数据
        // Sorted-map values follow key order, so list index i is the label for key 61 + i.
        strList.addAll(heightMap.values)
        requireView().findViewById<WheelView>(R.id.wheelview).adapter =
            ArrayWheelAdapter<String>(strList)//设置显示数据
        requireView().findViewById<WheelView>(R.id.wheelview).setTextBoldCenter(true)
        requireView().findViewById<WheelView>(R.id.wheelview).setDividerType(WheelView.DividerType.FILL)
        requireView().findViewById<WheelView>(R.id.wheelview).setItemsVisibleCount(5)

        // The default position depends on the stored gender: index 8 is key 69 and index 2 is key
        // 63.
        if (WeloUserinfoDB.create().gender == 1) {
            requireView().findViewById<WheelView>(R.id.wheelview).currentItem = 8
        } else {
            requireView().findViewById<WheelView>(R.id.wheelview).currentItem = 2
        }

        // A stored height that is in the table overrides the default position.
        if (heightMap.containsKey(height)) {
            val indexOf = strList.indexOf(heightMap[height])
            requireView().findViewById<WheelView>(R.id.wheelview).currentItem = indexOf
        } else {
            // Otherwise the field is set to the key of the default item, so an out-of-range stored
            // value is replaced by that default.
            heightMap.entries.forEach {
                if (it.value == (strList[requireView().findViewById<WheelView>(R.id.wheelview).currentItem])) {
                    height = it.key
                }
            }
        }



        // 设置监听
        requireView().findViewById<WheelView>(R.id.wheelview)
            .setOnItemSelectedListener({ index ->
                heightMap.entries.forEach {
                    // Maps the selected label back to its inch key by searching the values.
                    if (it.value == strList[index]) {
                        height = it.key
                    }
                }
                Timber.d("formatHeight: ${this.height}  ${strList[index]}")
            })

        // 下一步
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Saves the height before moving on, so the next screen sees the selection.
            WeloUserinfoDB.create().userHeight = height
            navigator.openPhotoSetting()
        }

        // 返回
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            WeloUserinfoDB.create().userHeight = height
            navigateBack()
        }

    }

    /**
     * Only the back key saves the height, and the result still comes from the base handler.
     */
    override fun handleBackKey(keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WeloUserinfoDB.create().userHeight = height
        }

        return super.handleBackKey(keyCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_regist_height, container, false)!!
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeightWheel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
