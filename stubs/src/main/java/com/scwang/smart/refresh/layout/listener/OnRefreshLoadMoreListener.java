/* Stands in for SmartRefreshLayout's combined listener (the served kernel AAR is built on the old support library). */
package com.scwang.smart.refresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
