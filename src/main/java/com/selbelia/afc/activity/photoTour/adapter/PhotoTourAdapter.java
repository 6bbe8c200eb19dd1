/*
 * Supplies the pages and tab views for the photo gallery pager. Each page is an ImageView that
 * Glide loads from one string in the current list, and each tab is a small numbered view. setList
 * swaps the list and notifies the pager, and because getItemPosition reports every page as gone,
 * the pager rebuilds all pages after each change. Remote http addresses get an Authorization
 * header, read from shared preferences, before loading. Taps are forwarded with their page
 * position to the one listener set through setOnClickListener.
 */
package com.selbelia.afc.activity.photoTour.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selbelia.afc.R;
import com.selbelia.afc.SanyAFCEngine;
import com.selbelia.afc.activity.photoTour.indicator.IndicatorViewPager;
import com.selbelia.afc.photo.CustomRequestOptions;
import com.selbelia.afc.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoTourAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
    /**
     * Never null, because setList replaces a null argument with an empty list, so getCount and
     * getViewForPage can use it directly.
     */
    private List<String> mList = new ArrayList<>();
    private Context mContext;
    private OnClickListener mOnClickListener;

    public PhotoTourAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page after
        // notifyDataSetChanged, so no stale image is kept.
        return PagerAdapter.POSITION_NONE;
    }


    public void setList(List<String> list) {
        if (list == null) {
            this.mList = new ArrayList<>();
        } else {
            // The caller's list is stored as is, not copied.
            this.mList = list;
        }
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tour_image_layout, container, false);
        }
        // With zero or one photo the tab view is hidden, so a single image shows no indicator.
        convertView.setVisibility(getCount() <= 1 ? View.GONE : View.VISIBLE);
        TextView textView = (TextView) convertView.findViewById(R.id.tour_image_tv);
        // Tabs carry the zero-based position, so the first one reads 0.
        textView.setText("" + position);
        return convertView;
    }

    @Override
    public View getViewForPage(final int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_view_layout, container, false);
        } else {
            // A reused view is cleared first so the previous photo does not stay visible while the
            // new one loads; the layout's root must be an ImageView for these casts to hold.
            ImageUtils.clear((ImageView) convertView);
        }

        String url = mList.get(position);

        // fitCenter scales each photo to fit inside the page, and both listener callbacks return
        // false, so Glide still places the result, or handles the failure, in the view itself.
        Glide.with(SanyAFCEngine.mApplication).load(getGlideUrl(url)).
                apply(CustomRequestOptions.options)
                .fitCenter().
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into((ImageView) convertView);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // The position captured when this page was built is passed, not the pager's
                    // current item.
                    mOnClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }


    /**
     * A string starting with http comes back as a GlideUrl that carries the stored Authorization
     * header, and any other model, such as a local path, is returned unchanged. A width and
     * height, given in that order, would add a resize query; the call here passes none, so the
     * address is used as is. When no token is stored it returns null.
     */
    private static Object getGlideUrl(Object url, int... width) {
        if (!(url instanceof String)) {
            return url;
        }
        String path = (String) url;
        if (!(path.startsWith("http") || path.startsWith("https"))) {
            return url;
        }

        String param = "";
        if (width != null && width.length >= 2) {
            param = "?x-oss-process=image/resize,m_lfit,h_" + width[1] + ",w_" + width[0];
        }
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return null;
        }
        return new GlideUrl(path + param, new LazyHeaders.Builder().addHeader("Authorization", authorization).build());
    }

    private static String getAuthorization() {
        // Reads the token from the app's private preferences file; an unset key yields an empty
        // string, which getGlideUrl treats as no token.
        SharedPreferences preferences = SanyAFCEngine.mApplication.getSharedPreferences("SANY_TRUCK_ANDFRAME", Context.MODE_PRIVATE);
        return preferences.getString("Authorization", "");
    }

}
