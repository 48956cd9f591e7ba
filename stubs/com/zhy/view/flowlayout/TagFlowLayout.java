// Small replacement of the outside library com.zhy.view.flowlayout (TagFlowLayout), written for
// this project from its callers.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A FlowLayout whose tags come from a TagAdapter. A tap toggles the tag's selection (kept in the
 * adapter), reports the whole selection to the OnSelectListener and then calls the
 * OnTagClickListener. Selected tags are shown checked and selected, so state_checked and
 * state_selected selectors of the tag views apply.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        /** Called after the tapped tag's selection has changed. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        /** Receives a copy of all selected positions after a tap. */
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.layout = null;
        }
        this.adapter = adapter;
        adapter.layout = this;
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /** Rebuilds every tag view; selected positions past the end of the list are dropped. */
    void changeAdapter() {
        removeAllViews();
        int count = adapter.getCount();
        Set<Integer> selected = adapter.selection();
        for (Iterator<Integer> it = selected.iterator(); it.hasNext(); ) {
            int pos = it.next();
            if (pos < 0 || pos >= count) {
                it.remove();
            }
        }
        for (int i = 0; i < count; i++) {
            addTag(i);
        }
    }

    private <T> View makeTag(TagAdapter<T> tagAdapter, int position) {
        return tagAdapter.getView(this, position, tagAdapter.getItem(position));
    }

    private void addTag(final int position) {
        final View tag = makeTag(adapter, position);
        ViewGroup.LayoutParams params = tag.getLayoutParams();
        MarginLayoutParams tagParams = params == null ? (MarginLayoutParams) generateDefaultLayoutParams()
                : (MarginLayoutParams) generateLayoutParams(params);
        // The wrapper takes the tag's size and margins; the tag fills the wrapper and draws
        // with the wrapper's checked/selected state.
        final TagView tagView = new TagView(getContext());
        tag.setDuplicateParentStateEnabled(true);
        tagView.addView(tag, new FrameLayout.LayoutParams(tagParams.width, tagParams.height));
        addView(tagView, tagParams);
        tagView.setChecked(adapter.selection().contains(position));
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<Integer> selected = adapter.selection();
                if (!selected.remove(position)) {
                    selected.add(position);
                }
                tagView.setChecked(selected.contains(position));
                if (onSelectListener != null) {
                    onSelectListener.onSelected(new HashSet<>(selected));
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            }
        });
    }

    /** Shows the adapter's selection on the existing tag views. */
    void refreshChecked() {
        Set<Integer> selected = adapter.selection();
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setChecked(selected.contains(i));
        }
    }

    /** Holder of one tag view that carries the checked state. */
    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
            setSelected(checked);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
