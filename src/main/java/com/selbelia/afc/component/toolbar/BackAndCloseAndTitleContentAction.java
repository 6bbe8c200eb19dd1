/*
 * Supplies a toolbar's content area: a back button, a close button and a title, all inflated from
 * one layout. inflateContentView must run before the setters, since it assigns every view they
 * use; only setTitleLength checks for this. Back and title start hidden and appear once
 * setNavigationIcon or setTitle is called, while the close area keeps the visibility its layout
 * gives it.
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
 * toolbar中返回按钮+关闭按钮+标题功能
 */
public class BackAndCloseAndTitleContentAction implements ContentAction {

    public enum TitleStyle {
        LEFT, CENTER;
    }

    private Context mContext;
    private View mRootView;
    private TextView mTitileTv;
    private RelativeLayout mBackLayout;
    private ImageView mBackIconImg;
    private RelativeLayout mCloseLayout;
    private ImageView mCloseImg;

    public BackAndCloseAndTitleContentAction(Context context) {
        mContext = context;
    }

    @Override
    public View inflateContentView() {
        // Inflating with a null parent drops the root's XML layout attributes, leaving the caller
        // to set them when it attaches the view.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.toolbar_title_item_content_back_close_title_layout, null);
        mBackLayout = (RelativeLayout)mRootView.findViewById(R.id.back_layout);
        mBackIconImg = (ImageView) mRootView.findViewById(R.id.back_icon);
        mCloseLayout= (RelativeLayout) mRootView.findViewById(R.id.close_layout);
        mCloseImg= (ImageView) mRootView.findViewById(R.id.close_icon);

        mTitileTv = (TextView) mRootView.findViewById(R.id.title_tv);
        // Hiding title and back here means a toolbar that never sets them shows neither.
        mTitileTv.setVisibility(View.GONE);
        mBackLayout.setVisibility(View.GONE);
        mBackIconImg.setVisibility(View.GONE);

        return mRootView;
    }

    public void setNavigationIcon(int res){
        // Both the container and the icon must be shown, since inflateContentView hid each one
        // separately.
        mBackLayout.setVisibility(View.VISIBLE);
        mBackIconImg.setVisibility(View.VISIBLE);
        mBackIconImg.setImageResource(res);
    }

    public void setTitleBg(int res){
        mRootView.setBackgroundResource(res);
    }


    public void setNavigationOnClickListener(View.OnClickListener listener){
        // The listener goes on the container, not the icon, so the whole back area is the tap
        // target.
        mBackLayout.setOnClickListener(listener);
    }

    public void setOnCloseClickListener(View.OnClickListener listener){
        mCloseLayout.setOnClickListener(listener);
    }

    public void setTitle(String title){
        mTitileTv.setVisibility(View.VISIBLE);
        mTitileTv.setText(title);
    }

    public void setTitleLength(int length){
        if (mTitileTv == null) {
            return;
        }
        // setMaxEms caps the width in ems; 8, for example, allows about eight widths of the letter
        // M before the text is cut or wrapped.
        mTitileTv.setMaxEms(length);
    }

    public void setTitleTextColor(int color){
        mTitileTv.setTextColor(color);
    }
}
