/* Stands in for SmartRefreshLayout's RefreshLayout type (the served kernel AAR is built on the old support library, which this AndroidX build has not): what the listeners are handed. */
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
}
