/*
 * Generic name-to-adapter registry kept in registration order; every method locks the instance, so
 * registration and lookup may happen on different threads.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 名称到适配器的注册表: 一个适配器可以用多个名称注册, 同名后注册的覆盖先注册的
 */
public class SDKs<T> {

    private final Map<String, T> sdks = new LinkedHashMap<String, T>();

    public synchronized void regist(String name, T sdk) {
        // Registering an existing name again replaces its adapter but keeps that name's original
        // position in the order.
        sdks.put(name, sdk);
    }

    public synchronized T getSDK(String name) {
        return sdks.get(name);
    }

    /**
     * 按注册顺序的全部名称
     */
    public synchronized List<String> getKeys() {
        // Returns a copy, so callers cannot change the registry through the returned list.
        return new ArrayList<String>(sdks.keySet());
    }

    /**
     * 全部适配器, 多个名称的同一适配器只出现一次
     */
    public synchronized List<T> getAll() {
        List<T> all = new ArrayList<T>();
        for (T sdk : sdks.values()) {
            // contains compares with equals, so an adapter registered under two names appears
            // once, at the position of its first name.
            if (!all.contains(sdk)) {
                all.add(sdk);
            }
        }
        return all;
    }
}
