/*
 * Builds the toolbar's left content: a back area with an icon and a title text. inflateContentView
 * must run first, since every setter uses views created there and would throw a
 * NullPointerException before it. All parts start hidden; setNavigationIcon shows the back area
 * and icon, and setTitle shows the title, so a caller that sets only a title gets no back button.
 */
package com.selbelia.afc.component.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.afc.R;
import com.selbelia.afc.component.toolbar.base.ContentAction;

/**
 * toolbar中返回按钮+标题功能
 */
public class BackAndTitleContentAction implements ContentAction {

    private Context mContext;
    private View mRootView;
    private TextView mTitileTv;
    private RelativeLayout mBackLayout;
    private ImageView mBackIconImg;

    public BackAndTitleContentAction(Context context) {
        mContext = context;
    }

    @Override
    public View inflateContentView() {
        // Inflating with a null parent means the root layout's own layout parameters are not
        // applied; the caller places the returned view.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.toolbar_title_item_content_back_title_layout, null);
        mBackLayout = (RelativeLayout) mRootView.findViewById(R.id.back_layout);
        mBackIconImg = (ImageView) mRootView.findViewById(R.id.back_icon);
        mTitileTv = (TextView) mRootView.findViewById(R.id.title_tv);
        // Hidden until a setter asks for them, so an unused part takes no space.
        mTitileTv.setVisibility(View.GONE);
        mBackLayout.setVisibility(View.GONE);
        mBackIconImg.setVisibility(View.GONE);
        return mRootView;
    }

    public void setNavigationIcon(int res) {
        // The back area and the icon are shown together; the area is what carries the click
        // listener.
        mBackLayout.setVisibility(View.VISIBLE);
        mBackIconImg.setVisibility(View.VISIBLE);
        mBackIconImg.setImageResource(res);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        // The whole back area is the touch target, not just the icon; a hidden area does not get
        // clicks, so setNavigationIcon must also be called.
        mBackLayout.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        // Any call shows the title, even with an empty string.
        mTitileTv.setVisibility(View.VISIBLE);
        mTitileTv.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitileTv.setTextColor(color);
    }
}
