/*
 * Wraps one remote media stream in a tile that the speaker-list switching code can move between
 * containers. Construction inflates the item layout, puts a video view inside it, shows the user's
 * name and starts playback at once. Only close stops playback. The status starts as main video and
 * changes only through setSwitchableStatus, while maximising is delegated to the courseware view
 * held in the router's LiveData.
 */
package com.baijiayun.live.ui.mainvideopanel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baijiayun.live.ui.databinding.BjyLayoutItemVideoBinding
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The presenter's camera in the main video panel: a video tile that plays the presenter's stream
 * and shows the presenter's name.
 */
class PresenterVideoItem(context: Context, private val liveRoom: LiveRoom, val media: IMediaModel,
                         private val routerViewModel: RouterViewModel) : Switchable {
    private val binding = BjyLayoutItemVideoBinding.inflate(LayoutInflater.from(context))
    private val videoView = LPVideoView(context).apply {
        setAspectRatio(LPConstants.LPAspectRatio.Fit)
    }
    private var status = SwitchableStatus.MainVideo

    init {
        binding.itemLocalSpeakerAvatarContainer.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // If the media model has no user, the name stays empty.
        binding.itemLocalSpeakerName.text = media.user?.name
        // Playback starts in the constructor, so creating an item already drives the player even
        // if its view is never shown.
        liveRoom.player.playVideo(media.mediaId, videoView)
    }

    /**
     * Stops playing the presenter's stream.
     */
    fun close() {
        // Stops the same mediaId that playVideo started; the view stays where it is.
        liveRoom.player.playAVClose(media.mediaId)
    }

    override fun getView(): View = binding.root

    override fun isPlaceholderItem(): Boolean = false

    override fun getSwitchableType(): SwitchableType = SwitchableType.MainItem

    override fun getSwitchableStatus(): SwitchableStatus = status

    override fun setSwitchableStatus(status: SwitchableStatus) {
        this.status = status
    }

    /**
     * Maximised, the video trades places with the courseware (which sets its status).
     */
    override fun switchToFullScreen(isFullScreen: Boolean) {
        (routerViewModel.pptViewData.value as? Switchable)?.switchToFullScreen(!isFullScreen)
    }
}
