package cn.briletia.drivers.activity;

import java.io.Serializable;

/**
 * 省份别名，用于支持省份前缀别名
 * 
 */
@SuppressWarnings("serial")
public class ChooseProvinceAlias$ProAlias implements Serializable {
	private String mProvince;
	private String mAlias;

	public ChooseProvinceAlias$ProAlias(String province, String alias) {
		mProvince = province;
		mAlias = alias;
	}

	public String getAlias() {
		return mAlias;
	}

	public String getProvince() {
		return mProvince;
	}

	/**
	 * This is the row text CheckableAdapter shows: the alias, two spaces, then the province.
	 */
	@Override
	public String toString() {
		return mAlias + "  " + mProvince;
	}

}
