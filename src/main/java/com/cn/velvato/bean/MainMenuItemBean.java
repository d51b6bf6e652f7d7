package com.cn.velvato.bean;

/**
 * An entry of the statistics menu: its title and icon.
 */
public class MainMenuItemBean {

	private String title;
	private int icon;

	public MainMenuItemBean(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
