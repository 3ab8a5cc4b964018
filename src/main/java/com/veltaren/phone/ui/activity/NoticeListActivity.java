/*
 * Lists category 3 messages in pages, with pull-to-refresh and load-more. One request path,
 * initData, serves all three cases; requestType tells its callbacks whether to set, replace or
 * append the returned list and which indicator to stop. onRefresh resets to the first page, and
 * onLoadMore works out the next page from how many items the adapter already holds.
 */
package com.veltaren.phone.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.entity.MessageBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.action.StatusAction;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.adapter.NoticeAdapter;
import com.veltaren.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import okhttp3.Call;

/**
 * 公告列表
 */
public final class NoticeListActivity extends AppActivity implements OnRefreshLoadMoreListener, StatusAction {
    private StatusLayout mStatusLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private NoticeAdapter mNoticeAdapter;

    /**
     * Starts at the first page; onRefresh resets it to 1 and onLoadMore recomputes it before each
     * request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * 请求类型：1 首次加载 2 下拉刷新 3 加载更多
     */
    private int requestType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.status_layout);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mNoticeAdapter = new NoticeAdapter(this);
        // Item taps are accepted but do nothing.
        mNoticeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            }
        });
        mRecyclerView.setAdapter(mNoticeAdapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // The loading view stays until the first request's onEnd calls showComplete.
        showLoading();
    }

    @Override
    protected void initData() {
        // Category 3 is the same value MessageCenterActivity uses for its banner.
        LLHttpManager.getMessages(this, pageIndex, pageSize, 3, new HttpCallback<HttpData<MessageBean>>(this) {
            @Override
            public void onSucceed(HttpData<MessageBean> result) {
                super.onSucceed(result);
                //   公告:3
                if (result == null || result.getData() == null) {
                    return;
                }
                switch (requestType) {
                    case 1:
                        mNoticeAdapter.setData(result.getData().getList());
                        break;
                    case 2:
                        // A refresh drops the loaded pages before setting page 1, so no old items
                        // remain.
                        mNoticeAdapter.clearData();
                        mNoticeAdapter.setData(result.getData().getList());
                        break;
                    case 3:
                        result.getData().getList();
                        mNoticeAdapter.addData(result.getData().getList());
                        // The literal 10 matches pageSize; a page of 7 items, or no list at all,
                        // marks the last page.
                        mNoticeAdapter.setLastPage(result.getData().getList() == null || result.getData().getList().size() < 10);
                        break;
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // onEnd runs after both success and failure, so the matching indicator always
                // stops.
                switch (requestType) {
                    case 1:
                        showComplete();
                        break;
                    case 2:
                        smartRefreshLayout.finishRefresh();
                        break;
                    case 3:
                        smartRefreshLayout.finishLoadMore();
                        // Load-more is turned off once the adapter has been marked as being on its
                        // last page.
                        smartRefreshLayout.setNoMoreData(mNoticeAdapter.isLastPage());
                        break;
                }

            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestType = 2;
        pageIndex = 1;
        initData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestType = 3;
        // Float division lets a partial page round up: 20 items gives ceil(2.0) + 1 = 3, and 25
        // items gives ceil(2.5) + 1 = 4.
        pageIndex = (int) (Math.ceil(mNoticeAdapter.getData().size() / (float) pageSize)) + 1;
        initData();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }


}
