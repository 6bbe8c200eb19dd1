package com.selbelia.afc.component.dialog;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.FragmentManager;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selbelia.afc.component.animation.CustomTechniques;

/**
 * 弹窗助手
 */
public class DrawerDialogUtils {

    /**
     * Throws so the class cannot be instantiated, not even through reflection.
     */
    private DrawerDialogUtils() {
        throw new AssertionError();
    }

    /**
     * 从底部出来的弹窗
     *
     * @param manager       FragmentManager
     * @param layoutId      layout布局
     * @param tag           tag 标识
     * @param isCancelOut   点击外部是否取消
     * @param dimAmount     暗度
     * @param viewListener            viewListener
     * @return BaseDrawerDialog
     */
    public static BaseDrawerDialog drawerBottomDialog(FragmentManager manager,
                                                      int layoutId, String tag,
                                                      boolean isCancelOut,
                                                      float dimAmount,
                                                      DrawerSugarDialog.ViewListener viewListener) {
        // Bottom drawer with no dismiss listener.
        return drawerDialog(manager, layoutId, tag, isCancelOut, dimAmount,
                Gravity.BOTTOM,
                CustomTechniques.CustomDrawerBottomAnimation.getAnimator(), viewListener, null);
    }

    /**
     * 从底部出来的弹窗
     *
     * @param manager               FragmentManager
     * @param layoutId              layout布局
     * @param tag                   tag 标识
     * @param isCancelOut           点击外部是否取消
     * @param dimAmount             暗度
     * @param viewListener,         viewListener
     * @param viewDismissListener, 消失监听
     * @return BaseDrawerDialog
     */
    public static BaseDrawerDialog drawerBottomDialog(FragmentManager manager,
                                                      int layoutId, String tag,
                                                      boolean isCancelOut,
                                                      float dimAmount,
                                                      DrawerSugarDialog.ViewListener viewListener,
                                                      DrawerSugarDialog.ViewDismissListener viewDismissListener
    ) {
        return drawerDialog(manager, layoutId, tag, isCancelOut, dimAmount,
                Gravity.BOTTOM,
                CustomTechniques.CustomDrawerBottomAnimation.getAnimator(),
                viewListener,
                viewDismissListener);
    }


    /**
     * 从顶部出来的弹窗
     *
     * @param manager     FragmentManager
     * @param layoutId    layout布局
     * @param tag         tag 标识
     * @param isCancelOut 点击外部是否取消
     * @param dimAmount   暗度
     * @param viewListener          viewListener
     * @return BaseDrawerDialog
     */
    public static BaseDrawerDialog drawerTopDialog(FragmentManager manager,
                                                   int layoutId, String tag,
                                                   boolean isCancelOut,
                                                   float dimAmount,
                                                   DrawerSugarDialog.ViewListener viewListener) {
        return drawerDialog(manager, layoutId, tag, isCancelOut, dimAmount,
                Gravity.TOP,
                CustomTechniques.CustomDrawerTopAnimation.getAnimator(), viewListener, null);
    }


    /**
     * 从左边出来的弹窗
     *
     * @param manager     FragmentManager
     * @param layoutId    layout布局
     * @param tag         tag 标识
     * @param isCancelOut 点击外部是否取消
     * @param dimAmount   暗度
     * @param viewListener          viewListener
     * @return BaseDrawerDialog
     */
    public static BaseDrawerDialog drawerLeftDialog(FragmentManager manager,
                                                    int layoutId, String tag,
                                                    boolean isCancelOut,
                                                    float dimAmount,
                                                    DrawerSugarDialog.ViewListener viewListener
    ) {
        return drawerDialog(manager, layoutId, tag, isCancelOut, dimAmount,
                Gravity.LEFT,
                CustomTechniques.CustomDrawerLeftAnimation.getAnimator(), viewListener, null);
    }


    /**
     * 从右边出来的弹窗
     *
     * @param manager     FragmentManager
     * @param layoutId    layout布局
     * @param tag         对话框tag
     * @param isCancelOut 点击外部是否取消 true：取消 ,false：不取消
     * @param dimAmount   暗度
     * @param viewListener          viewListener
     * @return BaseDrawerDialog
     */
    public static BaseDrawerDialog drawerRightDialog(FragmentManager manager,
                                                     int layoutId, String tag,
                                                     boolean isCancelOut,
                                                     float dimAmount,
                                                     DrawerSugarDialog.ViewListener viewListener) {
        return drawerDialog(manager, layoutId, tag, isCancelOut, dimAmount,
                Gravity.RIGHT,
                CustomTechniques.CustomDrawerRightAnimation.getAnimator(), viewListener, null);
    }


    /**
     * 从中间出来的弹窗
     *
     * @param manager               FragmentManager
     * @param layout                layout布局
     * @param tag                   对话框tag
     * @param isCancelOut           点击外部是否取消 true：取消 ,false：不取消
     * @param dimAmount             暗度
     * @param viewListener          viewListener
     * @param viewDismissListener, 消失监听
     * @return BaseDrawerDialog
     */
    public static BaseDrawerDialog drawerCenterDialog(FragmentManager manager,
                                                      int layout, String tag,
                                                      boolean isCancelOut,
                                                      float dimAmount,
                                                      DrawerSugarDialog.ViewListener viewListener,
                                                      DrawerSugarDialog.ViewDismissListener viewDismissListener) {
        // Centre dialogs use the library zoom-in instead of a drawer slide.
        return drawerDialog(manager, layout, tag, isCancelOut, dimAmount,
                Gravity.CENTER,
                Techniques.ZoomIn.getAnimator(),
                viewListener,
                viewDismissListener);
    }

    /**
     * 从中间出来的弹窗
     *
     * @param manager     FragmentManager
     * @param layout      layout布局
     * @param tag         对话框tag
     * @param isCancelOut 点击外部是否取消 true：取消 ,false：不取消
     * @param dimAmount   暗度
     * @param viewListener          viewListener
     * @return BaseDrawerDialog
     */
    public static BaseDrawerDialog drawerCenterDialog(FragmentManager manager,
                                                      int layout, String tag,
                                                      boolean isCancelOut,
                                                      float dimAmount,
                                                      DrawerSugarDialog.ViewListener viewListener) {
        return drawerDialog(manager, layout, tag, isCancelOut, dimAmount,
                Gravity.CENTER,
                Techniques.ZoomIn.getAnimator(),
                viewListener, null);
    }

    /**
     * 弹窗 - 自定义动画
     *
     * @param manager               FragmentManager
     * @param layoutId              layout布局
     * @param tag                   tag 标识
     * @param isCancelOut           点击外部是否取消
     * @param dimAmount             暗度
     * @param direction             方向
     * @param baseViewAnimator      动画
     * @param viewListener          viewListener
     * @param viewDismissListener 消失监听
     * @return BaseDrawerDialog
     */
    public static BaseDrawerDialog drawerDialog(FragmentManager manager,
                                                int layoutId,
                                                String tag,
                                                boolean isCancelOut,
                                                float dimAmount,
                                                int direction,
                                                BaseViewAnimator baseViewAnimator,
                                                DrawerSugarDialog.ViewListener viewListener,
                                                DrawerSugarDialog.ViewDismissListener viewDismissListener) {
        // Any negative dim becomes 0.4, for example -1 becomes 0.4; values above 1 are passed on
        // unchanged.
        if (dimAmount < 0) dimAmount = 0.4f;
        BaseDrawerDialog dialog = DrawerSugarDialog
                .create(manager)
                .setViewListener(new DrawerSugarDialog.ViewListener() {
                    @Override
                    public void bindView(final View v, final BaseDrawerDialog dialog) {
                        // The animation waits for the first layout, so getWidth and
                        // getMeasuredHeight used by the drawer animators are non-zero.
                        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener is removed on its first call, so the entry
                                // animation plays only once and later layouts do not restart it.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                // Plays once, in 200 ms, with ease-in and ease-out.
                                YoYo.with(baseViewAnimator)
                                        .duration(200)
                                        .repeat(0)
                                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                        .interpolate(new AccelerateDecelerateInterpolator())
                                        .playOn(v);
                            }
                        });


                        // The caller's binding runs after the animation hook is registered but
                        // before the first layout.
                        if (viewListener != null) {
                            viewListener.bindView(v, dialog);
                        }
                    }
                })
                .setCancelOutside(isCancelOut)
                .setDirection(direction)
                .setLayoutRes(layoutId)
                .setDimAmount(dimAmount)
                .setTag(tag)
                .setOnDismissListener(viewDismissListener)
                .show();

        // This applies to every dialog built here, whatever isCancelOut is. isCancelOut reaches
        // only setCanceledOnTouchOutside in BaseDrawerDialog.
        dialog.setCancelable(false);
        return dialog;
    }

}
