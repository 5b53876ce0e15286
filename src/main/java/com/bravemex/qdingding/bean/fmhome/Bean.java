/*
 * Groups three lists, each with its own element type, for one screen's data; the constructor
 * stores the three references as given, without copying them or checking for null.
 */
package com.bravemex.qdingding.bean.fmhome;

import java.util.List;

public class Bean {
	
	private List<Mdata1> mData1;
	private List<Mdata2> mData2;
	private List<Mdata3> mData3;
	public Bean(List<Mdata1> mData1, List<Mdata2> mData2, List<Mdata3> mData3) {
		super();
		this.mData1 = mData1;
		this.mData2 = mData2;
		this.mData3 = mData3;
	}
	public List<Mdata1> getmData1() {
		return mData1;
	}
	public void setmData1(List<Mdata1> mData1) {
		this.mData1 = mData1;
	}
	public List<Mdata2> getmData2() {
		return mData2;
	}
	public void setmData2(List<Mdata2> mData2) {
		this.mData2 = mData2;
	}
	public List<Mdata3> getmData3() {
		return mData3;
	}
	public void setmData3(List<Mdata3> mData3) {
		this.mData3 = mData3;
	}
	
	
	
	

}
