/*
 * Shows per-category sales stats in a horizontally paged RecyclerView inside a vertical
 * ScrollView, with three categories on each screen-wide page. setDateAndUpdate reads the category
 * list from ReportFormsActivity.reportFormsBean, splits it into groups of three and refreshes
 * MyRecyclerAdapter. The adapter fills one row per group with each category's name, its product
 * and gift amounts, and a bar for the product share. A touch listener stops the outer ScrollView
 * from taking horizontal drags, and the look-more link opens the category analysis screen.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ReportFormsChild2Bean;
import com.midanor.lcs.zjlcs.ui.ReportFormsActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormsAnalysisActivity;
import com.midanor.lcs.zjlcs.ui.view.SwipeMenu.FullyLinearLayoutManager;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 品类
 */

public class FormsCategoryAnalysisView extends MyLinearLayout {

    private RecyclerView mRecyclerView;
    MyRecyclerAdapter adapter;
    /**
     * Groups of at most three categories; each group becomes one page of the RecyclerView.
     */
    private List<List<ReportFormsChild2Bean>> mList;
    private List<ReportFormsChild2Bean> childList;
    private Context context;
    private LinearLayout ll_look_more;
    ScrollView scrollView;
    /**
     * Touch-down position, used to decide whether a later move is mostly horizontal.
     */
    float startX = 0;
    float startY = 0;
    /**
     * The ScrollView is the vertical scroller that contains this view; it is told to stop
     * intercepting while the user drags sideways.
     */
    public FormsCategoryAnalysisView(ScrollView scrollView, Context context) {
        super(context);
        this.context=context;
        this.scrollView=scrollView;
    }

    @Override
    protected void createView() {
        mList=new ArrayList<>();
        view = inflater.inflate(R.layout.view_forms_category_analysis, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        // Set to horizontal so the groups scroll sideways as pages.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter=new MyRecyclerAdapter(mList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.scrollToPosition(0);
        ll_look_more=(LinearLayout)view.findViewById(R.id.ll_look_more);
        ll_look_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,ReportFormsAnalysisActivity.class);
                    intent.putExtra("name","品类分析");
                context.startActivity(intent);
            }
        });
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX() - startX;
                        float moveY = event.getY() - startY;
                        // A move wider than it is tall stops the ScrollView from intercepting, so
                        // the RecyclerView keeps the gesture; e.g. moving 40px right and 10px down
                        // qualifies, while a mostly vertical move stays with the ScrollView.
                        if (Math.abs(moveX) > Math.abs(moveY)) {
                            scrollView.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger lets the ScrollView intercept again.
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Returning false lets the RecyclerView still handle the event and scroll.
                return false;
            }
        });
    }
    @Override
    public void setDateAndUpdate() {
        // mList is rebuilt in place on each call, and childList collects up to three items before
        // it is added as a group.
        mList.clear();
        childList=new ArrayList<>();
        // reportFormsBean and its category list must be set before this call; a null at either
        // step throws.
        List<ReportFormsChild2Bean> categorystatlist=ReportFormsActivity.reportFormsBean.getCategorystatlist();
        if (categorystatlist.size()>0){
            for (int i=0;i<categorystatlist.size();i++){
                    childList.add(categorystatlist.get(i));
                    // Groups close at three items, so seven categories become groups of 3, 3 and
                    // 1, which is three pages.
                    if (childList.size()==3){
                        mList.add(childList);
                        childList=new ArrayList<>();
                    }
            }
            // Adds the last partial group; an empty category list leaves mList empty and the
            // RecyclerView blank.
            if (childList.size()>0) {
                mList.add(childList);
            }
        }
        // Passes the same list object the adapter already holds, so this mainly triggers
        // notifyDataSetChanged.
        adapter.refersh(mList);
    }

    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyAdapterHolder> {
        private List<List<ReportFormsChild2Bean>> mData;

        public MyRecyclerAdapter(List<List<ReportFormsChild2Bean>> data) {
            this.mData = data;
        }

        /**
         * Replaces the data reference and redraws every page.
         */
        public void refersh(List<List<ReportFormsChild2Bean>> data) {
            this.mData=data;
            notifyDataSetChanged();
        }

        @Override
        public MyAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_reportforms_recycler, parent, false);
            MyAdapterHolder holder = new MyAdapterHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyAdapterHolder holder, int position) {
            // Slots two and three are cleared first because a recycled holder may still show an
            // earlier page and the last group can hold only one or two items; slot one needs no
            // clearing because every group has at least one item.
            holder.title_two.setText("");
            holder.productpayamount_two.setText("");
            holder.giftpayamount_two.setText("");
            holder.progress_two.setProgress(0);
            holder.title_three.setText("");
            holder.productpayamount_three.setText("");
            holder.giftpayamount_three.setText("");
            holder.progress_three.setProgress(0);
            for (int i=0;i< mData.get(position).size();i++){
                double productpayamount=mData.get(position).get(i).getProductpayamount();
                double giftpayamount=mData.get(position).get(i).getGiftpayamount();
                int progress;
                // Progress is the product share of the total as a truncated percentage; e.g. 200
                // product and 100 gift gives 66. When both are zero the division would give NaN,
                // so the bar is set to 50.
                if (productpayamount==0 && giftpayamount==0){
                    progress=50;
                }else {
                    progress=(int) (100 * productpayamount / (productpayamount + giftpayamount));
                }
               // i stays within 0 to 2 because a group holds at most three items, so i % 3 picks
               // the slot directly.
               switch (i % 3){
                   case 0:
                       holder.title_one.setText(""+mData.get(position).get(i).getCategoryname());
                       // The product amount ends with a slash so it reads as product/gift beside
                       // the gift amount.
                       holder.productpayamount_one.setText("¥"+ZjUtils.getFormatPrice(productpayamount)+"/");
                       holder.giftpayamount_one.setText("¥"+ZjUtils.getFormatPrice(giftpayamount));
                       holder.progress_one.setProgress(progress);
                       break;
                   case 1:
                       holder.title_two.setText(""+mData.get(position).get(i).getCategoryname());
                       holder.productpayamount_two.setText("¥"+ZjUtils.getFormatPrice(productpayamount)+"/");
                       holder.giftpayamount_two.setText("¥"+ZjUtils.getFormatPrice(giftpayamount));
                       holder.progress_two.setProgress(progress);
                       break;
                   case 2:
                       holder.title_three.setText(""+mData.get(position).get(i).getCategoryname());
                       holder.productpayamount_three.setText("¥"+ZjUtils.getFormatPrice(productpayamount)+"/");
                       holder.giftpayamount_three.setText("¥"+ZjUtils.getFormatPrice(giftpayamount));
                       holder.progress_three.setProgress(progress);
                       break;
               }
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
        /**
         * Holds the three slots of one page; every view lookup happens once, when the row is
         * created.
         */
        class MyAdapterHolder extends RecyclerView.ViewHolder {

            LinearLayout linearLayout;
            ProgressBar progress_one,progress_two,progress_three;
            TextView title_one,title_two,title_three;
            TextView productpayamount_one,productpayamount_two,productpayamount_three;
            TextView giftpayamount_one,giftpayamount_two,giftpayamount_three;

            public MyAdapterHolder(View view) {
                super(view);
                linearLayout = (LinearLayout) view.findViewById(R.id.containal_param);
                ViewGroup.LayoutParams linearParams = linearLayout.getLayoutParams();
                // Each row is made as wide as the screen, so one group fills one page of the
                // horizontal list.
                linearParams.width = ZjDensityUtil.getScreenWidth();
                linearLayout.setLayoutParams(linearParams);
                progress_one=(ProgressBar)view.findViewById(R.id.progress_one);
                progress_two=(ProgressBar)view.findViewById(R.id.progress_two);
                progress_three=(ProgressBar)view.findViewById(R.id.progress_three);
                title_one=(TextView)view.findViewById(R.id.title_one_tv);
                title_two=(TextView)view.findViewById(R.id.title_two_tv);
                title_three=(TextView)view.findViewById(R.id.title_three_tv);
                productpayamount_one=(TextView)view.findViewById(R.id.productpayamount_one_tv);
                productpayamount_two=(TextView)view.findViewById(R.id.productpayamount_two_tv);
                productpayamount_three=(TextView)view.findViewById(R.id.productpayamount_three_tv);
                giftpayamount_one=(TextView)view.findViewById(R.id.giftpayamoun_one_tv);
                giftpayamount_two=(TextView)view.findViewById(R.id.giftpayamoun_two_tv);
                giftpayamount_three=(TextView)view.findViewById(R.id.giftpayamoun_three_tv);
            }
        }
    }

}
