/*
 * Shows an AddDeviceMethodAdapter in a grid inside a bottom sheet, with one column per item so all
 * methods sit in a single row. The adapter can be supplied at any time. onCreate wires it up if it
 * is already stored, and setAdapter wires it up directly if the list view already exists.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.phone.R;
import com.veltaren.phone.ui.adapter.AddDeviceMethodAdapter;
import com.lxj.xpopup.core.BottomPopupView;

public class BottomConfigNetworkDialog extends BottomPopupView {
	private RecyclerView mRecyclerView;
	private AddDeviceMethodAdapter mAdapter;

	public BottomConfigNetworkDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getImplLayoutId() {
		return R.layout.dialog_config_network;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		if (mAdapter != null) {
			GridLayoutManager linearLayoutManager =
				new GridLayoutManager(getContext(), mAdapter.getItemCount());
			mRecyclerView.setLayoutManager(linearLayoutManager);
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	public void setAdapter(AddDeviceMethodAdapter adapter) {
		this.mAdapter = adapter;
		// Before onCreate the list view is null, so the adapter is only stored here and attached
		// during creation.
		if (mRecyclerView != null) {
			GridLayoutManager linearLayoutManager =
				new GridLayoutManager(getContext(), mAdapter.getItemCount());
			mRecyclerView.setLayoutManager(linearLayoutManager);
			mRecyclerView.setAdapter(adapter);
		}
	}

	public AddDeviceMethodAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected int getMaxWidth() {
		return super.getMaxWidth();
	}

	@Override
	protected int getMaxHeight() {
		return super.getMaxHeight();
	}

	@Override
	protected int getPopupWidth() {
		return 0;
	}

	@Override
	protected int getPopupHeight() {
		return 0;
	}
}
