/*
 * Stand-in for the list library com.hr.nipuream.NRecyclerView (only its view/impl/NotEffectLoaderView is in the
 * app's source; no registry here serves the rest): a RecyclerView with a header, a loader row and a bottom
 * view, refresh() on a pull down at the top and load() on a pull up at the end.
 */
package com.hr.nipuream.NRecyclerView.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseLayout extends LinearLayout {
    public interface RefreshAndLoadingListener {
        void refresh();

        void load();
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
