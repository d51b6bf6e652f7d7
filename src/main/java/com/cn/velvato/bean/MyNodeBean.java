package com.cn.velvato.bean;

/**
 * One area of the area tree: its id, the id of its parent area, its name and remark.
 */
public class MyNodeBean {

	public int id;
	public int pId;
	public String name;
	public String desc;

	public MyNodeBean(int id, int pId, String name, String desc) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.desc = desc;
	}
}
