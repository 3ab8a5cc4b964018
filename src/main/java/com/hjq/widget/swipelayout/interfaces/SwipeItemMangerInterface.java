/*
 * Contract for tracking which swipe rows are open, by position or by layout, and for opening and
 * closing them; the Attributes.Mode value selects single or multiple mode.
 */
package com.hjq.widget.swipelayout.interfaces;

import com.hjq.widget.swipelayout.SwipeLayout;
import com.hjq.widget.swipelayout.util.Attributes;

import java.util.List;

public interface SwipeItemMangerInterface {

    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    void closeAllItems();

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayouts(SwipeLayout layout);

    boolean isOpen(int position);

    Attributes.Mode getMode();

    void setMode(Attributes.Mode mode);

}
