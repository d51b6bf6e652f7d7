/*
 * Runtime type annotation carrying a layout id; @Inherited makes subclasses of an annotated class
 * report the same value.
 */
package com.cn.velvato.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入视图常量
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ViewLayoutId {

	int value();
}
