/*
 * A checkable child entry with an id, a type name, a flag and an RID. Every constructor starts the
 * check state at false, and setChecked or toggle change it.
 */
package com.cn.velvato.bean;

public class CheckChild{

	private int ID;
	private int RID;//获取上传整改信息时需要的编号
	private int flag;
	private String TypeName;
	private boolean isChecked;
	private String ParentID;
	
	public int getRID() {
		return RID;
	}

	public void setRID(int rID) {
		RID = rID;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public CheckChild(int ID,String TypeName,int flag){

		this.ID = ID;
		this.TypeName=TypeName;
		this.flag=flag;
		isChecked = false;
	}
	public CheckChild(int ID,String TypeName){

		this.ID = ID;
		this.TypeName=TypeName;
		isChecked = false;
	}
	/**
	 * Built from a name alone, ID, RID and flag stay at Java's default of 0.
	 */
	public CheckChild(String TypeName){
		this.TypeName=TypeName;		
		isChecked = false;
	}

	public void setChecked(boolean isChecked){
		this.isChecked = isChecked;
	}

	/**
	 * Inverts the state, so two calls in a row restore it.
	 */
	public void toggle(){
		isChecked = !isChecked;
	}

	public boolean getChecked(){
		return isChecked;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}
	public String getTypeName(){
		return TypeName;
	}
	
}
