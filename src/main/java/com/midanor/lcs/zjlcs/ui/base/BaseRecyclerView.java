/*
 * Paging state for a list shown through an adapter. refresh and loadMore set a loading guard,
 * adjust the page index and call the subclass's loadData. Results come back through setObjectList
 * with the same action, which replaces or appends the list. It marks paging completed when a page
 * comes back short, clears the guard through loadFinish and notifies the adapter. getViewHolder
 * caches holders by view type and position, reusing one only while it still shows the same item.
 */
package com.midanor.lcs.zjlcs.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseRecyclerView<T> {
    /**
     * Each instance keeps its own adapter, which setObjectList notifies.
     */
    private BaseAdapter adapter;
    /**
     * List actions passed to loadData and setObjectList, and also stored as the current state in
     * cunrrentAction.
     */
    private final int LOAD_MORE = 0;
    private final int LOAD_REFRESH = 1;
    private final int LOAD_FINISH = 2;
    private final int LOAD_COMPLETED = 3;
    private int pagerIndex;
    private int pagerSize;
    /**
     * LOAD_COMPLETED here stops loadMore from loading until refresh replaces it.
     */
    private int cunrrentAction = LOAD_FINISH;
    public List<T> objectList;
    /**
     * Values for loading, the guard that keeps refresh and loadMore from overlapping.
     */
    private final int LOADED = 0;
    private final int LOADING = 1;
    private Context context;

    public BaseRecyclerView(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void setPagerSize(int size){
        pagerSize = size;
    }

    /**
     * A null or empty list resets the index to 1, so after refresh clears the list, loadData asks
     * for page 1. Otherwise it returns the page last counted by loadMore.
     */
    public int getPagerIndex(){
        if(objectList == null || objectList.size() == 0){//当第一次table没有显示出来或者清空
            pagerIndex = 1;
        }
        return pagerIndex;
    }

    public int getPagerSize(){
        return pagerSize;
    }

    /**
     * Keys take the form viewType_position, for example 2_5 for view type 2 at position 5.
     */
    private Map<String, RecyclerView.ViewHolder> viewHolderMap = new HashMap<>();

    public Context getContext(){
        return  context;
    }

    public RecyclerView.ViewHolder getViewHolder(int viewType, int position, ViewGroup parent){
        RecyclerView.ViewHolder holder;
        if(viewHolderMap.containsKey(viewType + "_" + position)){
            holder = viewHolderMap.get(viewType + "_" + position);
            Object tagObject = holder.itemView.getTag();

            T t = getItem(position);

            // A cached holder is rebuilt when its tagged item differs from the current one. When
            // the position has no item because it is past the list end, the cached holder is kept.
            if(t != null && (tagObject == null || !tagObject.equals(t))){
                holder = getViewHolder(position, parent);
            }
        }else {
            holder = getViewHolder(position, parent);
        }
        // Tagging the holder with its item lets the next call at this key notice a changed item.
        holder.itemView.setTag(getItem(position));
        viewHolderMap.put(viewType + "_" + position, holder);
        return holder;
    }

    public abstract RecyclerView.ViewHolder getViewHolder(int position, ViewGroup parent);
    public abstract void bindData(RecyclerView.ViewHolder holder, int position);

    private int loading = LOADED;
    public void refresh(){
        if(loading == LOADING){
            return;
        }
        // Setting LOADING before loadData means a second refresh or loadMore is ignored until
        // setObjectList or loadFinish runs.
        loading = LOADING;
        cunrrentAction = LOAD_REFRESH;

        if(objectList != null){
            // Clearing first makes getPagerIndex return 1 during loadData. The cleared list is the
            // same object that setObjectList stored earlier.
            objectList.clear();
        }
        loadData(LOAD_REFRESH);
    }


    public void loadMore(){
        // A page size of 0 means no paging, so loadMore never loads.
        if(getPagerSize() == 0){
            return;
        }
        if(loading == LOADING){
            return;
        }
        loading = LOADING;

        // When the action is LOAD_COMPLETED, the last page has come: no load starts, and loading
        // is set back to LOADED so that refresh still runs.
        if(cunrrentAction != LOAD_COMPLETED){
            cunrrentAction = LOAD_MORE;
            // Example: once page 1 has loaded, loadMore asks for page 2.
            pagerIndex = pagerIndex + 1;
            loadData(LOAD_MORE);
        }else{
            loading = LOADED;
        }
    }

    public void setObjectList(List<T> objectList, int listAction){
        // LOAD_MORE appends to the current list, and a null page adds nothing. LOAD_REFRESH stores
        // the given list object itself.
        if(listAction == LOAD_MORE && objectList != null){
            this.objectList.addAll(objectList);
        }else if(listAction == LOAD_REFRESH){
            this.objectList = objectList;
        }

        // Example with page size 10: a page of 10 leaves paging open, while a page of 4 or a null
        // page marks it completed.
        if(objectList == null || objectList.size() < getPagerSize() || getPagerSize() == 0){
            cunrrentAction = LOAD_COMPLETED;
        }
        loadFinish();

        if(adapter != null){
            adapter.notifyDataSetChanged();

        }
    }

    public BaseAdapter getAdapter(){
        return adapter;
    }

    public void loadFinish(){
        // A list marked completed stays so until refresh starts it again.
        if(cunrrentAction != LOAD_COMPLETED){
            cunrrentAction = LOAD_FINISH;
        }
        loading = LOADED;
    }

    /**
     * 获取该位置的实体， 如果存在的话，为null的话，表示要加在更多
     */
    public T getItem(int position){
        // A position at or beyond the size returns null, which getViewHolder treats as having no
        // item.
        if(position < objectList.size()){
            return objectList.get(position);
        }
        return null;
    }


    public List<T> getObjectList(){
        return objectList;
    }


    public int getDateSize(){
        // Null and empty both give 0.
        if(objectList != null && objectList.size() != 0){
            return objectList.size();
        }
        return 0;
    }

    /**
     * Static, so every instance shares one queue of PutObject records.
     */
    public static BlockingQueue<PutObject> queue = new LinkedBlockingQueue<>();
    public abstract void loadData(int listAction);

    /**
     * Bundles an action name, a list view, a page of items and its list action.
     */
    public static class PutObject implements Serializable {
        public String action;
        public BaseRecyclerView view;
        public List objectList;
        public int listaction;

        public PutObject(String action, BaseRecyclerView view, List objectList, int listaction) {
            this.action = action;
            this.view = view;
            this.objectList = objectList;
            this.listaction = listaction;
        }
    }

}
