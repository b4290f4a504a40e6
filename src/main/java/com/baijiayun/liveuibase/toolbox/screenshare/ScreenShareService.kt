/*
 * Runs as a foreground service while a screen share is active; it does no work beyond posting a
 * notification and holding foreground status. ScreenShareHelper starts and stops it, and nothing
 * binds to it.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.BaseUIUtils

class ScreenShareService : Service() {

    /**
     * Binding is not offered; returning null refuses bind requests.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From API 29 a capture service states its media-projection type, as the manifest does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, createNotification())
        }
        // Returns the base Service restart mode unchanged.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true removes the notification together with foreground status.
        stopForeground(true)
    }

    private fun createNotification(): Notification {
        val manager = getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel; creating it again with the same id on
            // each start reuses the existing channel.
            val channel = NotificationChannel(
                    "bjy_base_screen_share",
                    "bjy_base_screen_share_name",
                    NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "bjy_base_screen_sharing"
                enableVibration(false)
            }
            manager.createNotificationChannel(channel)
        }
        // This channel id must match the one created above, or the notification has no channel on
        // API 26 and later.
        val builder = NotificationCompat.Builder(this, "bjy_base_screen_share")
        builder.setContentTitle(BaseUIUtils.getAppName(this))
        builder.setContentText(getString(R.string.bjy_base_screen_sharing))
        // With no content intent, tapping the notification opens nothing.
        builder.setContentIntent(null)
        builder.setSmallIcon(R.drawable.base_ic_screen_share)
        builder.setWhen(System.currentTimeMillis())
        return builder.build()
    }

    companion object {
        /**
         * One fixed id, so each startForeground call replaces the same notification instead of
         * adding a new one.
         */
        const val NOTIFICATION_ID = 101
    }
}
