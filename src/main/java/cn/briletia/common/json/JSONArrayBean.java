/*
 * JsonParser builds it through its no-argument constructor and passes each converted element, null
 * for a JSON null, to add.
 */
package cn.briletia.common.json;

/**
 * A bean JsonParser fills from a JSON array, one getGenericClass() bean per element.
 */
public interface JSONArrayBean extends JSONBean {

	Class getGenericClass();

	boolean add(JSONBean bean);
}
