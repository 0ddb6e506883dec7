package cn.briletia.common.json;

import java.io.Serializable;

/**
 * A bean JsonParser fills from a JSON object; its field names are the JSON keys.
 */
public interface JSONBean extends Serializable {
}
