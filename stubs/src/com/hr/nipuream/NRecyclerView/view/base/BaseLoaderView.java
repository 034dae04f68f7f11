/*
 * Stand-in for the list library com.hr.nipuream.NRecyclerView (only its view/impl/NotEffectLoaderView is in the
 * app's source; no registry here serves the rest): a RecyclerView with a header, a loader row and a bottom
 * view, refresh() on a pull down at the top and load() on a pull up at the end.
 */
package com.hr.nipuream.NRecyclerView.view.base;

import android.content.Context;
import android.widget.LinearLayout;

/** The loader row at the end of the list; subclasses build their views in init and show each state. */
public abstract class BaseLoaderView extends LinearLayout {
    public static final int IDLE = 0x21;
    public static final int RELEASE_TO_LOAD = 0x22;
    public static final int LOADING_MORE = 0x23;
    public static final int NO_MORE = 0x24;

    protected Context context;
    private int state;

    public BaseLoaderView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    protected void init(Context context) {
        setOrientation(VERTICAL);
    }

    public void setState(int state) {
        this.state = state;
    }
}
