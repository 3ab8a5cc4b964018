/*
 * Shows an anchored popup holding a caller-supplied RecyclerView adapter in a vertical list. The
 * adapter may be set before or after onCreate, and whichever of the two runs second attaches it.
 * After showing, the popup waits 300ms, sets a scrollbar size and nudges the list by one pixel;
 * before dismissing, it cancels any pending nudge and reverses both changes.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.phone.R;
import com.lxj.xpopup.core.AttachPopupView;

public class AttachListDialog extends AttachPopupView{
    private RecyclerView.Adapter mAdapter;
    private DialogClickListener mDialogClickListener;
    private RecyclerView mRecyclerView;
    private Handler mHandler;

    public AttachListDialog(Context context) {
        super(context);
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_attach_recycler_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        if(mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Scrolls one item past the target in the direction of travel, judged only against the first
     * visible item. With first visible 5 and position 3 it scrolls to 2; with first visible 0 and
     * position 6 it scrolls to 7, clamped to the last index, and to 0 at the top. Does nothing
     * before onCreate.
     */
    public void scrollTo(int position) {
        if (mRecyclerView != null) {
            // The cast holds because onCreate installs a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int scrollPosition;
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstPosition >= position) {
                scrollPosition = position - 1;
                scrollPosition = scrollPosition < 0 ? 0 : scrollPosition;
            } else {
                scrollPosition = position + 1;
                scrollPosition = scrollPosition > (mAdapter.getItemCount() - 1) ? (mAdapter.getItemCount() - 1) : scrollPosition;
            }
            mRecyclerView.smoothScrollToPosition(scrollPosition);
        }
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

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        if (mHandler == null) {
            // Created lazily, bound to the looper of the thread running doAfterShow, and reused
            // across shows so that beforeDismiss can cancel its callbacks.
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setScrollBarSize(getResources().getDimensionPixelSize(R.dimen.dp_4));
                mRecyclerView.scrollBy(0, 1);
            }
        }, 300);
    }

    @Override
    protected void beforeDismiss() {
        super.beforeDismiss();
        if (mHandler != null) {
            // Removing every callback keeps a still-pending nudge from running once dismissal has
            // started.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Hides the scrollbar again and reverses the one-pixel nudge made after showing.
        mRecyclerView.setScrollBarSize(0);
        mRecyclerView.scrollBy(0, -1);
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    /**
     * A single confirm callback, stored by setDialogClickListener.
     */
    public interface DialogClickListener {
        void onConfirmClick();
    }
}
