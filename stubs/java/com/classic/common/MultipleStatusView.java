// Stand-in for MultipleStatusView (the library is not served here): the children given in the
// layout are the content; loading, empty and error views are built here, and one shows at a time.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;

    private final List<View> contentViews = new ArrayList<>();
    private View loadingView;
    private TextView emptyView;
    private TextView errorView;
    private OnClickListener retryListener;
    private int status = STATUS_CONTENT;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        ProgressBar progress = new ProgressBar(getContext());
        loadingView = progress;
        emptyView = statusText("暂无数据");
        errorView = statusText("加载失败，点击重试");
        addView(loadingView, centred());
        addView(emptyView, centred());
        addView(errorView, centred());
        show(STATUS_CONTENT);
    }

    private TextView statusText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(40, 40, 40, 40);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        return tv;
    }

    private static LayoutParams centred() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        return lp;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        show(STATUS_LOADING);
    }

    public void showContent() {
        show(STATUS_CONTENT);
    }

    public void showEmpty() {
        show(STATUS_EMPTY);
    }

    public void showError() {
        show(STATUS_ERROR);
    }

    public int getViewStatus() {
        return status;
    }

    private void show(int newStatus) {
        status = newStatus;
        for (View v : contentViews) {
            v.setVisibility(newStatus == STATUS_CONTENT ? VISIBLE : GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(newStatus == STATUS_LOADING ? VISIBLE : GONE);
            emptyView.setVisibility(newStatus == STATUS_EMPTY ? VISIBLE : GONE);
            errorView.setVisibility(newStatus == STATUS_ERROR ? VISIBLE : GONE);
        }
    }
}
