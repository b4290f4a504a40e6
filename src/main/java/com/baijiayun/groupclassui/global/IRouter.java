package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Event bus and key-value store for the group class UI, keyed by EventKey and EventCode.
 */
public interface IRouter {
    void setLiveRoom(LiveRoom liveRoom);

    /**
     * 通过 key 获取当前的事件链
     * @param eventKey 事件key
     */
    <T> BehaviorSubject<T> getSubjectByKey(EventKey eventKey);

    /**
     * 通过事件 key 获取对应最后一次事件的 value 值
     * @param eventKey 事件key
     */
    <T> T getSubjectValueByKey(EventKey eventKey, Class<T> clazz);

    /**
     * 通过事件 key 获取对应最后一次事件的 value 值
     * @param eventKey 事件key
     * @param defaultValue 默认值
     */
    <T>  T getSubjectValueByKey(EventKey eventKey, Class<T> clazz, T defaultValue);

    /**
     * 通过 EventCode 获取对应的事件链
     * @param eventCode eventCode
     */
    <T> PublishSubject<T> getPublishSubjectByKey(EventCode eventCode);

    /**
     * 设置对象，即 put
     * @param eventKey 事件key
     * @param obj 设置的对象
     */
    void setObjectByKey(EventKey eventKey, Object obj);

    /**
     * 通过 key 获取值
     * @param eventKey 事件key
     */
    <T> T getValueByKey(EventKey eventKey, Class<T> clazz);

    /**
     * 通过 key 转为 获取值
     * @param <T> 类型
     * @param eventKey 事件key
     */
    <T> List<T> getListByKey(EventKey eventKey, Class<T> clazz);

    /**
     * 通过 key 转为 获取值
     * @param eventKey 事件 key
     */
    <T> Set<T> getSetByKey(EventKey eventKey, Class<T> clazz);

    /**
     * 通过 key 转为 获取值
     * @param eventKey 事件 key
     */
    <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey eventKey, Class<T> clazz);

    /**
     * 通过 key 转为 获取值
     * @param eventKey 事件 key
     */
    <K, V> Map<K, V> getMapValueByKey(EventKey eventKey, Class<K> keyClazz, Class<V> valueClass);

    /**
     * 通过 key 获取值
     * @param eventKey 事件key
     * @param defaultValue 默认值
     */
    <T> T getValueByKey(EventKey eventKey, Class<T> clazz, T defaultValue);

    /**
     * 获取 liveRoom
     * @return liveRoom
     */
    LiveRoom getLiveRoom();
}
