/*
 * Orders strings in descending natural order by swapping the arguments to compareTo; non-String or
 * null elements throw.
 */
package com.welsadex.tools;

import java.util.Comparator;

/**
 * 字符串反向比较器
 */
public class ReverseStringComparator implements Comparator {

    @Override
    public int compare(Object o, Object t1) {
        return reverseCompare((String)o, (String)t1);
    }

    public int reverseCompare(String str1, String str2) {
        return str2.compareTo(str1);
    }
}
