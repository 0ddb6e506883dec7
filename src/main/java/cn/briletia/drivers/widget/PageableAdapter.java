package cn.briletia.drivers.widget;

import java.util.List;

/**
 * Adapters used with PageableListView expose the list it reads and edits.
 */
public interface PageableAdapter {
	public List getItems();
}
