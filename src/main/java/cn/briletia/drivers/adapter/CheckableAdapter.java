/*
 * Adapter over a list supplied by the caller that shows each item's toString in a CheckedTextView,
 * ticked when the item is in selectedItems. Items are ticked only through select, before or after
 * the adapter is attached; no method removes a tick.
 */
package cn.briletia.drivers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.briletia.drivers.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckableAdapter extends BaseAdapter {

    protected Context context;
    private List items;
    /**
     * Membership uses the items' equals and hashCode; items that do not override them, such as
     * ProAlias, match only when the same instance is passed to select.
     */
    protected Set selectedItems = new HashSet();

    public CheckableAdapter(Context context, List list) {
        this.items = list;
        this.context = context;
    }

    /**
     * Null is ignored, and selecting an item twice has no extra effect because this is a set.
     */
    public void select(Object obj) {
        if (obj != null) {
            selectedItems.add(obj);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers must identify rows by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView thisView = null;
        // Reuses a recycled row when the list provides one and inflates a new one otherwise.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            thisView = (CheckedTextView) inflater.inflate(R.layout.simple_checked_text, null);
        } else {
            thisView = (CheckedTextView) convertView;
        }
        Object item = getItem(position);
        thisView.setText(item.toString());
        // The tick is set on every bind, so a recycled row never keeps the tick state of the item
        // it showed before.
        thisView.setChecked(selectedItems.contains(item));
        return thisView;
    }
}
