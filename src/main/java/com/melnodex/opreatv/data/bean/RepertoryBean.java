/*
 * Parcelable holder for a repertory: a name, an id and two CommonBean lists, full and excerpts.
 * writeToParcel and the Parcel constructor must read and write the same fields in the same order:
 * id, name, full, then excerpts. CREATOR routes unparcelling through that constructor.
 */
package com.melnodex.opreatv.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnodex.opreatv.data.CommonBean;

import java.util.ArrayList;

public class RepertoryBean implements Parcelable {

	private String name;
	private int repertoryid;
	private ArrayList<CommonBean> full;
	private ArrayList<CommonBean> excerpts;
		
	public RepertoryBean() {
		super();
	}
	
	public ArrayList<CommonBean> getExcerpts() {
		return excerpts;
	}

	public ArrayList<CommonBean> getFull() {
		return full;
	}

	public String getName() {
		return name;
	}
	public int getRepertoryid() {
		return repertoryid;
	}


	public void setExcerpts(ArrayList<CommonBean> excerpts) {
		this.excerpts = excerpts;
	}


	public void setFull(ArrayList<CommonBean> full) {
		this.full = full;
	}


	public void setName(String name) {
		this.name = name;
	}

	public void setRepertoryid(int repertoryid) {
		this.repertoryid = repertoryid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The field order here must match the Parcel constructor below, or every later value is
		// read into the wrong field.
		out.writeInt(repertoryid);
		out.writeString(name);
		out.writeList(full);
		out.writeList(excerpts);
	}

	
	public static final Parcelable.Creator<RepertoryBean> CREATOR = new Parcelable.Creator<RepertoryBean>() {
		public RepertoryBean createFromParcel(Parcel in) {
			return new RepertoryBean(in);
		}

		public RepertoryBean[] newArray(int size) {
			return new RepertoryBean[size];
		}
	};
	
	public RepertoryBean(Parcel in) {
		repertoryid = in.readInt();
		name = in.readString();
		// Empty lists are created first because readList adds elements to an existing list, so
		// each field needs a target to fill.
		full = new ArrayList<CommonBean>();
		// CommonBean's class loader is passed so the list elements can be rebuilt as CommonBean
		// objects.
		in.readList(full, CommonBean.class.getClassLoader());
		excerpts = new ArrayList<CommonBean>();
		in.readList(excerpts, CommonBean.class.getClassLoader());
	}
}
