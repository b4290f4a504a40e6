/*
 * Builds a student picker inside contentContainer with two lists: online students taken from the
 * live room's online user view model, and the students chosen from them. Two SbbStudentAdapter
 * instances are linked through their OnSelectListener callbacks. A tap on either side updates the
 * other list, refreshes the selected count and hands the selected adapter's own list to
 * selectListener. createView must run first, because it sets up both lateinit adapters used by
 * getSelectUsers and setSelectList. It also opens a subscription that destroy disposes.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SbbStudentSelectView(val iRouter: IRouter, val contentContainer: FrameLayout) {
    private lateinit var studentAdapter: SbbStudentAdapter
    private lateinit var studentSelectAdapter: SbbStudentAdapter

    var selectListener: SelectListener? = null
    private var disposableOfOnlineUser: Disposable? = null

    /**
     * Used only inside the scroll listener, to compare against the last adapter position.
     */
    private var lastVisibleItem: Int = 0
    /**
     * Stops a second page request while one is pending: it is set when loadMoreUser is called and
     * cleared when the online user stream next emits.
     */
    private var isLoading: Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    fun createView() {
        // Removes earlier content so repeated calls do not stack layouts.
        contentContainer.removeAllViews()

        val context = contentContainer.context
        // Inflating with a root attaches the layout to contentContainer and returns the container,
        // so the lookups below search inside it.
        val studentSelectView = LayoutInflater.from(context)
            .inflate(R.layout.bjy_group_layout_sbb_student_select, contentContainer)

        val studentSelectCountTv = studentSelectView.findViewById<TextView>(R.id.sbb_student_select_count_tv)
        val studentCountTv = studentSelectView.findViewById<TextView>(R.id.sbb_student_count_tv)
        val studentRecyclerView = studentSelectView.findViewById<RecyclerView>(R.id.sbb_student_recycler_view)
        val studentSelectRecyclerView = studentSelectView.findViewById<RecyclerView>(R.id.sbb_student_select_recycler_view)
        val noStudentIv = studentSelectView.findViewById<ImageView>(R.id.sbb_no_student_iv)
        val noStudentTv = studentSelectView.findViewById<TextView>(R.id.sbb_no_student_tv)

        // This snapshot seeds the counts and the full list; the adapter gets a copy, so later
        // changes only arrive through setData.
        val studentList = iRouter.liveRoom.onlineUserVM.studentList
        studentSelectCountTv.text = context.getString(R.string.bjy_group_sbb_student_select_count, 0)
        studentCountTv.text = context.getString(R.string.bjy_group_sbb_student_count, studentList.size)

        studentRecyclerView.layoutManager = LinearLayoutWrapManager(context)
        studentSelectRecyclerView.layoutManager = LinearLayoutWrapManager(context)
        studentAdapter = SbbStudentAdapter(studentList.toMutableList(), false)
        studentSelectAdapter = SbbStudentAdapter(mutableListOf(), true)
        studentRecyclerView.adapter = studentAdapter
        studentSelectRecyclerView.adapter = studentSelectAdapter

        // A user selected in the full list is appended to the selected list, and a deselected user
        // is removed; the count then reads the selected adapter's itemCount.
        studentAdapter.onSelectListener = object : SbbStudentAdapter.OnSelectListener {
            override fun select(userModel: IUserModel, selected: Boolean) {
                if (selected) {
                    studentSelectAdapter.notifyItemInserted(userModel)
                } else {
                    studentSelectAdapter.notifyItemRemoved(userModel)
                }
                studentSelectCountTv.text =
                    context.getString(R.string.bjy_group_sbb_student_select_count, studentSelectAdapter.itemCount)
                // Passes the selected adapter's backing list itself, so the receiver sees later
                // edits to it.
                selectListener?.select(studentSelectAdapter.studentList)
            }

            // Users that setData dropped from the full list are also removed from the selected
            // list.
            override fun unSelect(users: List<IUserModel>) {
                studentSelectAdapter.notifyItemRemoved(users)
            }
        }
        // A tap on the selected list has already removed the row there, so this only unchecks the
        // user in the full list; the selected flag is not read.
        studentSelectAdapter.onSelectListener = object : SbbStudentAdapter.OnSelectListener {
            override fun select(userModel: IUserModel, selected: Boolean) {
                studentAdapter.notifyItemChanged(userModel)
                studentSelectCountTv.text =
                    context.getString(R.string.bjy_group_sbb_student_select_count, studentSelectAdapter.itemCount)
                selectListener?.select(studentSelectAdapter.studentList)
            }

            override fun unSelect(users: List<IUserModel>) {
            }
        }

        // Empties the selected list and clears every check in the full list, then reports the now
        // empty selection.
        studentSelectView.findViewById<View>(R.id.sbb_student_clear_iv).setOnClickListener {
            studentSelectAdapter.clear()
            studentAdapter.clear()
            selectListener?.select(studentSelectAdapter.studentList)
        }

        studentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls are checked. For example, with 20 rows, reaching position
                // 19 triggers one loadMoreUser call, and further scrolls do nothing until
                // isLoading is reset.
                if (dy > 0) {
                    val layoutManager: LinearLayoutWrapManager =
                        recyclerView.layoutManager as LinearLayoutWrapManager
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (!isLoading && lastVisibleItem == studentAdapter.itemCount - 1) {
                        isLoading = true
                        iRouter.liveRoom.onlineUserVM.loadMoreUser()
                        studentAdapter.notifyDataSetChanged()
                    }
                }
            }
        })

        // Each emission rebuilds the full list from a fresh copy of the view model's students.
        // setData also unchecks anyone no longer present, and unSelect passes those users on to
        // the selected list.
        disposableOfOnlineUser = iRouter.liveRoom.onlineUserVM.observableOfOnlineUser
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                isLoading = false
                studentAdapter.setData(iRouter.liveRoom.onlineUserVM.studentList.toMutableList())
                if (studentAdapter.studentList.isEmpty()) {
                    noStudentIv.visibility = View.VISIBLE
                    noStudentTv.visibility = View.VISIBLE
                } else {
                    noStudentIv.visibility = View.GONE
                    noStudentTv.visibility = View.GONE
                }
            }

        // Sets the initial empty state from the snapshot; the subscription above updates it later.
        if (studentList.isEmpty()) {
            noStudentIv.visibility = View.VISIBLE
            noStudentTv.visibility = View.VISIBLE
        } else {
            noStudentIv.visibility = View.GONE
            noStudentTv.visibility = View.GONE
        }
    }

    fun destroy() {
        // Disposing stops the stream from updating views that are removed next.
        LPRxUtils.dispose(disposableOfOnlineUser)
        contentContainer.removeAllViews()
    }

    /**
     * Returns the selected adapter's backing list, which keeps changing with later taps; it needs
     * createView to have run first.
     */
    fun getSelectUsers(): List<IUserModel> {
        return studentSelectAdapter.studentList
    }

    /**
     * The selected list becomes selectList, and the same users are marked checked in the full
     * list.
     */
    fun setSelectList(selectList: List<IUserModel>) {
        studentSelectAdapter.setSelectList(selectList)
        studentAdapter.setSelectList(selectList)
    }

    /**
     * Receives the current selected list after each change.
     */
    interface SelectListener {
        fun select(selectList: List<IUserModel>)
    }
}
