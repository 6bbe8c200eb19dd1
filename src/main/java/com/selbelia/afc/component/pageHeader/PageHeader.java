/*
 * Builds a centered horizontal header row in code holding a logo image and a single-line fixed
 * title, with vertical padding only. Both constructors share the setup and there are no setters,
 * so the content cannot change after creation.
 */
package com.selbelia.afc.component.pageHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.afc.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PageHeader extends LinearLayout {

    public PageHeader(Context context) {
        super(context);
        initView(context);
    }

    public PageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        ImageView iconImg = new ImageView(context);
        iconImg.setImageResource(R.drawable.icon_logo);
        iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // No layout params are set, so LinearLayout's defaults apply (wrap content) and the logo
        // shows at its drawable's own size, unlike the footer's fixed 25 dp icon.
        addView(iconImg);

        TextView textview = new TextView(context);
        textview.setText("示例卡车贷");
        textview.setTextSize(16);
        textview.setSingleLine(true);
        textview.setPadding(AutoSizeUtils.dp2px(context, 10f), 0, 0, 0);
        addView(textview);

        // 20 dp above and below with no horizontal padding, so the width is set by the content and
        // the parent.
        setPadding(0, AutoSizeUtils.dp2px(context, 20f), 0, AutoSizeUtils.dp2px(context, 20f));
    }
}
