// Small replacement of the outside library com.zhy.view.flowlayout (TagAdapter), written for this
// project from its callers.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout from a list, and holds the selected positions.
 */
public abstract class TagAdapter<T> {

    /** The caller's list, read live, so items added to it show after notifyDataChanged. */
    private final List<T> datas;
    private final Set<Integer> selected = new HashSet<>();
    /** The layout this adapter is set on, or null. */
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Makes the view of one tag; it is shown checked/selected while its position is selected. */
    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds all tag views from the list and shows the current selection. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.changeAdapter();
        }
    }

    /** Replaces the selection with the given positions. */
    public void setSelectedList(int... poss) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poss) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    /** Replaces the selection with a copy of the given set. */
    public void setSelectedList(Set<Integer> set) {
        selected.clear();
        selected.addAll(set);
        if (layout != null) {
            layout.refreshChecked();
        }
    }

    /** The live selection, changed by the layout when a tag is tapped. */
    Set<Integer> selection() {
        return selected;
    }
}
