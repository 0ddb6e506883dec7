/*
 * Batch type for pending ArticleUpdate objects stored and sent by ArticleUpdateManager.
 * getGenericClass names ArticleUpdate, and add casts each bean to it.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;

public class ArticleUpdateList extends ArrayList implements JSONArrayBean {
	
	private static final long serialVersionUID = 5358411390823982503L;

	@Override
	public Class getGenericClass() {
		return ArticleUpdate.class;
	}

	@Override
	public boolean add(JSONBean bean) {
		return super.add((ArticleUpdate) bean);
	}

}
