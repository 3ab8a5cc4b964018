/*
 * Shows a bottom sheet holding a vertical RecyclerView whose adapter the caller supplies.
 * setAdapter may be called before or after onCreate: the adapter is kept in mAdapter and attached
 * in onCreate if the list does not exist yet, or attached at once otherwise.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.phone.R;
import com.lxj.xpopup.core.BottomPopupView;

public class BottomListDialog extends BottomPopupView {

    private DialogClickListener mDialogClickListener;


    private RecyclerView mRecyclerView;

    private RecyclerView.Adapter mAdapter;


    public BottomListDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_recycler_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRecyclerView = findViewById(R.id.recycler_view);
        // The layout manager is set before any adapter is attached, so rows are laid out as a
        // single vertical column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if(mAdapter != null){
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        if(mRecyclerView != null){
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns the stored adapter, which is null if none was set.
     */
    public RecyclerView.Adapter getAdapter() {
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

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {
        void onConfirmClick();
    }
}
