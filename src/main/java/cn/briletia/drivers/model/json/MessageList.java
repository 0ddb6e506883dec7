/*
 * Keeps Message beans in a raw ArrayList. add casts each JSONBean to Message and throws
 * ClassCastException for any other type, and getGenericClass reports Message.class.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;

import java.util.ArrayList;

public class MessageList extends ArrayList implements JSONArrayBean {
	private static final long serialVersionUID = 8795422176079174624L;

	@Override
	public boolean add(JSONBean message) {
		return super.add((Message) message);
	}

	@Override
	public Class getGenericClass() {
		return Message.class;
	}
}
