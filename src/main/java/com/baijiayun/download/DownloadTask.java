package com.baijiayun.download;

import androidx.lifecycle.LifecycleOwner;

import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;

/**
 * One download, which for playback covers both the media file and the signal file. DownloadManager
 * reads its model through getVideoDownloadInfo.
 */
public interface DownloadTask {

    /**
     * 设置下载回调
     *
     * @param downloadListener 回调
     */
    void setDownloadListener(DownloadListener downloadListener);

    /**
     * 绑定生命周期
     *
     * @param lifecycleOwner 回调对应的生命周期
     */
    void addLifecycle(LifecycleOwner lifecycleOwner);

    /**
     * 开始任务
     */
    void start();

    /**
     * 暂停任务
     */
    void pause();

    /**
     * 取消任务
     */
    void cancel();

    /**
     * 下载的类型
     */
    DownloadType getDownloadType();

    /**
     * 获取视频文件路径
     *
     * @return videoFilePath
     */
    String getVideoFilePath();

    /**
     * 获取视频名字
     *
     * @return videoFileName
     */
    String getVideoFileName();

    /**
     * 获取signal文件路径
     *
     * @return signalFilePath
     */
    String getSignalFilePath();

    /**
     * 获取signal名字
     *
     * @return signalFileName
     */
    String getSignalFileName();

    /**
     * 获取任务状态
     */
    TaskStatus getTaskStatus();

    /**
     * 获取视频长度
     */
    long getVideoDuration();

    /**
     * 获取总长度
     */
    long getTotalLength();

    /**
     * 获取已下载长度
     */
    long getDownloadedLength();

    /**
     * 获取当前下载速度
     */
    long getSpeed();

    /**
     * 当前下载的信息
     *
     * @return DownloadModel
     */
    DownloadModel getVideoDownloadInfo();

    /**
     * @return DownloadModel
     */
    DownloadModel getSignalDownloadInfo();


    /**
     * 获取当前下载进度
     */
    float getProgress();

    /**
     * 删除关联文件
     */
    void deleteFiles();

}
