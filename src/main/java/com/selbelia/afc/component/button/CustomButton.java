/*
 * Builds a centered horizontal button from up to three children: an optional left icon, optional
 * single-line text and an optional right icon. Every constructor calls initView, which first fills
 * the cb fields from XML attributes, or from defaults when there are none, and then adds the
 * children in display order. Sizes are converted from dp or sp to pixels once, at that point. Only
 * the text view and the right icon view are kept, so the later setters can change them but can
 * never add a child that was not created during construction.
 */
package com.selbelia.afc.component.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.afc.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class CustomButton extends LinearLayout {

    private String cbText;
    private int cbTextColor;
    /**
     * Already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid a second sp scaling.
     */
    private int cbTextSize;
    private Drawable cbBackground;
    private Drawable cbLeftIcon;
    /**
     * Pixel edge used for both width and height; it stays 0 without attributes, where no icon
     * exists.
     */
    private int cbLeftIconSize;
    private Drawable cbRightIcon;
    private int cbRightIconSize;

    //右侧图标与文本控件
    private ImageView mRightIconImageView;
    /**
     * Null when construction had no text; setText and setTextColor check this.
     */
    private TextView textView;

    public CustomButton(Context context) {
        super(context);
        initView(context, null);

    }


    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }


    public CustomButton(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);

    }

    /*初始化控件view*/
    private void initView(Context context, AttributeSet attrs) {
        // A button built in code gets an empty text and no icons or background, so it starts with
        // no children at all.
        if (attrs == null) {
            cbText = "";
            cbTextColor = getResources().getColor(R.color.black);
            cbTextSize = AutoSizeUtils.dp2px(context, 15);
            cbBackground = null;
            cbLeftIcon = null;
            cbRightIcon = null;
        } else {
            // 获取自定义属性和默认值
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomButton);

            cbText = typedArray.getString(R.styleable.CustomButton_cbText);
            cbTextColor = typedArray.getColor(R.styleable.CustomButton_cbTextColor, getResources().getColor(R.color.black));
            // Read as an integer count of sp (default 15) and stored as pixels.
            cbTextSize = AutoSizeUtils.sp2px(context, typedArray.getInt(R.styleable.CustomButton_cbTextSize, 15));
            cbBackground = typedArray.getDrawable(R.styleable.CustomButton_cbBackground);
            cbLeftIcon = typedArray.getDrawable(R.styleable.CustomButton_cbLeftIcon);
            // Icon sizes are integer dp counts (default 25) turned into pixels.
            cbLeftIconSize = AutoSizeUtils.dp2px(context, typedArray.getInt(R.styleable.CustomButton_cbLeftIconSize, 25));
            cbRightIcon = typedArray.getDrawable(R.styleable.CustomButton_cbRightIcon);
            cbRightIconSize = AutoSizeUtils.dp2px(context, typedArray.getInt(R.styleable.CustomButton_cbRightIconSize, 25));
            typedArray.recycle();//回收typedArray
        }

        //初始化button
        //1.设置整体的gravity，包括icon文字；且垂直水平居中，防止文字超出按钮区域
        //2.设置背景
        //3.按顺序设置icon、文字、icon；
        setGravity(Gravity.CENTER);

        setOrientation(LinearLayout.HORIZONTAL);

        // setBackground exists only from API 16, so older devices get no background drawable.
        if (cbBackground != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(cbBackground);
        }

        if (cbLeftIcon != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(cbLeftIcon);
            // FIT_XY stretches the icon to the square size, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params = new LayoutParams(cbLeftIconSize, cbLeftIconSize);
            imageView.setLayoutParams(params);
            addView(imageView);
        }

        // isEmpty covers both an absent attribute (null) and empty text; in either case no
        // TextView is made.
        if (!TextUtils.isEmpty(cbText)) {
            textView = new TextView(context);
            textView.setText(cbText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cbTextSize);
            textView.setSingleLine(true);
            textView.setTextColor(cbTextColor);
            textView.setPadding(AutoSizeUtils.dp2px(context, 5), 0, AutoSizeUtils.dp2px(context, 5), 0);
            addView(textView);
        }

        if (cbRightIcon != null) {
            mRightIconImageView = new ImageView(context);
            mRightIconImageView.setImageDrawable(cbRightIcon);
            mRightIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params = new LayoutParams(cbRightIconSize, cbRightIconSize);
            mRightIconImageView.setLayoutParams(params);
            addView(mRightIconImageView);
        }

        // Set last, this replaces any padding from XML with 10dp on the sides and 5dp on top and
        // bottom.
        this.setPadding(AutoSizeUtils.dp2px(context, 10), AutoSizeUtils.dp2px(context, 5), AutoSizeUtils.dp2px(context, 10), AutoSizeUtils.dp2px(context, 5));

    }


    //设置文本颜色
    public void setTextColor(int cbTextColor) {
        // The color is always stored, but it is shown only if a text view was made at
        // construction.
        this.cbTextColor = cbTextColor;
        if (textView != null) {
            textView.setTextColor(cbTextColor);
        }
    }

    //设置右侧图标
    public void setRightIcon(Drawable cbRightIconDrawable) {
        // Without a right icon at construction there is no ImageView, so the drawable is only
        // stored and not shown.
        this.cbRightIcon = cbRightIconDrawable;
        if (mRightIconImageView != null) {
            mRightIconImageView.setImageDrawable(cbRightIcon);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * 设置显示文本
     *
     * @param cbText
     */
    public void setText(String cbText) {
        // This never creates a text view, so on a button built without text the call does nothing.
        if (textView == null) {
            return;
        }
        textView.setText(cbText);
    }
}
