/*
 * Caches server configuration sections in one preferences file: typed sections go through put and
 * get as Gson JSON, while school info, the common setting and the customer-service link are stored
 * as raw strings. Loading is left to task objects: loadConfig runs an AppConfigTask with the
 * caller's callback, and refresh runs the app, oauth and share tasks with none. hasConfig tells
 * whether the app section has been saved, and clear drops every key in the file.
 */
package com.nj.baijiayun.module_public.helper.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.nj.baijiayun.basic.utils.ContextHolder;
import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_public.api.ApiService;
import com.nj.baijiayun.module_public.bean.AppConfigBean;
import com.nj.baijiayun.module_public.bean.PublicOauthBean;
import com.nj.baijiayun.module_public.bean.PublicOtherSettingBean;
import com.nj.baijiayun.module_public.bean.PublicSchoolBean;
import com.nj.baijiayun.module_public.bean.PublicShareAvaiableBean;
import com.nj.baijiayun.module_public.bean.SystemWebConfigBean;
import com.nj.baijiayun.module_public.helper.config.task.AppConfigTask;
import com.nj.baijiayun.module_public.helper.config.task.OauthConfigTask;
import com.nj.baijiayun.module_public.helper.config.task.ShareConfigTask;

import java.util.List;
import java.util.Map;

/**
 * The app's configuration from the server, kept as JSON in the "config_store" preferences so that
 * a later start has it before the network answers.
 */
public class ConfigStore {
    /**
     * Single instance with no fields; all state lives in the preferences file.
     */
    private static final ConfigStore INSTANCE = new ConfigStore();
    private static final String KEY_APP_CONFIG = "app_config";
    private static final String KEY_OTHER_SETTING = "other_setting";
    private static final String KEY_SYSTEM_WEB_CONFIG = "system_web_config";
    private static final String KEY_COMMON_SETTING = "common_setting";
    private static final String KEY_CS_LINK = "cs_link";
    private static final String KEY_OAUTH = "oauth";
    private static final String KEY_SHARE = "share";
    private static final String KEY_SCHOOL = "school";

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return ContextHolder.getContext().getSharedPreferences("config_store", Context.MODE_PRIVATE);
    }

    /**
     * A null value is passed to putString as null, which SharedPreferences treats as removing the
     * key, so a later get returns null.
     */
    private void put(String key, Object value) {
        sp().edit().putString(key, value == null ? null : GsonUtils.getGson().toJson(value)).apply();
    }

    /**
     * An absent key gives null; otherwise the JSON is parsed into the requested class, so what was
     * stored must have that class's shape.
     */
    private <T> T get(String key, Class<T> cls) {
        String json = sp().getString(key, null);
        return json == null ? null : GsonUtils.getGson().fromJson(json, cls);
    }

    /**
     * Loads the app config; the callback hears the outcome.
     */
    public void loadConfig(ConfigCallback<AppConfigBean> callback) {
        // A new task on every call, so loads that overlap each carry their own callback.
        AppConfigTask task = new AppConfigTask();
        task.setCallback(callback);
        task.run();
    }

    /**
     * Loads every section again in the background.
     */
    public void refresh() {
        // The tasks are fresh and get no callback, so nothing here hears their outcome.
        new AppConfigTask().run();
        new OauthConfigTask().run();
        new ShareConfigTask().run();
    }

    public boolean hasConfig() {
        // Only the app config key counts; the other sections can be present or missing on their
        // own.
        return sp().contains(KEY_APP_CONFIG);
    }

    public void clear() {
        // Clears the whole file, including school info, the common setting and the
        // customer-service link, not only the typed sections.
        sp().edit().clear().apply();
    }

    public void saveSchoolInfo(String schoolJson) {
        // Stored as given without Gson, but read back through get, so the text must be JSON shaped
        // like PublicSchoolBean.
        sp().edit().putString(KEY_SCHOOL, schoolJson).apply();
    }

    public PublicSchoolBean getSchoolInfo() {
        return get(KEY_SCHOOL, PublicSchoolBean.class);
    }

    public void setAppConfig(AppConfigBean appConfig) {
        put(KEY_APP_CONFIG, appConfig);
    }

    public AppConfigBean getAppBaseConfig() {
        return get(KEY_APP_CONFIG, AppConfigBean.class);
    }

    public void setOtherSetting(PublicOtherSettingBean otherSetting) {
        put(KEY_OTHER_SETTING, otherSetting);
    }

    public PublicOtherSettingBean getOtherConfig() {
        return get(KEY_OTHER_SETTING, PublicOtherSettingBean.class);
    }

    public void setSystemWebConfig(SystemWebConfigBean systemWebConfig) {
        put(KEY_SYSTEM_WEB_CONFIG, systemWebConfig);
    }

    public SystemWebConfigBean getSystemConfig() {
        return get(KEY_SYSTEM_WEB_CONFIG, SystemWebConfigBean.class);
    }

    /**
     * The common setting is kept as the JSON text it is given.
     */
    public void setCommonSetting(String commonSettingJson) {
        sp().edit().putString(KEY_COMMON_SETTING, commonSettingJson).apply();
    }

    public String getCommonSetting() {
        // Null when never set; CourseTypeHelper parses this text itself.
        return sp().getString(KEY_COMMON_SETTING, null);
    }

    public void setCsLink(String csLink) {
        sp().edit().putString(KEY_CS_LINK, csLink).apply();
    }

    public void setOauthConfig(PublicOauthBean oauthConfig) {
        put(KEY_OAUTH, oauthConfig);
    }

    public PublicOauthBean getOauthConfig() {
        return get(KEY_OAUTH, PublicOauthBean.class);
    }

    public void setShareAvailable(PublicShareAvaiableBean shareAvailable) {
        put(KEY_SHARE, shareAvailable);
    }

    public List<String> getShareChannels() {
        // Both share getters parse the same stored section on every call and return null when it
        // was never saved.
        PublicShareAvaiableBean share = get(KEY_SHARE, PublicShareAvaiableBean.class);
        return share == null ? null : share.getChannels();
    }

    public Map<String, String> getShareSetting() {
        PublicShareAvaiableBean share = get(KEY_SHARE, PublicShareAvaiableBean.class);
        return share == null ? null : share.getSetting();
    }

    public ApiService getPublicService() {
        // Passes through to ApiService's own accessor; nothing about the service is kept here.
        return ApiService.getService();
    }
}
