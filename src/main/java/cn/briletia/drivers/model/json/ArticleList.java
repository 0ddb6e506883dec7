/*
 * List of Article beans for JSON arrays. getGenericClass names Article, and add(JSONBean) casts,
 * so any other bean type throws ClassCastException.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;

public class ArticleList extends ArrayList implements JSONArrayBean {

	private static final long serialVersionUID = 6359150024347659457L;

	@Override
	public Class getGenericClass() {
		return Article.class;
	}

	@Override
	public boolean add(JSONBean bean) {
		return super.add((Article) bean);
	}

}
