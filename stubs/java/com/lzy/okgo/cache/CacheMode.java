// Stand-in for OkGo's CacheMode: written from this app's callers (DEFAULT = plain HTTP caching rules).
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
