/* Stands in for the swipe item manager of the app's widget module (com.hjq.widget, never published): remembers
 * which adapter positions are open and keeps the bound SwipeLayouts in step (one open item in Single mode). */
package com.hjq.widget.swipelayout.implments;

import android.view.View;

import com.hjq.widget.swipelayout.SimpleSwipeListener;
import com.hjq.widget.swipelayout.SwipeLayout;
import com.hjq.widget.swipelayout.interfaces.SwipeAdapterInterface;
import com.hjq.widget.swipelayout.interfaces.SwipeItemMangerInterface;
import com.hjq.widget.swipelayout.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface mAdapter;
    private Attributes.Mode mMode = Attributes.Mode.Single;
    private final Set<Integer> mOpenPositions = new LinkedHashSet<>();
    /** Every SwipeLayout bound so far, with the position it shows now. */
    private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<>();

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        mAdapter = adapter;
    }

    /** Registers the item's SwipeLayout for this position and opens or closes it as the position's state says. */
    public void bind(View view, int position) {
        SwipeLayout layout = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        if (!mShownLayouts.containsKey(layout)) {
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    if (mMode == Attributes.Mode.Single) {
                        closeAllExcept(swipeLayout);
                    }
                    Integer shown = mShownLayouts.get(swipeLayout);
                    if (shown != null && shown >= 0) {
                        mOpenPositions.add(shown);
                    }
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    mOpenPositions.remove(mShownLayouts.get(swipeLayout));
                }
            });
        }
        mShownLayouts.put(layout, position);
        if (mOpenPositions.contains(position)) {
            layout.open(false);
        } else if (layout.isOpen()) {
            // A recycled layout still open for its old position: closed without touching that position's state.
            mShownLayouts.put(layout, -1);
            layout.close(false);
            mShownLayouts.put(layout, position);
        }
    }

    @Override
    public void openItem(int position) {
        if (mMode == Attributes.Mode.Single) {
            closeAllItems();
        }
        mOpenPositions.add(position);
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<>(mShownLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().open();
            }
        }
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<>(mShownLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().close();
            }
        }
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : new ArrayList<>(mShownLayouts.keySet())) {
            if (shown != layout) {
                shown.close();
            }
        }
        mOpenPositions.clear();
        if (mShownLayouts.containsKey(layout) && layout.isOpen()) {
            mOpenPositions.add(mShownLayouts.get(layout));
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout shown : new ArrayList<>(mShownLayouts.keySet())) {
            shown.close();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout shown : mShownLayouts.keySet()) {
            if (shown.isOpen()) {
                open.add(shown);
            }
        }
        return open;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        mOpenPositions.clear();
        mShownLayouts.clear();
    }
}
