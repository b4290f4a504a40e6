/*
 * Names the keys posted through the router's PublishSubjects. Each comment gives the event and,
 * where there is one, the type of its payload.
 */
package com.baijiayun.groupclassui.global;

/**
 * Desc：PublishSubject key: events that only count while someone listens, keyed apart from
 * EventKey.
 */
public enum EventCode {
    AttachAudio, // 打开或关闭本地麦克风（Boolean）
    AttachVideo, // 打开或关闭本地摄像头（Boolean）
    NotifyCurrentSeatFull, // 台上已满
    PublishDefaultStream, // 按默认状态推流
    UserWhenFullActiveAdd // 台上已满时上台（ReplaceUserWithStatus）
}
