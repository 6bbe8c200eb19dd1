/*
 * A toolbar menu item that shows a colored text label, built once in the constructor, so both
 * inflate methods hand back the same root view, which can only be attached in one place at a time.
 * A click on the root first reaches the menu-action listener and then the popup-dismiss listener,
 * skipping either if it is unset. The text color defaults to a fixed color resource unless the
 * three-argument constructor supplies one.
 */
package com.selbelia.afc.component.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbelia.afc.R;
import com.selbelia.afc.component.toolbar.base.MenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.component.toolbar.listener.MenuPopwpWindowDismissActionListener;

/**
 * 设置文字标题
 */
public class TextMenuAction implements MenuAction, View.OnClickListener {

    private Context mContext;
    private String mMessage;
    private View mRootView;
    private TextView mMessageTv;
    private int colorRes;

    private MenuActionListener mMenuActionListener;
    private MenuPopwpWindowDismissActionListener mMenuPopwpWindowDismissActionListener;

    /**
     * 使用默认字体颜色
     */
    public TextMenuAction(Context context, String message) {
        this(context, message, R.color.sany_afc_4974BB);
    }

    /**
     * 自定义字体颜色
     */
    public TextMenuAction(Context context, String message, int colorRes){
        mContext = context;
        mMessage = message;
        this.colorRes = colorRes;
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.toolbar_title_item_menu_text_layout, null);
        mMessageTv = (TextView) mRootView.findViewById(R.id.message);
        mMessageTv.setText(mMessage);
        mMessageTv.setVisibility(View.VISIBLE);
        // colorRes is a resource id resolved here through getColor; passing a raw color value
        // instead of an id would fail the lookup.
        mMessageTv.setTextColor(mContext.getResources().getColor(colorRes));
        // Attaching the listener to the root rather than the TextView makes the whole item area
        // tappable.
        mRootView.setOnClickListener(this);
    }

    @Override
    public View inflateMenuView() {
        // Forces the label visible on every hand-out; the root's own visibility from setVisible is
        // left as it is.
        mMessageTv.setVisibility(View.VISIBLE);
        return mRootView;
    }

    @Override
    public View inflateUnfoldMenuView() {
        mMessageTv.setVisibility(View.VISIBLE);
        return mRootView;
    }

    public void setText(String text){
        // Changes only the shown text; mMessage keeps the constructor value and is not read again
        // after initView.
        mMessageTv.setText(text);
    }

    public void setVisible(boolean isVisible){
        // GONE removes the item from layout entirely, so neighbouring toolbar items close the gap.
        mRootView.setVisibility(isVisible? View.VISIBLE:View.GONE);
    }

    @Override
    public void setOnMenuActionLinstener(MenuActionListener listener){
        mMenuActionListener = listener;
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
            // Called after the action listener, so each click performs the action and then asks
            // the popup to close.
            mMenuPopwpWindowDismissActionListener.onPopupWindowDismiss();
        }
    }
}
