/*
 * Shows a sales-detail page by inflating the fragment_look_saledetail layout; newInstance is the
 * factory used to create it, and the class adds no state or behaviour beyond the layout.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;

/**
 * 明细
 */
public class LookSaleDetailFragment extends BaseFragment {



	public static LookSaleDetailFragment newInstance(int position) {
		return new LookSaleDetailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_look_saledetail, null);
	}


}
