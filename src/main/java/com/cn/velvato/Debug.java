/*
 * Holds two global switches; LOG copies DEBUG once, when the class initializes.
 */
package com.cn.velvato;

public class Debug {
	public static boolean DEBUG= true;
	public static boolean LOG = DEBUG;
}
