/*
 * Gives any class that supplies a StatusLayout default methods switching it between loading and
 * content; both do nothing while getStatusLayout() returns null.
 */
package com.veltaren.phone.action;

import com.veltaren.phone.widget.StatusLayout;

/**
 * desc   : 状态布局意图：实现类提供 {@link StatusLayout}，这里负责显示加载中和加载完成
 */
public interface StatusAction {

    /**
     * 获取状态布局
     */
    StatusLayout getStatusLayout();

    /**
     * 显示加载中
     */
    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showLoading();
        }
    }

    /**
     * 显示加载完成（显示内容）
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showComplete();
        }
    }
}
