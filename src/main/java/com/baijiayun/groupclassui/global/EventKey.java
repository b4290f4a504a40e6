package com.baijiayun.groupclassui.global;

/**
 * Desc：Subject key
 */
public enum EventKey {
    /**
     * Keys for router events. Renaming or reordering a key changes which subject or stored value
     * callers share.
     */
    HelpWindow, // 显示隐藏帮助窗口
    SettingWindow, // 显示隐藏设置窗口
    CloseDialog, // 关闭对话框
    ReEnterDialog, // 重新进入窗口
    DisplayChat, // 显示隐藏聊天室
    DisplayFloatChat, // 显示隐藏聊天室
    DisplayEyeCare, // 显示隐藏护眼模式
    /**
     * HandsUp keys sit beside the user list because both deal with student state.
     */
    DisplayUserList, // 显示隐藏用户列表
    ForbidHandsUp, // 禁止举手
    DisplayWindowGroupManage, // 显示分组管理窗口
    DisplayWindowAllDissolve, // 显示一键解散窗口
    UngroupSelectedList, // 未分组学生列表（包括老师）
    JoiningGroupList, // 讨论中学生列表
    GroupDissolveAllEnable, // 是否可以一键解散
    BgSingleTapConfirmed, // 设置界面点击事件（让屏幕亮一下）
    SelectModeEnable, // 是否可以拖动
    DrawLineModeEnable, // 是否可以画线
    GraphMenuEnable, // 是否可见弹出图形选择菜单
    GraphDrawEnable, // 是否可以画图形
    LaserDrawEnable, // 是否可以画激光
    GraphBitmapEnable, // 是否可见课件预览菜单
    BitmapShapeSelected, // 课件预览ShapeView选中
    BitmapShapeLayerSwitch, // 课件预览ShapeView层级交换
    BitmapShapeScale, // 课件预览ShapeView大小变换
    DrawTextEnable, // 显示文字输入层
    BitmapShapeErase, // 课件预览ShapeView清空
    BitmapShapeList, // 课件预览列表缓存
    CoursewareManageEnable, // 显示课件预览导航栏
    /**
     * Some keys have no description. Their payload types are set only by the code that posts and
     * reads them.
     */
    DrawTextSizeEnable,
    ToolBox, // 折叠菜单
    OpenBrowserWindow, // 打开浏览器窗口
    CloseBrowserWindow, // 关闭浏览器窗口
    CloseBrowserDialog, // 关闭浏览器对话框
    OpenRandomSelectWindow, // 打开随机抽选窗口
    NetworkTipsDialog,
    GroupManageLayout, // 弹出分组管理窗口
    CoursewareH5DocumentDeleteConfirm, // 课件预览界面确认删除
    CoursewareBitmapShapeConfirm,
    OpenSystemFile, // 打开系统文件浏览
    UploadPPTPath,
    DrawTextSend,
    ClearEditText,
    DrawWidthChange, // 改变画笔宽度
    CustomGraphWidthChange, // 改变bitmapShape 画笔宽度
    GraphSelectEraseMode, // 移动图形模式
    GraphEraseMode, // 擦除模式
    GraphEraseAll, // 擦除所有
    DrawColorChange, // 改变画笔颜色
    DrawColorAllChange,
    CachePaintColorMap,
    IsChangedPaintColor, // 是否改变画笔颜色
    DrawTextSizeChange,
    /**
     * On and Off keys come in pairs. Each pair is a separate subject, so observers must subscribe
     * to both.
     */
    SetMaximumWindowOn,
    SetMaximumWindowOff,
    ClosePPTWindow, // 关闭PPT 窗口
    RepositionPPTWindow, // PPT窗口重设位置
    RepositionWebpage, // 文档页翻动
    AddWebpage, // 添加自定义网页
    PPTWindowBringToFront, // 将课件预览图层置顶
    PPTWindowBringToFrontLocal, // 将课件预览图层置顶（无消息）
    CheckSyncPreviewDoc,
    CloseVideoWindow, // 关闭视频窗口
    ResetToolbarStatus,
    MoveVideoWindow,
    StickVideoWindow,
    SyncPlayerView,
    PlayerViewAdd,
    PlayerViewRemove,
    PlayerViewReposition,
    PlayerViewStick,
    SetFullScreenWindowOn,
    SetFullScreenWindowOff,
    RemoveFullScreenWindow,
    MinimizeWindowOn,
    MinimizeWindowOff,
    MinimizeWindows,
    ReEnterRoomSuccess,
    ChatMessageReceived,  // 收到聊天室消息
    AllowMediaPermissions, // 是否允许麦克风/摄像头
    ShowVideoMenu, // 显示视频遮罩菜单
    HideVideoMenu, // 隐藏视频遮罩菜单
    RepositionVideoMenu, // 重新调整视频菜单位置
    AllDocViewList, // PPT容器列表
    AllPlayerViewList, // 视频容器列表
    AllSnippetViewList, // 小黑板容器列表
    LaserLayerFullScreen, // 激光小红点层级全屏
    ShowAward, // 显示奖杯
    ShowAwardTransfer,
    ReminderBlackboardPage,
    /**
     * ReminderMessage, ReminderErrorMessage, ReminderBlackboardPage and GraphDrawEnable are the
     * only subjects that RouterImpl.clear() keeps.
     */
    ReminderMessage, // 顶部提示信息
    ReminderErrorMessage,
    ClearToolbarWindow,
    KickOutConfirm,
    LocalAVState,
    DesktopShare, // 桌面共享
    SbbOpenWindow, // 打开小黑板
    SbbCloseAllLocalWindow, // 关闭所有小黑板窗口
    SbbShowToolBarWindow,
    SbbWindowCount,
    SbbAddWindow,
    SbbCloseWindow,
    SbbRepositionWindow, // 重新调整小黑板窗口
    SbbBringToFront,
    SbbShowName,
    NetWorkLossRateNotify,
    Responder, // 应答器
    ResponderRecord,
    TeacherTimerWindow, // 显示计时器窗口
    TeacherAnswererWindow,
    StudentAnswererWindow,
    LaserShowState, // 显示激光笔状态
    OpenExpressionReportActivity,
    CloseExpressionReportActivity,
    CloseQuizDialog,
    EditTextShape,
    GroupAward, // 小组PK显示分数
    Action2ShapeSelected, // shapeView收到了图片
    ToolbarItemSelected, // 工具条Item设置选中态
    UpdatePPTView,
    ResumeButton,
    RemoveAllBlackboardVideoWindow,
    VideoWindowToBlackboard, // 视频小黑板
    VideoWindowToBlackboardAndMax, // 视频小黑板
    ShowQrCode,
    NoteSelfActive,
    StudyRoomSwitch, // 自习室切换
    StudyRankList, // 自习室排行榜
    StudyStatusHangUp, // 自习室挂起状态
    StudyReEnterRoom, // 自习室重新进入
    RollCallWindow, // 显示点名窗口
    ShowRollCallDot, // 自习室是否在点名
    StudyStatusForHelping, // 助教模式
    StudyStatusTutor, // 学生辅导管理
    DisplayStudyQuestion, // 自习室提问框
    DisplayImgPreview, // 自习室提问框根据情况隐藏或显示图片预览图标
    PPTWindows,
    FullScreenWidth, // 注册课件全屏宽度
    MaxScreenPPTWindow,
    FullScreenPPTWindow,
    PPTTabLayer, // 课件预览PPT列表
    DisPlayBleDialog,
    ZXYBSoftKey,
    NewMsgCount, // 聊天新消息数目
    ShowBonusPointWindow, // 积分信息框
    openMediaPlayerWindow, // 打开音视频播放输入框
    closeMediaPlayerWindow, // 关闭音视频播放输入框
    HideOtherStudentVideo, // 学生隐藏其他学生视频
    BdsRepaint, // 刷新画布
    ShowMessageSendFragment,
    /**
     * ScreenShare carries true when capture starts, and false on stop or error.
     */
    ScreenShare, // 屏幕共享通知
    DismissStudyReportDialog, // 关闭自习效率报告弹窗
    RollCallCountDown, // 获取点名倒计时，用于控制是否显示小红点
    OpenStudentRollCallWindow, // 打开学生点名窗口
    OpenAdminRollCallWindow, // 打开管理员点名窗口
    CloseRollCallWindow, // 关闭点名窗口
    MusicMode, // 音频模式状态
    DocPreview, // draw文档预览状态
    /**
     * This is the last constant. Any new key must add a comma after it.
     */
    Turntable // 打开大转盘
}
