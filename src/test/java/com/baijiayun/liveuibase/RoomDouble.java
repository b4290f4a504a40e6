/*
 * Wraps an interface type in a java.lang.reflect.Proxy whose single handler serves every call. The
 * handler first counts the call under its method name, then returns the answer stored for that
 * name, or else a default chosen by return type. answer and calls read and write the same two maps
 * the handler uses. Because the keys are bare method names, overloads share one answer and one
 * count.
 */
package com.baijiayun.liveuibase;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * A LiveRoom (or one of its view models) for tests that need a few of its answers and no server:
 * each getter answers what {@link #answer} set for its name; any other call returns null, false
 * or 0, and calls are counted by name.
 */
public final class RoomDouble<T> {

    private final Map<String, Object> answers = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    public final T instance;

    public RoomDouble(Class<T> type) {
        // type must be an interface, or Proxy.newProxyInstance throws IllegalArgumentException.
        // Object's toString, hashCode and equals also go through this handler. The count is taken
        // before the answer lookup, so answered calls are counted too.
        instance = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.merge(method.getName(), 1, Integer::sum);
            // containsKey is used, so an answer stored as null still counts as set. A stored value
            // must fit the method's return type or the proxy call fails with a ClassCastException.
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            Class<?> r = method.getReturnType();
            if (r == boolean.class) {
                return false;
            }
            // Each numeric primitive gets a zero boxed in its own wrapper, because a proxy unboxes
            // the result to the exact return type; an Integer 0 for a long method would fail.
            if (r == int.class || r == long.class || r == float.class || r == double.class) {
                return r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : (Object) 0d;
            }
            return null;
        }));
    }

    /**
     * A later answer for the same name replaces the earlier one. Returning this lets answers be
     * chained.
     */
    public RoomDouble<T> answer(String methodName, Object value) {
        answers.put(methodName, value);
        return this;
    }

    /**
     * A name that was never called reads as 0.
     */
    public int calls(String methodName) {
        return calls.getOrDefault(methodName, 0);
    }
}
