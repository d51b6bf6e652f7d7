/*
 * Parent node of a two-level check list. It owns an ArrayList of CheckChild items, filled through
 * addChildrenItem and read by index, and keeps its own check state, flag, RID, parent id and two
 * counters that callers set. Both constructors create the empty child list, so adding and counting
 * work right after construction.
 */
package com.cn.velvato.bean;

import java.util.ArrayList;

public class CheckGroup{
	private int ID;
	private int flag;
	private int RID;
	private int ParentID;
	private String TypeName;

	private boolean isChecked;
	
	private ArrayList<CheckChild> children;
	
	/**
	 * Both counters are only stored here; nothing in this class derives them from the children.
	 */
	private int childWaitCheckCount;
	private int childCheckCount;
	
	
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getRID() {
		return RID;
	}
	public void setRID(int rID) {
		RID = rID;
	}

	public int ParentID(){
		return ParentID;
	}
	
	public void setParentID(int parentID){
		ParentID = parentID;
	}

	public int getChildWaitCheckCount() {
		return childWaitCheckCount;
	}

	public void setChildWaitCheckCount(int childWaitCheckCount) {
		this.childWaitCheckCount = childWaitCheckCount;
	}

	public int getChildCheckCount() {
		return childCheckCount;
	}

	public void setChildCheckCount(int childCheckCount) {
		this.childCheckCount = childCheckCount;
	}

	public CheckGroup(int ID,String TypeName,int ParentID,int flag){
		
		this.TypeName=TypeName;
		this.ParentID=ParentID;
		this.ID=ID;
		this.children = new ArrayList<CheckChild>();	
		this.flag=flag;
		isChecked = false;
	}
	/**
	 * This constructor leaves flag and RID at 0.
	 */
	public CheckGroup(int ID,String TypeName,int ParentID){

		this.TypeName=TypeName;
		this.ParentID=ParentID;
		this.ID=ID;
		this.children = new ArrayList<CheckChild>();
		isChecked = false;
	}
	public void setChecked(boolean isChecked){
		this.isChecked = isChecked;
	}

	public void toggle(){
		isChecked = !isChecked;
	}

	public boolean getChecked(){
		return isChecked;
	}

	public int getId() {
		return ID;
	}

	
	public String getTitle(){
		return TypeName;
	}
	public void addChildrenItem(CheckChild child){
		children.add(child);
	}
	
	public int getChildrenCount(){
		return children.size();
	}

	/**
	 * index must lie from 0 to getChildrenCount() - 1, or the ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public CheckChild getChildItem(int index){
		return children.get(index);
	}

}
