/*
 * Works as the shared event bus and value store for the group class UI, keyed by EventKey and
 * EventCode. getSubjectByKey and getPublishSubjectByKey create a subject on the first request and
 * return that same subject afterwards, so publishers and subscribers meet on it. The
 * BehaviorSubject ones also hold the latest value, which getSubjectValueByKey reads. Plain values
 * live in a separate store, filled by setObjectByKey and read back through type-checked getters
 * that return null, a default or an empty copy on a mismatch. clear() resets most state but keeps
 * the reminder and shape-drawing subjects, and release() also quits the live room.
 */
package com.baijiayun.groupclassui.global;

import androidx.annotation.VisibleForTesting;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Desc：路由器实现
 */
public class RouterImpl implements IRouter {

    private LiveRoom liveRoom;
    /**
     * Holds only BehaviorSubjects, because getSubjectByKey creates them and getSubjectValueByKey
     * casts to that type.
     */
    private HashMap<EventKey, Subject<?>> routerMap; // 事件列表
    private HashMap<EventCode, Subject<?>> publishMap; // 老师信令事件列表
    /**
     * Holds the values from setObjectByKey, kept apart from the subjects, so one key can have both
     * a stored value and a subject.
     */
    private HashMap<EventKey, Object> routerStore;

    RouterImpl(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        this.routerMap = new HashMap<>();
        this.publishMap = new HashMap<>();
        this.routerStore = new HashMap<>();
    }

    /**
     * Returns o cast to tClass, or null when o is null or of another type; every caller treats
     * null as missing.
     */
    private <T> T objParse(Object o, Class<T> tClass) {
        try {
            if (tClass.isInstance(o)) {
                return tClass.cast(o);
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    public void clear() {
        // 清空缓存数据和 publishMap，事件列表只保留提示信息和画图形相关的事件
        routerStore.clear();
        publishMap.clear();
        Iterator<Map.Entry<EventKey, Subject<?>>> iterator = routerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<EventKey, Subject<?>> entry = iterator.next();
            if (entry.getKey() != EventKey.ReminderMessage && entry.getKey() != EventKey.ReminderErrorMessage &&
                    entry.getKey() != EventKey.ReminderBlackboardPage &&
                    entry.getKey() != EventKey.GraphDrawEnable) {
                iterator.remove();
            }
        }
        // If the GraphDrawEnable subject was never made, getSubjectByKey creates it here; a new
        // subject has no value, so the instanceof check then fails.
        Object value = getSubjectByKey(EventKey.GraphDrawEnable).getValue();
        if (value instanceof BaseGraphMenuWindow.OnShapeChangeModel) {
            final BaseGraphMenuWindow.OnShapeChangeModel model = (BaseGraphMenuWindow.OnShapeChangeModel) value;
            // The kept value is changed in place; no new event is sent on the subject.
            model.setInitDrawable(true);
        }

    }

    @Override
    public <T> List<T> getListByKey(EventKey eventKey, Class<T> tClass) {
        // Only a value stored as an ArrayList is found; any other List type reads as missing and
        // yields an empty list.
        List<?> raw = getValueByKey(eventKey, ArrayList.class);
        if (raw != null) {
            // A new list is built on each call, so changing it never changes the stored value;
            // items not of tClass are dropped, so a stored [1, "a"] read with Integer.class gives
            // [1].
            List<T> data = new ArrayList<>();
            for (Object item : raw) {
                T value = objParse(item, tClass);
                if (value != null) {
                    data.add(value);
                }
            }
            return data;
        }
        return new ArrayList<>();
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public <K, V> Map<K, V> getMapValueByKey(EventKey eventKey, Class<K> keyClazz, Class<V> valueClass) {
        // Entries whose key or value is null or not of the requested class are left out of the
        // returned copy.
        Map raw = getValueByKey(eventKey, Map.class);
        if (raw != null) {
            Map<K, V> data = new HashMap<>();
            for (Object entry: raw.entrySet()) {
                Map.Entry item = (Map.Entry) entry;
                K key = objParse(item.getKey(), keyClazz);
                V value = objParse(item.getValue(), valueClass);
                if (key != null && value != null) {
                    data.put(key, value);
                }
            }
            return data;
        }
        return new HashMap<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> PublishSubject<T> getPublishSubjectByKey(EventCode eventCode) {
        PublishSubject subject = (PublishSubject) publishMap.get(eventCode);
        if (subject == null) {
            // Created on first request; a PublishSubject keeps no value, so subscribers only see
            // events sent after they subscribe.
            subject = PublishSubject.create();
            publishMap.put(eventCode, subject);
        }
        return subject;
    }

    @Override
    public <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey eventKey, Class<T> tClass) {
        ConcurrentLinkedQueue<?> raw = getValueByKey(eventKey, ConcurrentLinkedQueue.class);
        if (raw != null) {
            ConcurrentLinkedQueue<T> data = new ConcurrentLinkedQueue<>();
            for (Object item : raw) {
                T value = objParse(item, tClass);
                if (value != null) {
                    data.add(value);
                }
            }
            return data;
        }
        return new ConcurrentLinkedQueue<>();
    }

    @Override
    public <T> Set<T> getSetByKey(EventKey eventKey, Class<T> tClass) {
        // Only a stored HashSet is read; any other Set type gives an empty set.
        Set<?> raw = getValueByKey(eventKey, HashSet.class);
        if (raw != null) {
            Set<T> data = new HashSet<>();
            for (Object item : raw) {
                T value = objParse(item, tClass);
                if (value != null) {
                    data.add(value);
                }
            }
            return data;
        }
        return new HashSet<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> BehaviorSubject<T> getSubjectByKey(EventKey eventKey) {
        BehaviorSubject subject = (BehaviorSubject) routerMap.get(eventKey);
        if (subject == null) {
            // A new BehaviorSubject starts with no value; once a value is sent, later subscribers
            // receive the latest one first.
            subject = BehaviorSubject.create();
            routerMap.put(eventKey, subject);
        }
        return subject;
    }

    @Override
    public <T> T getSubjectValueByKey(EventKey eventKey, Class<T> tClass) {
        Subject<?> subject = routerMap.get(eventKey);
        // Unlike getSubjectByKey, this read never creates a subject; a missing subject or a
        // subject with no value gives null.
        if (subject == null) {
            return null;
        }
        return objParse(((BehaviorSubject) subject).getValue(), tClass);
    }

    @Override
    public <T> T getValueByKey(EventKey eventKey, Class<T> tClass) {
        Object obj = routerStore.get(eventKey);
        return objParse(obj, tClass);
    }

    public void release() {
        // quitRoom runs once, since liveRoom is set to null and a second release skips this step.
        if (liveRoom != null) {
            liveRoom.quitRoom();
            liveRoom = null;
        }
        // Unlike clear(), this drops every subject, including the reminder and shape-drawing ones.
        routerMap.clear();
        publishMap.clear();
        routerStore.clear();
    }

    @Override
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public void setObjectByKey(EventKey eventKey, Object obj) {
        routerStore.put(eventKey, obj);
    }

    @Override
    public <T> T getValueByKey(EventKey eventKey, Class<T> tClass, T defaultValue) {
        T result = getValueByKey(eventKey, tClass);
        // A stored null and a value of the wrong type both give defaultValue.
        return result != null ? result: defaultValue;
    }

    @Override
    public <T> T getSubjectValueByKey(EventKey eventKey, Class<T> tClass, T defaultValue) {
        T result = getSubjectValueByKey(eventKey, tClass);
        return result != null ? result: defaultValue;
    }

    @VisibleForTesting
    public static void main(String[] args) {
    }

}
