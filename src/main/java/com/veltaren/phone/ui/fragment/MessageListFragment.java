/*
 * Shows a paged list of messages for the type passed in the fragment arguments, fetched with
 * LLHttpManager.getMessages and shown through a MessageAdapter. Pull-to-refresh and load-more both
 * call initData again after setting requestType and pageIndex, so these fields are state shared by
 * the listener methods and the HTTP callback. onSucceed decides how the returned list is combined
 * with the adapter's data. onEnd then closes whichever indicator started the request: the loading
 * status, the refresh header or the load-more footer.
 */
package com.veltaren.phone.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.veltaren.api.db.entity.MessageBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.action.StatusAction;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.TitleBarFragment;
import com.veltaren.phone.ui.adapter.MessageAdapter;
import com.veltaren.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import okhttp3.Call;

/**
 * 消息中心
 **/
public final class MessageListFragment extends TitleBarFragment<AppActivity> implements OnRefreshLoadMoreListener, StatusAction {


    /**
     * Message category read back from the arguments in initView and sent with every request.
     */
    private int type;

    private StatusLayout mStatusLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private MessageAdapter mMessageAdapter;
    private WrapRecyclerView mRecyclerView;


    /**
     * One-based page to request next; reset to 1 on refresh and recomputed from the item count on
     * load-more.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    /**
     * Request mode read by both callbacks: 1 is the first load, 2 a pull refresh and 3 a load
     * more. It starts at 1, so the first initData call sets the list and ends the loading status.
     */
    private int requestType = 1;

    public static MessageListFragment newInstance(int type) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }


    @Override
    protected void initView() {
        type = getInt("type");
        mStatusLayout = findViewById(R.id.status_layout);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mMessageAdapter = new MessageAdapter(getAttachActivity());
        mMessageAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {

        });
        mRecyclerView.setAdapter(mMessageAdapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // The loading status stays up until onEnd of the first request calls showComplete.
        showLoading();
    }
    @Override
    protected void initData() {

        LLHttpManager.getMessages(this, pageIndex, pageSize, type, new HttpCallback<HttpData<MessageBean>>(null) {
            @Override
            public void onSucceed(HttpData<MessageBean> result) {
                super.onSucceed(result);
                if (result!=null&&result.getData()!=null){
                    switch (requestType){
                        case 1:
                            mMessageAdapter.setData(result.getData().getList());
                            break;
                        case 2:
                            mMessageAdapter.clearData();
                            mMessageAdapter.setData(result.getData().getList());
                            break;
                        case 3:
                            mMessageAdapter.addData(result.getData().getList());
                            // Fewer than 10 items, or no list at all, marks this as the last page;
                            // onEnd passes the flag on to setNoMoreData.
                            mMessageAdapter.setLastPage(result.getData().getList() == null || result.getData().getList().size() < 10);
                            break;
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);

                // Runs after success or failure, so the indicator is closed even when the request
                // fails; in mode 3 a failed request leaves the last-page flag at its previous
                // value.
                switch (requestType){
                    case 1:
                        showComplete();
                        break;
                    case 2:
                        smartRefreshLayout.finishRefresh();
                        break;
                    case 3:
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.setNoMoreData(mMessageAdapter.isLastPage());
                        break;
                }
            }
        });

    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestType = 2;
        pageIndex=1;
        initData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestType = 3;
        // The next page follows the pages already held: with 20 items, ceil(20/10) = 2, so page 3
        // is requested; with 0 items, page 1 is requested.
        pageIndex = (int) Math.ceil((float) (mMessageAdapter.getData().size()) / (float) pageSize) + 1;
        initData();
    }

    @NonNull
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

}
