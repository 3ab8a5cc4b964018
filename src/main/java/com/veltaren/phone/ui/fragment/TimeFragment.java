/*
 * Lists time records for the current house. A first request shows the last two "before" records
 * followed by the "after" records, and keeps the other before-records aside. Each pull-down asks
 * for the next, older page of before-records and inserts it at the top of the list. The first
 * pull-down also inserts the records that were kept aside. requestType is set before each call to
 * getTimes and decides both how the callback merges the data and which loading indicator onEnd
 * closes. Loading more at the bottom is disabled.
 */
package com.veltaren.phone.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.veltaren.api.db.entity.BeforeAfterTimesBean;
import com.veltaren.api.db.entity.TimesBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.action.StatusAction;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.app.AppFragment;
import com.veltaren.phone.ui.adapter.TimesAdapter;
import com.veltaren.phone.widget.StatusLayout;
import com.veltaren.phone.widget.StickyItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class TimeFragment extends AppFragment<AppActivity> implements OnRefreshListener, StatusAction {
    private StatusLayout mStatusLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private WrapRecyclerView mRecyclerView;
    private TimesAdapter mTimesAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Before-records from the first response with its last two removed. They are inserted at the
     * top on the first pull-down, when beforePage is 2.
     */
    private List<TimesBean> firstPageRemainTimes;
    private int afterPage = 1;
    /**
     * beforePage is raised on each pull-down and lowered again if that request fails.
     */
    private int beforePage = 1;
    private int beforePageSize = 10;
    /**
     * 1：加载首页，2：下拉刷新
     */
    private int requestType = 1;

    public static TimeFragment newInstance() {
        TimeFragment fragment = new TimeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_time;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.status_layout);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mTimesAdapter = new TimesAdapter(getAttachActivity());
        mRecyclerView.setAdapter(mTimesAdapter);

        mRecyclerView.addItemDecoration(new StickyItemDecoration());

        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        // The loading state stays on screen until onEnd of the first request calls showComplete.
        showLoading();
    }

    @Override
    protected void initData() {
        // Resets paging so that the first request always asks for before page 1.
        requestType = 1;
        afterPage = 1;
        beforePage = 1;
        getTimes();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTimesAdapter != null) {
            // The null check covers onResume running before initView has created the adapter.
            mTimesAdapter.notifyDatasetChanged();
        }
    }

    private void getTimes() {
        String houseSerialNo = AppApplication.getInstance().getCurHouseInfo().getSerialNo();
        LLHttpManager.getTimes(this, beforePage, beforePageSize, afterPage, houseSerialNo, new HttpCallback<HttpData<BeforeAfterTimesBean>>(null) {

            @Override
            public void onSucceed(HttpData<BeforeAfterTimesBean> result) {
                // A null result or null data changes nothing, but onEnd still closes the
                // indicator.
                if (result != null && result.getData() != null) {
                    List<TimesBean> beforeTimes = result.getData().getBeforeTimeRecords();
                    switch (requestType) {
                        case 1: {
                            List<TimesBean> times = new ArrayList<>();
                            if (beforeTimes != null) {
                                List<TimesBean> firstPageLastTwoTimes = new ArrayList<>();
                                // Example: with 10 before-records, the ones at indices 8 and 9 are
                                // shown and indices 0 to 7 are kept in firstPageRemainTimes. With
                                // exactly one record, none is shown and firstPageRemainTimes keeps
                                // its earlier value.
                                if (beforeTimes.size() > 1) {
                                    firstPageLastTwoTimes.add(beforeTimes.get(beforeTimes.size() - 2));
                                    firstPageLastTwoTimes.add(beforeTimes.get(beforeTimes.size() - 1));
                                    beforeTimes.remove(beforeTimes.size() - 1);
                                    beforeTimes.remove(beforeTimes.size() - 1);
                                    // This is the response's own list, shortened by the two
                                    // removes above.
                                    firstPageRemainTimes = beforeTimes;
                                }
                                times.addAll(firstPageLastTwoTimes);
                            }
                            if (result.getData().getAfterTimeRecords() != null) {
                                times.addAll(result.getData().getAfterTimeRecords());
                            }
                            mTimesAdapter.setData(times);
                            break;
                        }
                        case 2: {
                            int addSize = 0;
                            // Only the first pull-down asks for beforePage 2, so the records kept
                            // aside are inserted at the top just once. The page's records are then
                            // inserted above them.
                            if (beforePage == 2 && firstPageRemainTimes != null && firstPageRemainTimes.size() > 0) {
                                addSize = firstPageRemainTimes.size();
                                mTimesAdapter.getData().addAll(0, firstPageRemainTimes);
                            }
                            if (beforeTimes != null) {
                                addSize += beforeTimes.size();
                                mTimesAdapter.getData().addAll(0, beforeTimes);
                            }
                            mTimesAdapter.notifyDatasetChanged();
                            // Example: 8 records kept aside plus 10 new ones give addSize 18.
                            // Scrolling to row 18 keeps the row that was on top before the insert
                            // in view.
                            mLinearLayoutManager.scrollToPositionWithOffset(addSize, 0);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // A failed pull-down did not load its page, so the next pull-down asks for it again.
                if (requestType == 2) {
                    beforePage = beforePage - 1;
                }
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // requestType still holds the value it had when getTimes was called, because only
                // initData and onRefresh change it.
                switch (requestType) {
                    case 1:
                        showComplete();
                        break;
                    case 2:
                        smartRefreshLayout.finishRefresh();
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // afterPage is set to 0 for pull-downs, whose handling in case 2 never reads the
        // after-records. beforePage goes up first, so the first pull-down asks for page 2.
        requestType = 2;
        afterPage = 0;
        beforePage = beforePage + 1;
        getTimes();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }
}
