/*
 * Shows a full-screen, swipeable gallery of image paths passed in an Intent, opening at a chosen
 * page. jumpActivty packs the list and the start index into extras, and onCreate reads them back,
 * falling back to an empty list and page 0. onCreate then wires a PhotoTourAdapter into an
 * IndicatorViewPager and keeps a current/total label in step with the pager. Tapping any photo
 * closes the screen.
 */
package com.selbelia.afc.activity.photoTour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selbelia.afc.R;
import com.selbelia.afc.activity.photoTour.adapter.PhotoTourAdapter;
import com.selbelia.afc.activity.photoTour.indicator.Indicator;
import com.selbelia.afc.activity.photoTour.indicator.IndicatorViewPager;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;

public class PhotoTourActivity extends SanyAFCBaseActivity {

    /**
     * Extra keys shared by jumpActivty, which writes them, and onCreate, which reads them back.
     */
    public static final String DATA = "DATA";
    public static final String INDEX = "INDEX";
    private ArrayList<String> mPhotoLists;
    private PhotoTourAdapter mPhotoTourAdapter;
    private TextView mIndexTv;

    private IndicatorViewPager indicatorViewPager;
    private ViewPager mViewPager;
    private int index = 0;//当前显示第几个

    /**
     * The list travels as a serializable ArrayList, which is why onCreate reads it with
     * getSerializable; index is the page to open first.
     */
    public static void jumpActivty(SanyAFCBaseActivity activity, ArrayList<String> list, int index) {
        Intent intent = new Intent(activity, PhotoTourActivity.class);
        intent.putStringArrayListExtra(DATA, list);
        intent.putExtra(INDEX, index);
        activity.startActivity(intent);
    }


    @Override
    protected void initToolbar(CommonTitleBar toolbar) {
        super.initToolbar(toolbar);
        // The gallery is shown without the base class's title bar.
        toolbar.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_tour_layout);
        Bundle bundle = getIntent().getExtras();
        // A missing DATA extra and one that is present but null both end as an empty list, so the
        // code below never sees null.
        if (bundle != null && bundle.containsKey(DATA)) {
            if (bundle.getSerializable(DATA) == null) {
                mPhotoLists = new ArrayList<>();
            } else {
                mPhotoLists = (ArrayList<String>) bundle.getSerializable(DATA);
            }
        }
        if (mPhotoLists == null) {
            mPhotoLists = new ArrayList<>();
        }
        if (bundle != null && bundle.containsKey(INDEX)) {
            index = bundle.getInt(INDEX, 0);
        }
        mViewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.guide_indicator);
        mIndexTv = findViewById(R.id.user_photo_tour_index);
        indicatorViewPager = new IndicatorViewPager(indicator, mViewPager);

        mPhotoTourAdapter = new PhotoTourAdapter(mActivity);
        // The adapter is attached before the list is set, and setCurrentItem runs only after
        // setList so the pager already knows the page count; ViewPager moves an index past the end
        // to the last page.
        indicatorViewPager.setAdapter(mPhotoTourAdapter);
        mPhotoTourAdapter.setList(mPhotoLists);
        mViewPager.setCurrentItem(index);
        flushIndexText(mPhotoLists);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is recomputed once per newly selected page rather than on every scroll
                // step.
                flushIndexText(mPhotoLists);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPhotoTourAdapter.setOnClickListener(new PhotoTourAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Any tap on a photo closes the gallery, whatever its position.
                finish();
            }
        });
    }

    /**
     * Writes a one-based label such as 3/5 when the third of five images is current; an empty list
     * gives 0/0, and a null list leaves the text as it was.
     */
    private void flushIndexText(ArrayList<String> imageUrls) {
        if (imageUrls == null) {
            return;
        }
        if (imageUrls.size() == 0) {
            mIndexTv.setText("0/" + imageUrls.size());
        } else {
            mIndexTv.setText((indicatorViewPager.getCurrentItem() + 1) + "/" + imageUrls.size());
        }
    }


}
