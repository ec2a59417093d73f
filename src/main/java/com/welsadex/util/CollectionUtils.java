package com.welsadex.util;

import java.util.Collection;
import java.util.List;

/**
 * 集合工具类
 */
public class CollectionUtils {

    /**
     * @return 集合为 null 或没有元素时返回 true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 越界安全地取元素
     *
     * @return 列表为 null 或下标越界时返回 null
     */
    public static <T> T get(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /** 同 {@link #get(List, int)} */
    public static <T> T getItem(List<T> list, int index) {
        return get(list, index);
    }

    /** 同 {@link #get(List, int)} */
    public static <T> T getOrNull(List<T> list, int index) {
        return get(list, index);
    }

    /** 同 {@link #get(List, int)} */
    public static <T> T safeGet(List<T> list, int index) {
        return get(list, index);
    }
}
