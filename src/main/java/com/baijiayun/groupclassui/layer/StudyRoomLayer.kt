/*
 * Places speaking-user video windows either in one centred row (board layout) or in a grid of
 * maxSpeakers seats (gallery layout), depending on studyRoomMode. It reuses SeatLayer state:
 * mSpeakVideos, hasPlaceHolder and maxSpeakers. onMeasure and onLayout both walk the children by
 * index, with an optional placeholder at child 0, so children must follow the order of
 * mSpeakVideos values. Adding or removing videos pushes true or false on the NoteSelfActive
 * subject. When the current user fails to grab a seat, a note dialog appears instead of the
 * parent's handling.
 */
package com.baijiayun.groupclassui.layer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.container.VideoContainerListener
import com.baijiayun.groupclassui.dialog.NoteDialog
import com.baijiayun.groupclassui.dialog.QRcodeDialog
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.util.LayoutUtils
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel
import kotlin.math.ceil

class StudyRoomLayer : SeatLayer {

    var lisenter: VideoContainerListener? = null

    private var noteDialog: NoteDialog? = null

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, set: AttributeSet?) : super(ctx, set)

    constructor(ctx: Context, set: AttributeSet?, defStyleAttr: Int) : super(ctx, set, defStyleAttr)

    /**
     * Returns true when any entry in mSpeakList is a teacher. A null or empty list gives false.
     */
    private fun hasTeacherSpeaker(): Boolean {
        if (mSpeakList.isNullOrEmpty()) {
            return false
        }
        var has = false
        mSpeakList.forEach {
            if (it.user.type == LPConstants.LPUserType.Teacher) {
                has = true
            }
        }
        return has
    }

    /**
     * The placeholder is added only once both router and mLiveRoom are set; earlier calls do
     * nothing.
     */
    override fun addEmptyView() {
        // after we join the room
        if (router != null && mLiveRoom != null) {
            super.addEmptyView()
        }
    }

    override fun addVideo(userId: IMediaModel, addToLastPosition: Boolean) {
        super.addVideo(userId, addToLastPosition)
        // After the parent adds the video, emits true when the new video is the current user's
        // (matched by number) or when the seats are now full.
        if (TextUtils.equals(userId.user.number, mLiveRoom.currentUser.number) ||
            mSpeakVideos.size >= maxSpeakers
        ) {
            router!!.getSubjectByKey<Boolean>(EventKey.NoteSelfActive).onNext(true)
        }
    }

    override fun autoOnStage(): Boolean {
        return false
    }

    override fun handsAutoAttachAudio(): Boolean {
        // Hand-raised users get audio attached automatically in every mode except SelfStudy.
        return router.liveRoom.studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.SelfStudy
    }

    override fun isBoardLayout(): Boolean {
        return !studyRoomMode.isGalleryLayout()
    }

    override fun onActiveUserDeny(lpResRoomUserInModel: LPResRoomUserInModel) {
        // Denials for other users go to the parent. For the current user, any visible note dialog
        // is dismissed and replaced by a one-button grab-seat-failure notice, but only when the
        // context is a FragmentActivity.
        if (router.liveRoom.currentUser.userId != lpResRoomUserInModel.user.userId) {
            super.onActiveUserDeny(lpResRoomUserInModel)
            return
        }
        (context as? FragmentActivity)?.apply activity@{
            noteDialog?.takeIf { it.isAdded }?.apply {
                this.dismissAllowingStateLoss()
            }
            noteDialog = NoteDialog().apply {
                this.mainText = this@activity.getString(R.string.bjysc_study_room_grab_seat_fail_main_tip)
                this.assistantText = this@activity.getString(R.string.bjysc_study_room_grab_seat_fail_assistant_tip)
                this.hideCheckBox = true
                this.hideNegativeButton = true
            }
            noteDialog?.show(supportFragmentManager, QRcodeDialog::class.java.simpleName)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the note dialog so it does not outlive this layer.
        noteDialog?.dismiss()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The placeholder, when present, is child 0 and shifts each video's child index by one.
        val emptyPlaceHolder = if (hasPlaceHolder) 1 else 0

        // Counts visible row slots: the placeholder plus every video except hidden ones. A video
        // is hidden when all of these hold: disableOtherStudentVideo is on, the owner is neither
        // teacher nor assistant, the video is not local, the current user is not teacher or
        // assistant, and the layout is board. Example: a placeholder and three videos, one hidden,
        // give videoRank 3.
        var videoRank = emptyPlaceHolder
        mSpeakVideos.values.toTypedArray().forEach {
            if (disableOtherStudentVideo && (it.mediaModel.user.type != LPConstants.LPUserType.Teacher &&
                        it.mediaModel.user.type != LPConstants.LPUserType.Assistant
                        ) && !it.videoWindow.isLocalVideo && !router!!.liveRoom.isTeacherOrAssistant && isBoardLayout()
            ) {
                // hidden video of another student, not counted
            } else {
                videoRank++
            }
        }

        val total = mSpeakVideos.size + emptyPlaceHolder
        var videoCount = 0
        for (i in 0 until total) {
            val child = getChildAt(i)!!
            // rank counts only the children actually placed, so hidden videos leave no gap in the
            // row.
            var rank = videoCount
            var boardLayout: Boolean

            if (!studyRoomMode.isGalleryLayout()) {
                boardLayout = if (hasPlaceHolder && i == 0) {
                    false
                } else {
                    val videoWindow = mSpeakVideos.values.toTypedArray()[i - emptyPlaceHolder]
                    if (disableOtherStudentVideo && (videoWindow.mediaModel.user.type != LPConstants.LPUserType.Teacher &&
                                videoWindow.mediaModel.user.type != LPConstants.LPUserType.Assistant
                                ) && !videoWindow.videoWindow.isLocalVideo && !router!!.liveRoom.isTeacherOrAssistant
                    ) {
                        true
                    } else {
                        false
                    }
                }

                if (boardLayout) {
                    // Hidden videos get zero-size bounds rather than being removed.
                    child.layout(0, 0, 0, 0)
                    continue
                }
                // Centres the row of videoRank slots. Example: width 1000, child width 200 and
                // videoRank 3 put the slots at left 200, 400 and 600.
                val left = (measuredWidth - child.measuredWidth * videoRank) / 2 + child.measuredWidth * rank
                val right = left + child.measuredWidth
                val top = 0
                val bottom = b - t

                child.layout(left, top, right, bottom)

                videoCount++
            } else {
                // Gallery grid with rows of maxPerLine and row height measuredHeight /
                // ceil(maxSpeakers / maxPerLine). A partial last row is centred. One pixel is cut
                // from the bottom of every row except the last, and from the right of every cell
                // except a row's last column. Example with maxPerLine 3, maxSpeakers 5 and a
                // 900×600 view: i=4 gives left 150+300=450, right 749, top 300, bottom 600.
                val maxPerLine = LayoutUtils.getMaxNumPerLine(maxSpeakers)
                val top = i / maxPerLine * (measuredHeight / ceil(maxSpeakers.toDouble() / maxPerLine)).toInt()
                val bottom = top + (measuredHeight / ceil(maxSpeakers.toDouble() / maxPerLine)).toInt() - (if ((i / maxPerLine + 1) * maxPerLine >= maxSpeakers) 0 else 1)
                val left = (maxPerLine - (maxSpeakers - i / maxPerLine * maxPerLine).coerceAtMost(maxPerLine)) * (measuredWidth / maxPerLine) / 2 + (i - i / maxPerLine * maxPerLine) * (measuredWidth / maxPerLine)
                val right = left + measuredWidth / maxPerLine - (if ((i + 1) / maxPerLine != i / maxPerLine) 0 else 1)

                child.layout(left, top, right, bottom)
            }
        }

        // Every layout pass emits 0 on RepositionVideoMenu.
        router.getSubjectByKey<Int>(EventKey.RepositionVideoMenu).onNext(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
        var totalHeight = MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(totalWidth, totalHeight)

        // Until maxSpeakers is positive, only this view's own size is set.
        if (maxSpeakers <= 0) return
        var haveChilds = mSpeakVideos.size

        val width: Int

        if (!studyRoomMode.isGalleryLayout()) {

            var showNumPerPage: Int // 展示视频个数
            var aspect: Float // 根据此宽高比显示画面
            val videoResolutionMin = LPConstants.LPResolutionType._720.resolutionHeight

            var resolutionHeight = videoResolutionMin
            // A configured small-course resolution replaces the 720 default when choosing the
            // aspect ratio.
            if (mLiveRoom.partnerConfig.smallCourseResolution != null) {
                resolutionHeight = mLiveRoom.partnerConfig.smallCourseResolution.height
            }

            // Layout      aspect      showNum
            // 16:9  16:9    6
            // 4:3   4:3     7

            if (resolutionHeight >= 720) {
                aspect = 16F / 9F
                showNumPerPage = 6
            } else {
                aspect = 4F / 3F
                showNumPerPage = 7
            }
            // 判断是否有空位占位
            if (hasPlaceHolder) {
                haveChilds += 1
            }
            // While the slots fit within showNumPerPage, each child is height×aspect wide (height
            // 180 at 16:9 gives 320). Otherwise the width is split evenly (1400 across 7 slots
            // gives 200).
            if (haveChilds <= showNumPerPage) {
                width = (totalHeight * aspect).toInt()
            } else {
                width = totalWidth / haveChilds
            }
        } else {
            // Gallery cells are sized per grid cell; totalHeight is reused as the cell height.
            width = totalWidth / LayoutUtils.getMaxNumPerLine(maxSpeakers)
            totalHeight = totalHeight / LayoutUtils.getLineCount(maxSpeakers)
        }

        val childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
        // In board mode haveChilds includes the placeholder; in gallery mode it counts only the
        // videos.
        for (i in 0 until haveChilds) {
            val child: View = getChildAt(i)
            child.measure(childWidthSpec, childHeightSpec)
        }
    }

    override fun removeVideo(user: IMediaModel) {
        super.removeVideo(user)
        // Emits false only when seats are free and the current user's id is not a key in
        // mSpeakVideos. This checks by userId, while addVideo matches by number.
        if (mSpeakVideos.size < maxSpeakers && !mSpeakVideos.containsKey(mLiveRoom.currentUser.userId)) {
            router!!.getSubjectByKey<Boolean>(EventKey.NoteSelfActive).onNext(false)
        }
    }

    override fun showTeacherPlaceholder(): Boolean {
        // The teacher placeholder is shown only in Tutor mode, and only if the parent also allows
        // it.
        return super.showTeacherPlaceholder() && router!!.liveRoom.studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.Tutor
    }

    /**
     * Gallery mode drops the placeholder. Board mode adds one only when no teacher is speaking.
     * The parent's layout mode is then set to board for any non-gallery mode.
     */
    fun switchStudyRoomMode(roomMode: LPConstants.StudyRoomMode) {
        this.studyRoomMode = roomMode
        if (roomMode.isGalleryLayout()) {
            removeEmptyView()
        } else {
            if (!hasTeacherSpeaker()) {
                addEmptyView()
            }
        }
        switchLayoutMode(!roomMode.isGalleryLayout())
    }

}
