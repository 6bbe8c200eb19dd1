/*
 * Builds a centered horizontal footer bar in code: a background drawable, a 25 dp square icon and
 * a single-line fixed label to its right, with padding around both. Both constructors run the same
 * setup, so XML inflation and direct construction give identical children, and no method changes
 * the icon or label afterwards.
 */
package com.selbelia.afc.component.pageFooter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.afc.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PageFooter extends LinearLayout {

    public PageFooter(Context context) {
        super(context);
        initView(context);
    }

    public PageFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.shape_button_f64256_ea0503);

        ImageView iconImg = new ImageView(context);
        iconImg.setImageResource(R.drawable.icon_customer_service);
        iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // AutoSizeUtils.dp2px converts 25 dp to pixels for the current screen, and FIT_XY above
        // stretches the drawable to fill exactly this square.
        LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(AutoSizeUtils.dp2px(context, 25f), AutoSizeUtils.dp2px(context, 25f));
        iconImg.setLayoutParams(imageparams);
        addView(iconImg);

        TextView textview = new TextView(context);
        textview.setText("官方客服");
        textview.setTextSize(15);
        textview.setTextColor(Color.parseColor("#333333"));
        textview.setSingleLine(true);
        // The 5 dp left padding is the only gap between icon and label, since neither child gets a
        // margin.
        textview.setPadding(AutoSizeUtils.dp2px(context, 5f), 0, 0, 0);
        addView(textview);

        // Outer padding of 10 dp left and right and 5 dp top and bottom keeps the icon and label
        // inside the background shape.
        setPadding(AutoSizeUtils.dp2px(context, 10f), AutoSizeUtils.dp2px(context, 5f), AutoSizeUtils.dp2px(context, 10f), AutoSizeUtils.dp2px(context, 5f));
    }
}
