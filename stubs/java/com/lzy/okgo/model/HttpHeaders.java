// Stand-in for OkGo's HttpHeaders: written from this app's callers (name -> value, in insertion order).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
