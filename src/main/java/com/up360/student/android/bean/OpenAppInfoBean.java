/*
 * Describes an openable app: its code, package string, image, description images and two more
 * strings, dataServer and download. Everything is read and written as given.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OpenAppInfoBean implements Serializable {
	
	private String code;
	/**
	 * The field is pkg, but its accessors are getPackage and setPackage. Tools that map properties
	 * by accessor name see a property called package, not pkg.
	 */
	private String pkg;
	private String image;
	/**
	 * A list of ImageBean, null until set.
	 */
	private ArrayList<ImageBean> descImage;
	
	private String dataServer;
	private String download;
	

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPackage() {
		return pkg;
	}

	public void setPackage(String pkg) {
		this.pkg = pkg;
	}

	public ArrayList<ImageBean> getDescImage() {
		return descImage;
	}

	public void setDescImage(ArrayList<ImageBean> descImage) {
		this.descImage = descImage;
	}

	public String getDataServer() {
		return dataServer;
	}

	public void setDataServer(String dataServer) {
		this.dataServer = dataServer;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}
	

}
