/*
 * A concrete drawer dialog configured by chained setters after create(manager) and shown with
 * show(), which uses the stored manager and tag. Each BaseDrawerDialog hook returns a field that
 * starts at the base default, so any value left unset behaves as in the base class. bindView
 * forwards the inflated view to the ViewListener. onDismiss notifies the no-argument listener
 * first and then the listener that receives the dialog.
 */
package com.selbelia.afc.component.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public class DrawerSugarDialog extends BaseDrawerDialog {
    private static final String KEY_LAYOUT_RES = "bottom_layout_res";
    private static final String KEY_HEIGHT = "bottom_height";
    private static final String KEY_DIM = "bottom_dim";
    private static final String KEY_CANCEL_OUTSIDE = "bottom_cancel_outside";
    private static final String KEY_GRAVITY = "bottom_gravity";
    private ViewListener mViewListener;
    private int mLayoutRes;
    /**
     * The fields start at the base values: dim 0.2, height -1, gravity TOP, outside cancel true,
     * tag base_bottom_dialog.
     */
    private float mDimAmount = super.getDimAmount();
    private int mHeight = super.getHeight();
    private int mGravity = super.getGravity();
    private boolean mIsCancelOutside = super.getCancelOutside();
    private String  mTag =super.getFragmentTag();
    /**
     * Used only by show() and not saved, so an instance recreated by the system has no manager.
     */
    private FragmentManager mFragmentManager;
    private DismissListener mDismissListener;
    private ViewDismissListener mViewDismissListener;

    /**
     * The fragment framework needs a public no-argument constructor to recreate the dialog.
     */
    public DrawerSugarDialog() {
    }

    /**
     * Stores the manager so that show() can later be called with no argument.
     */
    public static DrawerSugarDialog create(FragmentManager manager) {
        DrawerSugarDialog dialog = new DrawerSugarDialog();
        dialog.setFragmentManager(manager);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these five values are restored after recreation. Tag and listeners fall back to
        // their defaults, so no view listener runs then.
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mHeight = savedInstanceState.getInt(KEY_HEIGHT);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
            mGravity = savedInstanceState.getInt(KEY_GRAVITY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Mirrors onCreate: any field that should survive recreation needs a key both here and
        // there.
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putInt(KEY_HEIGHT, mHeight);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mIsCancelOutside);
        outState.putInt(KEY_GRAVITY, mGravity);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void bindView(View v) {
        if (mViewListener != null) {
            // Passes this dialog along so the listener can dismiss it or read from it.
            mViewListener.bindView(v,this);
        }
    }

    @Override
    public int getLayoutRes() {
        // Stays 0 unless set or restored; the base inflates this id in onCreateView, so it must be
        // set before show().
        return mLayoutRes;
    }


    public DrawerSugarDialog setFragmentManager(FragmentManager manager) {
        this.mFragmentManager = manager;
        return this;
    }


    public DrawerSugarDialog setViewListener(ViewListener viewListener) {
        this.mViewListener = viewListener;
        return this;
    }


    public DrawerSugarDialog setLayoutRes(int layoutRes) {
        this.mLayoutRes = layoutRes;
        return this;
    }


    public DrawerSugarDialog setCancelOutside(boolean cancelOutside) {
        mIsCancelOutside = cancelOutside;
        return this;
    }

    public DrawerSugarDialog setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    @Override
    public float getDimAmount() {
        return mDimAmount;
    }


    public DrawerSugarDialog setDimAmount(float dimAmount) {
        this.mDimAmount = dimAmount;
        return this;
    }


    @Override
    public int getGravity() {
        return mGravity;
    }


    /**
     * Stores the window gravity used by onStart; for example, Gravity.LEFT gives a full-height
     * drawer with wrapped width.
     */
    public DrawerSugarDialog setDirection(int gravity) {
        this.mGravity = gravity;
        return this;
    }


    @Override
    public int getHeight() {
        return mHeight;
    }


    /**
     * In pixels; only values above 0 are applied, otherwise onStart wraps or matches the parent by
     * gravity.
     */
    public DrawerSugarDialog setHeight(int height) {
        this.mHeight = height;
        return this;
    }


    @Override
    public boolean getCancelOutside() {
        return mIsCancelOutside;
    }

    @Override
    public String getFragmentTag() {
        return mTag;
    }

    /**
     * Sets the no-argument ViewDismissListener; the DismissListener that receives the dialog is
     * set by setDismissListener.
     */
    public DrawerSugarDialog setOnDismissListener(ViewDismissListener viewDismissListener) {
        this.mViewDismissListener = viewDismissListener;
        return this;
    }


    public DrawerSugarDialog setDismissListener(DismissListener mDismissListener) {
        this.mDismissListener = mDismissListener;
        return this;
    }

    public BaseDrawerDialog show(){
        // The base show uses getFragmentTag, so any tag from setTag applies; it returns this so
        // callers keep the dialog.
        show(mFragmentManager);
        return this;
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, then the no-argument listener, then the listener given
        // this dialog.
        super.onDismiss(dialog);
        if (mViewDismissListener != null) {
            mViewDismissListener.onDismiss();
        }
        if (mDismissListener != null) {
            mDismissListener.onDismissView(this);
        }

    }

    public interface ViewListener {
        /**
         * Called from bindView each time onCreateView inflates the layout, with the view and its
         * owning dialog.
         */
        void bindView(View v,BaseDrawerDialog dialog);
    }

    public interface DismissListener {
        void onDismissView(BaseDrawerDialog dialog);
    }

    public interface ViewDismissListener {
        void onDismiss();
    }



}
