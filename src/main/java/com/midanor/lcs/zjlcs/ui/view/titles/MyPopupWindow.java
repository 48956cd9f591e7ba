/*
 * Turns taps on a MyTitleView into a dropdown list: the constructor registers a title callback
 * that records the tapped index in titleSelete and shows the item list stored for that index by
 * setTitleList or setTitleList2. The popup view, list and adapter are built on the first show and
 * afterwards only refreshed with the new list and that title's remembered checked position.
 * Picking an item records the position per title, updates the title text, forwards the choice to
 * the PopupWindowItemClickListener and dismisses, and each dismissal resets the title bar's
 * highlight.
 */
package com.midanor.lcs.zjlcs.ui.view.titles;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;

import java.util.ArrayList;
import java.util.List;

public class MyPopupWindow {
    private Context context;
    /**
     * Item lists for title indexes 0 to 3; a null or empty list means tapping that title opens
     * nothing.
     */
    private List<String> itemList1, itemList2, itemList3, itemList4;
    /**
     * Last picked item position per title index, 0 by default, so the first item shows as checked
     * until another is picked.
     */
    private int title1, title2, title3, title4;
    /**
     * Index of the title whose list is showing; set by the title callback before the popup opens
     * and read when an item is picked.
     */
    private int titleSelete;
    private MyTitleView ll;
    private MyListAdapter adapter;
    private PopupWindowItemClickListener onPopupWindowItemClick;
    private PopupWindow popupWindow;
    /**
     * List currently shown; the item click listener reads this field, not a captured copy, so it
     * sees whichever list showPopupWindow stored last.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Inflated popup content; null until the first show, which is how thePopupWindow tells a first
     * build from a refresh.
     */
    private View view;

    public MyPopupWindow(Context context, MyTitleView ll) {
        this.context = context;
        this.ll = ll;
        ll.setOnTitleCheckListener(new TitleCheckItemCallBack() {
            @Override
            public void OnItemClickCallBack(String title, int index) {
                titleSelete = index;
                // Indexes outside 0 to 3 are stored in titleSelete but open nothing.
                switch (index) {
                    case 0:
                        showPopupWindow(itemList1);
                        break;
                    case 1:
                        showPopupWindow(itemList2);
                        break;
                    case 2:
                        showPopupWindow(itemList3);
                        break;
                    case 3:
                        showPopupWindow(itemList4);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * @param item value 代表index
     */
    public MyPopupWindow setTitleList(List<String>... item) {
        // Cases fall through without break, so four lists fill slots 3, 2, 1 and 0 while one list
        // fills only slot 0; zero or more than four lists shows a toast and changes nothing.
        switch (item.length) {
            case 4:
                itemList4 = item[3];
            case 3:
                itemList3 = item[2];
            case 2:
                itemList2 = item[1];
            case 1:
                itemList1 = item[0];
                break;
            default:
                Toast.makeText(context, "title Item列表传入的数据有问题", Toast.LENGTH_SHORT).show();
        }
        return this;
    }


    /**
     * 常见bean的item进行填充
     */
    public MyPopupWindow setTitleList2(List<ZjBaseSelectBean>... item) {
        // Same fall-through as setTitleList, but each slot gets a new list of the beans' getName
        // values in bean order.
        switch (item.length) {
            case 4:
                itemList4 = new ArrayList<>();
                for (ZjBaseSelectBean base : item[3]) {
                    itemList4.add(base.getName());
                }
            case 3:
                itemList3 = new ArrayList<>();
                for (ZjBaseSelectBean base : item[2]) {
                    itemList3.add(base.getName());
                }
            case 2:
                itemList2 = new ArrayList<>();
                for (ZjBaseSelectBean base : item[1]) {
                    itemList2.add(base.getName());
                }
            case 1:
                itemList1 = new ArrayList<>();
                for (ZjBaseSelectBean base : item[0]) {
                    itemList1.add(base.getName());
                }
                break;
            default:
                Toast.makeText(context, "title Item列表传入的数据有问题", Toast.LENGTH_SHORT).show();
        }
        return this;
    }


    public void setOnPopupWindowItemClick(PopupWindowItemClickListener onPopupWindowItemClick) {
        this.onPopupWindowItemClick = onPopupWindowItemClick;
    }

    private void showPopupWindow(List<String> mList) {
        this.mList = mList;
        // mList is stored even when null or empty, but only a non-empty list opens the popup.
        if (mList != null && mList.size() > 0) {
            thePopupWindow();
        }
    }


    /**
     * Remembers itemPosition as the checked item for title titleSlecte; the adapter receives it on
     * that title's next show.
     */
    public void setChangeItemColor(int titleSlecte, int itemPosition) {
        switch (titleSlecte) {
            case 0:
                title1 = itemPosition;
                break;
            case 1:
                title2 = itemPosition;
                break;
            case 2:
                title3 = itemPosition;
                break;
            case 3:
                title4 = itemPosition;
                break;
            default:
        }
    }


    private void thePopupWindow() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_popupwindow, null);
            ListView listView = (ListView) view.findViewById(R.id.item_listView);
            view.findViewById(R.id.back_v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the pick for the current title before the title bar text changes.
                    setChangeItemColor(titleSelete, position);
                    // These reset labels restore the title's original text through setTitleName
                    // with true; the custom label leaves the title text as it is; any other label
                    // becomes the new title text.
                    if ("全部计划时间".equals(mList.get(position)) || "全部".equals(mList.get(position)) || "不限".equals(mList.get(position)) || "默认排序".equals(mList.get(position))) {
                        ll.setTitleName(mList.get(position), true);
                    } else if ("自定义".equals(mList.get(position))) {
                        // 自定义项不修改title
                    } else {
                        ll.setTitleName(mList.get(position), false);
                    }
                    // Requires setOnPopupWindowItemClick to have been called before any item is
                    // picked.
                    onPopupWindowItemClick.OnPopupWindowItemClick(titleSelete, position, mList.get(position));
                    popupWindow.dismiss();
                }
            });
            // setAdapterCheck builds the adapter from titleSelete and mList, so both must already
            // be set, as the title callback and showPopupWindow do.
            setAdapterCheck();
            listView.setAdapter(adapter);

            if (popupWindow == null) {
                // Full-size and focusable; showAsDropDowns may then set its height.
                popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            }

            popupWindow.setOutsideTouchable(true);
            // The no-argument ColorDrawable is transparent.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setContentView(view);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Each dismissal, including those from an item pick or the back view, resets
                    // the title bar colours and arrows.
                    ll.setCancleClick();
                }
            });
        } else {
            // Reuses the adapter, passing the checked position saved for the selected title and
            // the list just stored in mList.
            switch (titleSelete) {
                case 0:
                    adapter.refersh(title1, mList);
                    break;
                case 1:
                    adapter.refersh(title2, mList);
                    break;
                case 2:
                    adapter.refersh(title3, mList);
                    break;
                case 3:
                    adapter.refersh(title4, mList);
                    break;
                default:
            }
        }
        // Anchors below the title bar with a 2 pixel vertical offset.
        showAsDropDowns(popupWindow, ll, 0, 2);
    }

    public void showAsDropDowns(PopupWindow mPopup, View anchor, int xoff, int yoff) {
        // On Android 7.0 and later the height is set to the space below the anchor: with a 1920
        // pixel screen, an anchor bottom of 300 and yoff 2, h is 1620 and the height 1618.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            mPopup.setHeight(h - yoff);
            mPopup.showAsDropDown(anchor, xoff, yoff);
        } else {
            mPopup.showAsDropDown(anchor, xoff, yoff);
        }
    }


    /**
     * An index outside 0 to 3 leaves adapter as it was.
     */
    private void setAdapterCheck() {
        switch (titleSelete) {
            case 0:
                adapter = new MyListAdapter(context, title1, mList);
                break;
            case 1:
                adapter = new MyListAdapter(context, title2, mList);
                break;
            case 2:
                adapter = new MyListAdapter(context, title3, mList);
                break;
            case 3:
                adapter = new MyListAdapter(context, title4, mList);
                break;
            default:
                break;
        }
    }

}
