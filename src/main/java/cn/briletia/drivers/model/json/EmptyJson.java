/*
 * Declares a JSONBean with no fields beyond its serialization id, so an instance holds no data.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class EmptyJson implements JSONBean{
	private static final long serialVersionUID = 5724502775227222644L;

}
