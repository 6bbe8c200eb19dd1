/*
 * A toolbar menu item that shows one tinted image, built in the constructor, so inflateMenuView
 * and inflateUnfoldMenuView both return the same root view. Because that view is a single
 * instance, it can sit in only one parent at a time. A click on the root goes first to the
 * menu-action listener and then to the popup-dismiss listener, each only if it was set. If no
 * color is passed, the tint defaults to a fixed color resource.
 */
package com.selbelia.afc.component.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selbelia.afc.R;
import com.selbelia.afc.component.toolbar.base.MenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.component.toolbar.listener.MenuPopwpWindowDismissActionListener;

/**
 * 图片标题
 */
public class IconMenuAction implements MenuAction, View.OnClickListener{
    private Context mContext;
    private View mRootView;
    private int mResId;
    private ImageView mImageView;
    private int colorRes;

    private MenuActionListener mMenuActionListener;
    private MenuPopwpWindowDismissActionListener mMenuPopwpWindowDismissActionListener;


    /**
     * 使用默认颜色资源
     */
    public IconMenuAction(Context context, int res){
        this(context, res, R.color.sany_afc_4974BB);
    }

    /**
     * 自定义颜色资源
     */
    public IconMenuAction(Context context, int res, int colorRes){
        mContext = context;
        mResId = res;
        this.colorRes = colorRes;
        initView();
    }

    private void initView(){
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.toolbar_title_item_menu_img_layout, null);
        mImageView = (ImageView) mRootView.findViewById(R.id.image);
        mImageView.setImageResource(mResId);
        // colorRes must be a color resource id, which getColor resolves to a value; setColorFilter
        // with one color uses SRC_ATOP, so the tint replaces the image's colors but keeps its
        // alpha.
        mImageView.setColorFilter(mContext.getResources().getColor(colorRes));
        mImageView.setVisibility(View.VISIBLE);
        // The click listener sits on the root, so the whole item is tappable, and setVisible
        // hiding the root also removes the touch target.
        mRootView.setOnClickListener(this);
    }

    @Override
    public View inflateMenuView() {
        // Re-shows the image each time the view is handed out, but leaves alone any visibility
        // that setVisible gave the root.
        mImageView.setVisibility(View.VISIBLE);
        return mRootView;
    }

    @Override
    public View inflateUnfoldMenuView() {
        mImageView.setVisibility(View.VISIBLE);
        return mRootView;
    }

    public void setImageResource(int resId){
        mImageView.setImageResource(resId);
    }

    public void setVisible(boolean isVisible){
        // GONE rather than INVISIBLE, so a hidden item takes no toolbar space.
        mRootView.setVisibility(isVisible? View.VISIBLE:View.GONE);
    }

    @Override
    public void setOnMenuActionLinstener(MenuActionListener listener){
        this.mMenuActionListener = listener;
    }

    @Override
    public void setOnMenuPopwpWindowDismissActionListener(MenuPopwpWindowDismissActionListener listener) {
        mMenuPopwpWindowDismissActionListener = listener;
    }

    @Override
    public void onClick(View view) {
        if(mMenuActionListener != null){
            mMenuActionListener.onClick(view);
        }

        //popWindow关闭
        if(mMenuPopwpWindowDismissActionListener != null){
            // Runs after the action listener, so on each click the action happens before the popup
            // is told to close.
            mMenuPopwpWindowDismissActionListener.onPopupWindowDismiss();
        }
    }
}
