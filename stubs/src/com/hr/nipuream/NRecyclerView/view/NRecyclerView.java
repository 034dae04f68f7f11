/*
 * Stand-in for the list library com.hr.nipuream.NRecyclerView (only its view/impl/NotEffectLoaderView is in the
 * app's source; no registry here serves the rest): a RecyclerView with a header, a loader row and a bottom
 * view, refresh() on a pull down at the top and load() on a pull up at the end.
 */
package com.hr.nipuream.NRecyclerView.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.nipuream.NRecyclerView.view.base.BaseLayout;
import com.hr.nipuream.NRecyclerView.view.base.BaseLoaderView;

public class NRecyclerView extends BaseLayout {
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;

    private final RecyclerView recyclerView;
    private final TextView refreshView;
    private final LinearLayout footer;
    private final int pullDistance;
    private View headerView, bottomView;
    private BaseLoaderView loaderView;
    private RefreshAndLoadingListener listener;
    private boolean pullRefreshEnable = true, refreshing, loading;
    private float downY;
    private boolean atTopOnDown, atEndOnDown;

    public NRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        refreshView = new TextView(context);
        refreshView.setText("正在刷新…");
        refreshView.setPadding(0, 16, 0, 16);
        refreshView.setGravity(android.view.Gravity.CENTER);
        refreshView.setVisibility(GONE);
        addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        footer = new LinearLayout(context);
        footer.setOrientation(VERTICAL);
        footer.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                onListTouch(event);
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    startLoading();
                }
            }
        });
    }

    private void onListTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                atTopOnDown = !recyclerView.canScrollVertically(-1);
                atEndOnDown = !recyclerView.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (dy > pullDistance && atTopOnDown && pullRefreshEnable && !refreshing && listener != null) {
                    refreshing = true;
                    refreshView.setVisibility(VISIBLE);
                    listener.refresh();
                } else if (dy < -pullDistance && atEndOnDown) {
                    startLoading();
                }
                break;
        }
    }

    private void startLoading() {
        if (loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        setLoaderState(BaseLoaderView.LOADING_MORE);
        listener.load();
    }

    private void setLoaderState(int state) {
        if (loaderView != null) {
            loaderView.setState(state);
        }
        if (bottomView != null) {
            bottomView.setVisibility(state == BaseLoaderView.NO_MORE ? VISIBLE : GONE);
        }
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration, int index) {
        recyclerView.addItemDecoration(decoration, index);
    }

    public void setOnRefreshAndLoadingListener(RefreshAndLoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** A header shown above the rows; it takes adapter position 0. */
    public void setAdtureView(ViewGroup view) {
        headerView = view;
    }

    /** Shown under the loader row once there is no more to load. */
    public void setBottomView(ViewGroup view) {
        bottomView = view;
        footer.addView(view);
        view.setVisibility(GONE);
    }

    public void setLoaderView(BaseLoaderView view) {
        loaderView = view;
        footer.addView(view, 0);
        view.setState(BaseLoaderView.IDLE);
    }

    public void endRefresh() {
        refreshing = false;
        refreshView.setVisibility(GONE);
        setLoaderState(BaseLoaderView.IDLE);
    }

    public void endLoadingMore() {
        loading = false;
        setLoaderState(BaseLoaderView.IDLE);
    }

    public void pullNoMoreEvent() {
        loading = false;
        setLoaderState(BaseLoaderView.NO_MORE);
    }

    /** Wraps the adapter with the header and the footer rows and follows its changes. */
    public void setAdapter(final RecyclerView.Adapter inner) {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapper = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            int headers() {
                return headerView == null ? 0 : 1;
            }

            @Override
            public int getItemCount() {
                return headers() + inner.getItemCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                if (position < headers()) {
                    return TYPE_HEADER;
                }
                if (position == getItemCount() - 1) {
                    return TYPE_FOOTER;
                }
                return inner.getItemViewType(position - headers());
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                    View view = viewType == TYPE_HEADER ? headerView : footer;
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    FrameLayout holder = new FrameLayout(parent.getContext());
                    holder.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    holder.addView(view);
                    return new RecyclerView.ViewHolder(holder) {
                    };
                }
                return inner.onCreateViewHolder(parent, viewType);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                int type = getItemViewType(position);
                if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                    inner.onBindViewHolder(holder, position - headers());
                }
            }
        };
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(wrapper);
    }
}
