/*
 * Holds one home recommendation entry and turns it into a CommonBean of type AD, mapping desp to
 * name, pic to image and id to rid.
 */
package com.melnodex.opreatv.data.bean;

import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.type.ResType;

public class HomeRecommendBean {

	public int id;
	public String desp;
	public String pic;
	public String type;

	public CommonBean toCommonBean() {
		CommonBean cBean = new CommonBean();
		cBean.mResType = ResType.AD;
		cBean.mName = desp;
		cBean.mImgUrl = pic;
		cBean.mType = type;
		cBean.mRid = id;
		return cBean;
	}

}
