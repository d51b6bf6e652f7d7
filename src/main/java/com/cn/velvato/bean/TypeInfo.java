/*
 * Plain value and text pair with public fields, no behaviour.
 */
package com.cn.velvato.bean;

public class TypeInfo {

    public int value;
    public String text;

}
