package com.cn.velvato.bean;

import java.io.Serializable;

/**
 * The logged-in user, kept with SPref under "userinfo".
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userID;
	public String UserName;
	public String Password;
}
