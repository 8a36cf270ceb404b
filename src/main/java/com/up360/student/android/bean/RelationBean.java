/*
 * Parcelable pair of id and relation text that can be passed between Android components.
 * writeToParcel writes id then relation, and CREATOR reads them back in the same order.
 */
package com.up360.student.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 
* @ClassName: RelationBean 
*/
public class RelationBean implements Parcelable{
	private String id;
	private String relation;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
		
	public static final Creator<RelationBean> CREATOR = new Creator<RelationBean>() {
		// The reads must follow the write order in writeToParcel. Swapping them would put the
		// relation text into id.
		public RelationBean createFromParcel(Parcel in) {
			RelationBean rb = new RelationBean();
			rb.setId(in.readString());
			rb.setRelation(in.readString());
			
			return rb;
		}

		public RelationBean[] newArray(int size) {
			return new RelationBean[size];
		}
	};
	/**
	 * Returning 0 declares that the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(relation);
	}

}
