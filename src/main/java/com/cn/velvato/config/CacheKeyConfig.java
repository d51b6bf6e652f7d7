/*
 * Holds a shared string constant used as a cache key.
 */
package com.cn.velvato.config;

public class CacheKeyConfig {
    public static final String CHECK_LIST = "check-list";
}
