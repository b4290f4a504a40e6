package com.baijiayun.liveuibase.widgets.setting.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.SeekBar

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.widgets.SettingSwitch
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

class SettingBeautyFragment : BaseSettingFragment() {
    private var beautySwitch: SettingSwitch? = null
    private var beautyIcon: AppCompatImageView? = null
    private var whitenessIcon: AppCompatImageView? = null
    private var beautySeekbar: AppCompatSeekBar? = null
    private var whitenessSeekbar: AppCompatSeekBar? = null

    private var lastBeautyLevel = 0.5f
    private var lastWhitenessLevel = 0.5f
    private var isInit = true
    private var isBeautySwitchCheck = false

    override fun getLayoutId() = R.layout.bjy_base_layout_setting_beauty

    override fun init(savedInstanceState: Bundle?) {
        initBeautyContainer()
    }

    override fun dispose() {
    }

    private fun initBeautyContainer() {
        `$`.clearRefCache()
        context?.run ctx@{
            beautySwitch = `$`.id(R.id.bjy_base_setting_beauty_switch).view() as SettingSwitch?
            beautyIcon = `$`.id(R.id.bjy_base_setting_beauty_icon).view() as AppCompatImageView?
            beautyIcon?.run {
                setImageDrawable(
                    StateListDrawableBuilder()
                        .normal(
                            AppCompatResources.getDrawable(
                                this@ctx,
                                R.drawable.bjy_base_vector_beauty_off
                            )!!
                        )
                        .selected(
                            AppCompatResources.getDrawable(
                                this@ctx,
                                R.drawable.bjy_base_vector_beauty_on
                            )
                        )
                        .build()
                )
            }

            whitenessIcon = `$`.id(R.id.bjy_base_setting_whiteness_icon).view() as AppCompatImageView?
            whitenessIcon?.run {
                setImageDrawable(
                    StateListDrawableBuilder()
                        .normal(
                            AppCompatResources.getDrawable(
                                this@ctx,
                                R.drawable.bjy_base_vector_whiteness_off
                            )!!
                        )
                        .selected(
                            AppCompatResources.getDrawable(
                                this@ctx,
                                R.drawable.bjy_base_vector_whiteness_on
                            )
                        )
                        .build()
                )
            }

            beautySeekbar = `$`.id(R.id.bjy_base_setting_beauty_seekbar).view() as AppCompatSeekBar?
            beautySeekbar?.run {
                this.thumb =
                    AppCompatResources.getDrawable(this@ctx, R.drawable.bjy_base_seekbar_thumb)
                this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        lastBeautyLevel = (seekBar.progress * 1.0f) / seekBar.max
                        setBeautyLevel(lastBeautyLevel)
                    }
                })
            }

            whitenessSeekbar = `$`.id(R.id.bjy_base_setting_whiteness_seekbar).view() as AppCompatSeekBar?
            whitenessSeekbar?.run {
                this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        lastWhitenessLevel = (seekBar.progress * 1.0f) / seekBar.max
                        setWhitenessLevel(lastWhitenessLevel)
                    }
                })
            }

            if (isVideoAttached) {
                var isEnableBeauty = false
                if (isInit) {
                    isEnableBeauty = enableBeauty()
                    isBeautySwitchCheck = isEnableBeauty
                }
                if (isBeautySwitchCheck) {
                    beautySwitch?.isChecked = true
                    updateBeautyStatus(true)
                    if (isInit && isEnableBeauty) {
                        beautySeekbar?.progress = (lastBeautyLevel * 100).toInt()
                        setBeautyLevel(lastBeautyLevel)
                        whitenessSeekbar?.progress = (lastWhitenessLevel * 100).toInt()
                        setWhitenessLevel(lastWhitenessLevel)
                    } else {
                        beautySeekbar?.progress = (getBeautyLevel() * 100).toInt()
                        whitenessSeekbar?.progress = (getWhitenessLevel() * 100).toInt()
                    }
                } else {
                    beautySwitch?.isChecked = false
                    updateBeautyStatus(false)
                }
                isInit = false
            } else {
                beautySwitch?.isChecked = false
                beautySwitch?.isEnabled = false
                updateBeautyStatus(false)
            }

            beautySwitch?.setOnCheckedChangeListener(MultiSwitchCompat.OnCheckedChangeListener { _, position ->
                if (position == 0) {
                    beautySeekbar?.progress = (lastBeautyLevel * 100).toInt()
                    setBeautyLevel(lastBeautyLevel)
                    whitenessSeekbar?.progress = (lastWhitenessLevel * 100).toInt()
                    setWhitenessLevel(lastWhitenessLevel)
                } else {
                    beautySeekbar?.progress = 0
                    whitenessSeekbar?.progress = 0
                    setBeautyLevel(0f)
                    setWhitenessLevel(0f)
                }
                updateBeautyStatus(position == 0)
                isBeautySwitchCheck = position == 0
            })
        }
    }

    private fun updateBeautyStatus(isOn: Boolean) {
        whitenessIcon!!.isSelected = isOn
        beautyIcon!!.isSelected = isOn

        beautySeekbar!!.isEnabled = isOn
        whitenessSeekbar!!.isEnabled = isOn
        context?.run {
            if (isOn) {
                beautySeekbar!!.thumb =
                    AppCompatResources.getDrawable(this@run, R.drawable.bjy_base_seekbar_thumb)
                whitenessSeekbar!!.thumb =
                    AppCompatResources.getDrawable(this@run, R.drawable.bjy_base_seekbar_thumb)
            } else {
                beautySeekbar!!.thumb = ColorDrawable(Color.TRANSPARENT)
                whitenessSeekbar!!.thumb = ColorDrawable(Color.TRANSPARENT)
            }
        }
    }
}
