/*
 * Wraps an inflated lottery command bubble and a countdown area in a FrameLayout, with setters for
 * their text and visibility. The bubble gets a themed rounded background with a stroke of width 1.
 * Tapping it hands the command text currently shown to the registered callback.
 */
package com.baijiayun.liveuibase.toolbox.lottery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyBaseLotteryCommandBubbleContainerBinding
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

class LotteryCommandBubbleView : FrameLayout {
    private lateinit var binding: BjyBaseLotteryCommandBubbleContainerBinding

    /**
     * When this is null, taps on the bubble do nothing.
     */
    private var bubbleClickListener: ((commandText: String) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every constructor funnels into this one, so inflation and binding happen once per view
     * however it is created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // Inflates with this view as parent and attaches the result, so the binding is made from
        // the inflated root_container rather than from this view.
        View.inflate(context, R.layout.bjy_base_lottery_command_bubble_container, this)

        binding = BjyBaseLotteryCommandBubbleContainerBinding.bind(
            findViewById(R.id.root_container)
        )

        binding.commandBubbleContainer.setOnClickListener {
            // The text is read at tap time, so the callback sees whatever setCommandText last set.
            bubbleClickListener?.invoke(binding.commandTv.text.toString())
        }
        // The fill comes from the theme's brand container color, and the corner radius comes from
        // a shared dimension resource.
        binding.commandBubbleContainer.background = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
            .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .strokeWidth(1)
            .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
            .build()
    }

    fun setBubbleClickListener(bubbleClickListener: ((commandText: String) -> Unit)?) {
        this.bubbleClickListener = bubbleClickListener
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden bubble takes no space in the layout; the
     * countdown setter below does the same.
     */
    fun setBubbleContainerVisible(visible: Boolean) {
        binding.commandBubbleContainer.visibility = if (visible) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun setCommandText(text: String) {
        binding.commandTv.text = text
    }

    fun setCountdownContainerVisible(visible: Boolean) {
        binding.commandCountdownContainer.visibility = if (visible) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun setCountdownText(text: String) {
        binding.commandCountdownTv.text = text
    }
}
