/*
 * Runtime field annotation holding the view id a ViewHolder field binds to, readable through
 * reflection.
 */
package com.cn.velvato.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作为ViewHolder时视图的Id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {

	int value();
}
