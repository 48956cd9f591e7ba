/*
 * Card that shows three visit counts and opens AnalysisVisitActivity when any of them is tapped.
 * It plugs into MyLinearLayout through two overrides. createView inflates the layout and wires the
 * clicks, and setDateAndUpdate copies the counts from the static NewHomeFragment.newHomeBean.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.AnalysisVisitActivity;
import com.midanor.lcs.zjlcs.ui.fragment.NewHomeFragment;

public class VisitAnalysisView extends MyLinearLayout{
    private TextView ctualvisits;
    private TextView planvisits;
    private TextView tempvisit;

    public VisitAnalysisView(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        // inflater, view and activity are inherited fields; this method assigns view and the three
        // TextViews that setDateAndUpdate later fills.
        view=inflater.inflate(R.layout.view_visitanalysis,null);
        ctualvisits=(TextView) view.findViewById(R.id.ctualvisits);
        planvisits=(TextView) view.findViewById(R.id.planvisits);
        tempvisit=(TextView) view.findViewById(R.id.tempvisit);
        // All three counts open the same screen with no extras.
        ctualvisits.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, AnalysisVisitActivity.class));
            }
        });
        planvisits.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, AnalysisVisitActivity.class));
            }
        });
        tempvisit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, AnalysisVisitActivity.class));
            }
        });
    }

    @Override
    public void setDateAndUpdate() {
        // NewHomeFragment.newHomeBean must be set before this runs, and createView must already
        // have run so the three TextViews exist.
        ctualvisits.setText(NewHomeFragment.newHomeBean.getTotalvisitcount());
        planvisits.setText(NewHomeFragment.newHomeBean.getPlanvisitcount());
        tempvisit.setText(NewHomeFragment.newHomeBean.getTempvisitcount());
    }
}
