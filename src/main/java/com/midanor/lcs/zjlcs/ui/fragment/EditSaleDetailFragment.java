package com.midanor.lcs.zjlcs.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;

/**
 * 促销详情的编辑页（与明细页 LookSaleDetailFragment 成对，由 SaleDetailActivity 切换）
 */
public class EditSaleDetailFragment extends BaseFragment {

	/**
	 * Like LookSaleDetailFragment.newInstance, the position is not stored.
	 */
	public static EditSaleDetailFragment newInstance(int position) {
		return new EditSaleDetailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_saledetail, container, false);
	}
}
