/*
 * Shows a list of students in one of two modes, picked by isSelectPage. In the full list, tapping
 * a row's icon flips that user's flag in selectMap. In the selected list, tapping a row removes
 * it. Every tap is reported through OnSelectListener so an owner can mirror it in a second
 * adapter. The overloads of notifyItemChanged, notifyItemInserted and notifyItemRemoved that take
 * users are the entry points for that mirroring; each edits studentList or selectMap before firing
 * the matching RecyclerView notification.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.groupclassui.R
import com.baijiayun.livecore.models.imodels.IUserModel

class SbbStudentAdapter(
    val studentList: MutableList<IUserModel>,
    val isSelectPage: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_USER: Int = 0
        private const val VIEW_TYPE_LOADING: Int = 1
    }

    var onSelectListener: OnSelectListener? = null

    /**
     * Selection flag per user, where a missing key counts as unselected; setData keeps users that
     * left as false entries rather than removing them.
     */
    private val selectMap = HashMap<IUserModel, Boolean>()
    var isLoading: Boolean = false

    /**
     * On the selected list this drops every row; on the full list it keeps the rows but forgets
     * all selections, so every icon redraws unselected.
     */
    fun clear() {
        if (isSelectPage) {
            studentList.clear()
        } else {
            selectMap.clear()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return studentList.size
    }

    // While loading, the last row is shown as a progress indicator
    override fun getItemViewType(position: Int): Int =
        if (isLoading && position == itemCount - 1) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_USER
        }

    /**
     * Finds the first user equal to userModel, marks it unselected and redraws only that row; if
     * the user is absent, nothing happens.
     */
    fun notifyItemChanged(userModel: IUserModel) {
        for ((index, user) in studentList.withIndex()) {
            if (user == userModel) {
                selectMap[user] = false
                notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * The user is appended, so the inserted position is the new size minus one: 3 rows become 4
     * and position 3 is notified.
     */
    fun notifyItemInserted(userModel: IUserModel) {
        studentList.add(userModel)
        notifyItemInserted(itemCount - 1)
    }

    fun notifyItemRemoved(userModel: IUserModel) {
        // The index is taken before removal because the notification needs the old position; an
        // absent user returns early, so no notification is sent for -1.
        val index = studentList.indexOf(userModel)
        if (index == -1) {
            return
        }
        studentList.remove(userModel)
        selectMap.remove(userModel)
        notifyItemRemoved(index)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SbbStudentViewHolder) {
            val user = studentList[position]
            holder.nameTv.text = user.name
            holder.selectIv.setImageResource(
                if (isSelectPage) {
                    R.drawable.bjy_group_ic_sbb_close
                } else {
                    R.drawable.bjy_group_sel_sbb_student_select
                }
            )
            // A user with no entry in selectMap binds as unselected.
            holder.selectIv.isSelected = selectMap[user] ?: false
            holder.selectIv.setOnClickListener {
                // The flag is flipped before the mode check, so the listener call below receives
                // the new state.
                selectMap[user] = !(selectMap[user] ?: false)
                // On the selected page a click removes the user; otherwise it toggles the selection
                if (isSelectPage) {
                    // The current position is looked up before removal, since earlier rows may
                    // have been removed since the last bind.
                    val index = studentList.indexOf(user)
                    if (index != -1) {
                        studentList.removeAt(index)
                        notifyItemRemoved(index)
                    }
                } else {
                    // Rebinds the row at its bind-time position so the icon picks up the new
                    // selected state.
                    notifyItemChanged(position)
                }
                onSelectListener?.select(user, selectMap[user] ?: false)
            }
            return
        }
        // Any holder that is not a student holder is taken to be the loading holder made for
        // VIEW_TYPE_LOADING.
        val viewHolder: SbbLoadingViewHolder = holder as SbbLoadingViewHolder
        viewHolder.progressBar.isIndeterminate = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEW_TYPE_USER gets the loading layout.
        if (viewType == VIEW_TYPE_USER) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.bjy_group_item_sbb_student, parent, false)
            return SbbStudentViewHolder(view)
        }
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.bjy_group_item_online_user_loadmore, parent, false)
        return SbbLoadingViewHolder(view)
    }

    /**
     * Replaces the rows and then finds users in selectMap that are missing from the new data. For
     * example, with A and B in the map and new data [B, C], A is set to false and unSelect([A]) is
     * sent. unSelect is called even when no user was dropped. Setting values for keys that already
     * exist during forEach does not change the map's structure.
     */
    fun setData(userModels: List<IUserModel>) {
        studentList.clear()
        studentList.addAll(userModels)
        val unSelectList = mutableListOf<IUserModel>()
        selectMap.forEach {
            val key = it.key
            if (!studentList.contains(key)) {
                unSelectList.add(key)
                selectMap[key] = false
            }
        }
        onSelectListener?.unSelect(unSelectList)
        notifyDataSetChanged()
    }

    /**
     * On the selected list, the rows become exactly selectList. On the full list, the given users
     * are marked selected and earlier selections are kept.
     */
    fun setSelectList(selectList: List<IUserModel>) {
        if (isSelectPage) {
            studentList.clear()
            studentList.addAll(selectList)
        } else {
            selectList.forEach {
                selectMap[it] = true
            }
        }
        notifyDataSetChanged()
    }

    /**
     * removeAll drops every entry equal to a given user, and the whole list is refreshed because
     * the removed rows need not be next to each other.
     */
    fun notifyItemRemoved(userModels: List<IUserModel>) {
        userModels.forEach {
            selectMap.remove(it)
        }
        studentList.removeAll(userModels)
        notifyDataSetChanged()
    }

    class SbbStudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.sbb_name_tv)
        val selectIv: ImageView = itemView.findViewById(R.id.sbb_select_iv)
    }

    class SbbLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var progressBar: ProgressBar = itemView.findViewById(R.id.item_online_user_progress)
    }

    /**
     * select carries the tapped user and its flag after the tap; unSelect carries the users that
     * setData dropped.
     */
    interface OnSelectListener {
        fun select(userModel: IUserModel, selected: Boolean)
        fun unSelect(users: List<IUserModel>)
    }
}
