/*
 * Serializable resource description made of a data server string, a total files size and a list of
 * PageBean pages. The pages field sits between its accessors, which does not change behaviour. It
 * stays null until setPages runs.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 
* @ClassName: ReadingMachineResourceBean 
*/
public class ReadingMachineResourceBean implements Serializable{
	private String dataServer;
	/**
	 * Stored as an int, so a value above Integer.MAX_VALUE cannot be held.
	 */
	private int filesSize;
	public String getDataServer() {
		return dataServer;
	}
	public void setDataServer(String dataServer) {
		this.dataServer = dataServer;
	}
	public ArrayList<PageBean> getPages() {
		return pages;
	}
	public void setPages(ArrayList<PageBean> pages) {
		this.pages = pages;
	}
	private ArrayList<PageBean> pages;
	public int getFilesSize() {
		return filesSize;
	}
	public void setFilesSize(int filesSize) {
		this.filesSize = filesSize;
	}
}
