package com.cn.velvato.helper;

/** Local cache; the check screens only declare a field of this type. */
public class ACache {
}
