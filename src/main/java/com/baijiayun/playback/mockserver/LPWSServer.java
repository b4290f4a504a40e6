/*
 * Routes incoming websocket messages to per-type listeners. onMessage turns the text into a JSON
 * object, and dispatchJson looks up a registration in the shared subscriptions map by the
 * "message_type" field. subscribe and unsubscribe add or remove entries under that same key
 * string. dispatchList sends a whole batch of signals as one list to the registration under a
 * given key. A message whose key has no registration is logged and dropped.
 */
package com.baijiayun.playback.mockserver;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.playback.bean.models.LPDataModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.BaseSignal;
import com.baijiayun.videoplayer.log.BJLog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LPWSServer implements BJNetworkClientListener {

    /**
     * Keyed by message type. put overwrites, so a second subscribe with the same key replaces the
     * earlier listener.
     */
    public ConcurrentHashMap<String, ModelRegistration> subscriptions = new ConcurrentHashMap<>();

    public interface OnResponseModelListener<T> {
        void onError(Exception e);

        void onResponseModel(T model);
    }


    public void dispatchJson(IBJNetworkClient bjNetworkClient, JsonObject json) {
        // Gson's get returns null for a missing field, so a message without "message_type" fails
        // on this line rather than being dropped.
        String messageType = json.get("message_type").getAsString();
        ModelRegistration modelRegistration = subscriptions.get(messageType);
        if (modelRegistration == null) {
            // 已被取消订阅了
            BJLog.w("已被取消订阅:" + PBJsonUtils.toString(json));
            return;
        }
        Class modelClass = modelRegistration.modelClass;
        if (modelClass == null) {
            return;
        }
        // The JSON is parsed into the registered class first. For LPJsonModel registrations the
        // result is then replaced by a fresh LPJsonModel that carries the raw JSON, so those
        // listeners get the full message.
        LPDataModel model = (LPDataModel) PBJsonUtils.parseJsonObject(json, modelClass);
        if (LPJsonModel.class.equals(modelClass)) {
            model = new LPJsonModel();
            ((LPJsonModel) model).data = json;
        }
        if (modelRegistration.listener != null) {
            modelRegistration.listener.onResponseModel(model);
        }
    }

    @Override
    public void onMessage(IBJNetworkClient iBJNetworkClient, String message) {
        JsonObject json = PBJsonUtils.toJsonObject(message);
        dispatchJson(iBJNetworkClient, json);
    }

    /**
     * Each signal's JSON is parsed into the registered class. The listener then gets the whole
     * list in one onResponseModel call; an empty signalModels produces an empty list.
     */
    public void dispatchList(IBJNetworkClient iBJNetworkClient, List<? extends BaseSignal> signalModels, String set) {
        ModelRegistration modelRegistration = subscriptions.get(set);
        if (modelRegistration == null) {
            // 已被取消订阅了
            BJLog.w("已被取消订阅:" + set);
            return;
        }
        Class modelClass = modelRegistration.modelClass;
        if (modelClass == null) {
            return;
        }
        List messageList = new ArrayList();
        for (BaseSignal signalModel : signalModels) {
            messageList.add((LPDataModel) PBJsonUtils.parseJsonObject(signalModel.getJsonObject(), modelClass));
        }
        if (modelRegistration.listener != null) {
            modelRegistration.listener.onResponseModel(messageList);
        }
    }

    public static class ModelRegistration {
        public Class modelClass;
        public OnResponseModelListener listener;
    }

    /**
     * A registration keeps the class and the listener together, so dispatch parses into exactly
     * the class the caller asked for.
     */
    public <T> void subscribe(Class<T> modelClass, OnResponseModelListener<T> listener, String set) {
        ModelRegistration modelRegistration = new ModelRegistration();
        modelRegistration.modelClass = modelClass;
        modelRegistration.listener = listener;
        subscriptions.put(set, modelRegistration);
    }

    /**
     * After removal, messages with this key reach the "unsubscribed" warning branch in
     * dispatchJson or dispatchList.
     */
    public <T> void unsubscribe(String set) {
        subscriptions.remove(set);
    }

}
