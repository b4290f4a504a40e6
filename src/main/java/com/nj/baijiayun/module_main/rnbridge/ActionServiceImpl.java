/*
 * Carries out actions requested from the React Native side and is registered with ARouter at
 * /rn/action. JSON arguments are parsed with Gson into beans and passed to jump or router helpers.
 * Cache work runs off the main thread, and its results come back as a toast or an RnEventEmitter
 * event. App-wide changes, such as switching school or main tab, are made through ConfigStore,
 * AppManager and LiveDataBus keys. Several methods act on whichever activity AppManager reports as
 * current at call time.
 */
package com.nj.baijiayun.module_main.rnbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.app.AppManager;
import com.nj.baijiayun.basic.utils.AppInfoUtils;
import com.nj.baijiayun.basic.utils.CacheUtils;
import com.nj.baijiayun.basic.utils.ContextHolder;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.helper.DialogFactory;
import com.nj.baijiayun.module_common.helper.EyeProtectHelper;
import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_common.widget.dialog.CommonMDDialog;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.bean.NavBean;
import com.nj.baijiayun.module_main.bean.NewBannerBean;
import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import com.nj.baijiayun.module_main.util.MainHelper;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.helper.CodeHandler;
import com.nj.baijiayun.module_public.helper.JumpHelper;
import com.nj.baijiayun.module_public.helper.JumpLinkBean;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;
import com.nj.baijiayun.module_public.helper.config.ProtectEyesConfig;
import com.nj.baijiayun.module_public.helper.update.UpdateHelper;
import com.nj.baijiayun.module_public.holder.PublicCourseHolder;
import com.nj.baijiayun.module_public.util.CourseTypeHelper;
import com.nj.baijiayun.rn_interface.services.IActionService;
import com.nj.baijiayun.rn_interface.services.RnEventEmitter;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.lzh.framework.updatepluginlib.model.Update;

@Route(path = "/rn/action")
public class ActionServiceImpl implements IActionService {


    /**
     * Checks run in order, so a channel matching several takes the first match: book, then course
     * or public open course, then news, then teacher. Anything else falls back to the channel's
     * own router. For example, a public open course returns "Course".
     */
    private static String routeForChannel(ChannelInfoBean channelInfoBean) {
        if (channelInfoBean.isBookType()) {
            return "BookList";
        } else if (channelInfoBean.isCourseType() || channelInfoBean.isPublicOpenCourse()) {
            return "Course";
        } else if (channelInfoBean.isNewsType()) {
            return "News";
        } else if (channelInfoBean.isTeacherType()) {
            return "ShowTeachers";
        } else {
            return channelInfoBean.getRouter();
        }

    }


    @Override
    public void setProtectEyes(boolean open) {
        // The activity is captured on the calling thread before the work moves to the main thread.
        Activity activity = AppManager.getInstance().currentActivity();
        //获取是否切换护眼模式
        Observable.just(open)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isProtect) throws Exception {
                        //保存护眼开关
                        ProtectEyesConfig.setOpen(isProtect);
                        //是否打开
                        if (isProtect) {
                            //打开护眼模式
                            EyeProtectHelper.getInstance().open(activity);
                        } else {
                            //关闭护眼模式
                            EyeProtectHelper.getInstance().close(activity);
                        }
                    }
                });

    }

    @Override
    public void openAppMarket() {
        try {
            String packageName = ContextHolder.getContext().getPackageName();
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            //防止手机上没有下载应用市场的应用
            Toast.makeText(ContextHolder.getContext(), "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading(String message, boolean show) {
        // true shows a dialog with the message; false dismisses the dialog that
        // LoadingDialogHelper holds.
        if (show) {
            LoadingDialogHelper.showLoading(message);
        } else {
            LoadingDialogHelper.dismissLoading();
        }
    }

    @Override
    public void openBanner(String json) {
        // Only the link type and link content are copied from the banner, so JumpHelper treats it
        // like any other link.
        NewBannerBean bannerBean = GsonUtils.getGson().fromJson(json, NewBannerBean.class);
        JumpLinkBean h5NavBean = new JumpLinkBean();
        h5NavBean.setLinkContent(bannerBean.getLinkContent());
        h5NavBean.setLinkType(bannerBean.getLinkType());
        JumpHelper.jump(h5NavBean);
    }

    @Override
    public String getPushRegistrationId() {
        return PushAgent.getInstance(BaseApp.getInstance()).getRegistrationId();
    }

    @Override
    public String getChannelName() {
        return AppInfoUtils.getChannelName(ContextHolder.getContext());
    }

    @Override
    public void clearCache() {

        // Clearing runs on a new thread. The result is observed on the main thread so the toast is
        // shown from the UI thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                CacheUtils.clearAllCache(ContextHolder.getContext());
                // The emitted value only signals onNext to show the toast. No onComplete is sent.
                emitter.onNext(emitter);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object value) {
                ToastUtils.showToast(ContextHolder.getContext(), "已清除缓存");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    @Override
    public void getCacheSize() {
        try {
            // The size is computed on the calling thread. It is pushed to React Native as a
            // CACHE_SIZE event instead of being returned.
            final String cacheSize = CacheUtils.getTotalCacheSize(ContextHolder.getContext());
            RnEventEmitter.getInstance().sendEvent("CACHE_SIZE", cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchSchool(String schoolInfo) {
        // clear runs first, so the new school info saved next is not wiped by it.
        ConfigStore.getInstance().clear();
        ConfigStore.getInstance().saveSchoolInfo(schoolInfo);
        // Every open activity except MainActivity is finished.
        for (int i = 0; i < AppManager.getActivityList().size(); i++) {
            if (AppManager.getActivityList().get(i).getClass() != MainActivity.class) {
                AppManager.getActivityList().get(i).finish();
            }
        }
        // If no MainActivity was open, /main/home is opened so a home screen remains after the
        // switch.
        if (!AppManager.getInstance().hasActivity(MainActivity.class)) {
            ARouter.getInstance().build("/main/home").navigation();
        }
        // null is posted on SWITCH_SCHOOL purely as a signal to observers.
        LiveDataBus.get().with("SWITCH_SCHOOL").postValue(null);
    }

    @Override
    public void openDefaultPage() {
        JumpHelper.openDefaultPage();
    }

    @Override
    public void playPublicCourse(int i) {
        // Uses the current activity and the course type reported by CourseTypeHelper.
        PublicCourseHolder.playPublicOpenCourse(AppManager.getInstance().currentActivity(), i, CourseTypeHelper.getCourseType());
    }

    @Override
    public void handleCode(final String code) {
        CodeHandler.handle(code);
    }

    @Override
    public void openNav(String json) {
        // Only the router field of the parsed NavBean is used.
        MainHelper.openRouter(GsonUtils.getGson().fromJson(json, NavBean.class).getRouter());
    }

    @Override
    public void openChannel(String channelInfoJson) {
        ChannelInfoBean channelInfo = GsonUtils.getGson().fromJson(channelInfoJson, ChannelInfoBean.class);
        String route = routeForChannel(channelInfo);
        // Public open courses go to /main/select_course with the course type, recommend id and
        // title. The route computed above is used only for other channels.
        if (channelInfo.isPublicOpenCourse()) {
            Postcard toPage = ARouter.getInstance().build("/main/select_course");
            toPage.withInt("courseType", channelInfo.getCourseType());
            toPage.withInt("recommendId", channelInfo.getRecommendId());
            toPage.withString("title", channelInfo.getTitle());
            toPage.navigation();
        } else {
            // The third argument is the inverse of isRecommend.
            MainHelper.openChannel(route, channelInfo.getRecommendId(), !channelInfo.isRecommend(), channelInfo.getTitle());
        }

    }

    @Override
    public void checkUpdate() {
        // Only c and d have bodies here. c shows a dialog on the current activity saying this is
        // the newest version, and d shows a failure toast.
        UpdateHelper.checkUpdate(new org.lzh.framework.updatepluginlib.e.c_2() {
            @Override
            public void b() {

            }

            @Override
            public void c() {
                try {
                    // Any exception while building or showing the dialog is printed and not
                    // rethrown.
                    CommonMDDialog commonMDDialog = DialogFactory.createCommonDialog(AppManager.getInstance().currentActivity());
                    commonMDDialog.setTitleText("提醒");
                    commonMDDialog.setContent("当前版本为最新版本");
                    commonMDDialog.setPositiveText(R.string.common_confirm);
                    commonMDDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void d(Throwable t) {
                ToastUtils.showToast(BaseApp.getInstance(), "检查更新失败");
            }

            @Override
            public void e() {

            }

            @Override
            public void f(Update update) {

            }

            @Override
            public void a(Update update) {

            }
        });
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void switchMainTab(String tab) {
        // The tab string is posted under main_tab_switch for whoever observes that key.
        LiveDataBus.get().with("main_tab_switch").postValue(tab);
    }

    @Override
    public String getVersionName() {
        return AppInfoUtils.getVersionName(ContextHolder.getContext());
    }
}
