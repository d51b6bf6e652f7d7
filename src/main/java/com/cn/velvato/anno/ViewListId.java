/*
 * Runtime type annotation carrying the id of the list's starting layout; @Inherited makes
 * subclasses see their parent's value.
 */
package com.cn.velvato.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列表开始布局的Id
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ViewListId {

	int value();
}
