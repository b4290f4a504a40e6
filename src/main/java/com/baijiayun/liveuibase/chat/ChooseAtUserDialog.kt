/*
 * Bottom dialog that lists chat users so one can be picked for an @ mention. A ChatUsersPresenter
 * loads users page by page, and the adapter built on that same presenter shows them;
 * notifyDataChanged refreshes the whole list. Scrolling near the end asks for the next page, and
 * the search field asks the presenter to filter by name. Tapping a user writes it to the router's
 * chooseAtUser value and closes the dialog. The window height depends on the router's isLiveEE
 * flag.
 */
package com.baijiayun.liveuibase.chat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.privatechat.ChatUserAdapter
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersContract
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersPresenter
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentChooseAtuserBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.utils.screenHeight
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

/**
 * @类描述：选择聊天@的人
 */
class ChooseAtUserDialog : BaseDialogFragment(), ChatUsersContract.View {

    private val binding by lazy { BjyBaseFragmentChooseAtuserBinding.bind(contentView) }
    /**
     * setWindowParams reads presenter.router, which is only assigned by setRouter in
     * onViewCreated.
     */
    private val presenter by lazy { ChatUsersPresenter(this, true) }
    private val adapter by lazy { ChatUserAdapter(context, presenter) }
    /**
     * Both counters are refreshed on each scroll-state change and compared against
     * visibleThreshold.
     */
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    private val visibleThreshold = 5

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_choose_atuser
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the dialog is not attached to a LiveRoomBaseActivity.
        val activity = (getActivity() as LiveRoomBaseActivity?)!!
        val routerListener = activity.routerViewModel
        // The custom title and close button only appear in the EE layout; the base title bar is
        // hidden in every case.
        if (routerListener.isLiveEE) {
            binding.titleContainer.visibility = View.VISIBLE
            binding.dialogTitleTv.setText(R.string.bjy_base_choose_you_want_at)
            binding.dialogCloseContainer.setOnClickListener { dismissAllowingStateLoss() }
        }
        hideTitleBar() //藏头部标题
        // The router is handed to the presenter before the first page load and before subscribe.
        presenter.setRouter(routerListener)
        presenter.loadMore()
        setPresenter(presenter)
        presenter.subscribe()
        // dismissAllowingStateLoss closes the dialog even if the host's state has already been
        // saved, without throwing.
        adapter.setItemClickListener { _, user, _ ->
            routerListener.chooseAtUser.value = user
            dismissAllowingStateLoss()
        }
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(activity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // With 20 items and the last visible position at 15, 20 <= 15+5 loads more; at 14,
                // 20 <= 19 does not. The isLoading check stops a second request while one is still
                // running.
                if (!presenter.isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    presenter.loadMore()
                }
            }
        })
        // Gives the search box a rounded, tinted background.
        binding.userSearchContainer.background = DrawableBuilder()
            .solidColor(ContextCompat.getColor(view.context, R.color.base_main_color_layer_10))
            .cornerRadius(view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build()
        // Clearing the text also hides this icon through the TextWatcher below.
        binding.closeIv.setOnClickListener { binding.userSearchEt.setText("") }
        // Searching only runs on the IME search action, and the keyboard is then hidden. Returning
        // false leaves the event unconsumed.
        binding.userSearchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.searchByName(binding.userSearchEt.text.toString())
                val inputMethodManager =
                    getActivity()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (inputMethodManager.isActive) {
                    inputMethodManager.hideSoftInputFromWindow(binding.userSearchEt.windowToken, 0)
                }
            }
            false
        }
        binding.userSearchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon shows only while the field has text.
                binding.closeIv.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        // In EE the height is the screen height minus bjy_base_ee_main_video_height; otherwise it
        // is a fixed 228dp. In both cases the window is full width and anchored to the bottom.
        if (presenter.router.isLiveEE) {
            windowParams.height = context!!.screenHeight - context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_ee_main_video_height)
        } else {
            windowParams.height = 228F.dp.toInt()
        }
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
        windowParams.windowAnimations = R.style.BJYBaseSendMsgDialogAnim
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
    }

    /**
     * Forwards to the base class so it keeps the presenter.
     */
    override fun setPresenter(o: ChatUsersContract.Presenter) {
        super.setBasePresenter(o)
    }

    /**
     * Both private-chat callbacks from the contract do nothing in this dialog.
     */
    override fun privateChatUserChanged(isEnable: Boolean) {
    }

    override fun showPrivateChatLabel(label: String?) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
