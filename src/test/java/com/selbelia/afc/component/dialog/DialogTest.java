/*
 * Checks the drawer dialogs, the loading dialog and the confirm dialog by showing them on a bare
 * base activity and reading back their window attributes and views. Each dialog is shown through a
 * fragment transaction, so the tests idle the main looper before inspecting it; shown() combines
 * that idle with a lookup by tag. The clicks list records which confirm-dialog callbacks ran, in
 * the order they ran.
 */
package com.selbelia.afc.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selbelia.afc.R;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.network.CallbackString;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh activity and
     * an empty clicks list.
     */
    private final SanyAFCBaseActivity activity = Robolectric.setupActivity(SanyAFCBaseActivity.class);
    private final List<String> clicks = new ArrayList<>();

    /**
     * Idles the looper so any pending show() has committed, then returns the decor view of the
     * dialog tagged tag; it throws NullPointerException if no fragment has that tag.
     */
    private View shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getDialog().getWindow().getDecorView();
    }

    @Test
    public void bottomDrawerFillsWidthAtTheBottom() {
        List<View> bound = new ArrayList<>();
        // The last argument is called with the inflated content view; collecting it lets the test
        // check that the given layout, the one with btn_pop_album, was the one inflated.
        BaseDrawerDialog dialog = DrawerDialogUtils.drawerBottomDialog(activity.getSupportFragmentManager(),
                R.layout.dialog_select_pic_layout, "drawer", true, 0.5f, (v, d) -> bound.add(v));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound.get(0).findViewById(R.id.btn_pop_album));
        WindowManager.LayoutParams lp = dialog.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        // The 0.5f passed as the dim amount shows up unchanged in the window attributes.
        assertEquals(0.5f, lp.dimAmount, 0.001f);
    }

    @Test
    public void drawersFromTheOtherSidesAndTheLoadingDialog() {
        int wrap = WindowManager.LayoutParams.WRAP_CONTENT, match = WindowManager.LayoutParams.MATCH_PARENT;
        // Each row holds a dialog and its expected gravity, width and height: top spans the width,
        // left and right span the height, and centre wraps both ways.
        Object[][] sides = { // gravity, width, height
                {DrawerDialogUtils.drawerTopDialog(activity.getSupportFragmentManager(), R.layout.dialog_layout, "top", true, -1, null), Gravity.TOP, match, wrap},
                {DrawerDialogUtils.drawerLeftDialog(activity.getSupportFragmentManager(), R.layout.dialog_layout, "left", true, 0.3f, null), Gravity.LEFT, wrap, match},
                {DrawerDialogUtils.drawerRightDialog(activity.getSupportFragmentManager(), R.layout.dialog_layout, "right", true, 0.3f, null), Gravity.RIGHT, wrap, match},
                {DrawerDialogUtils.drawerCenterDialog(activity.getSupportFragmentManager(), R.layout.dialog_layout, "center", true, 0.3f, null), Gravity.CENTER, wrap, wrap}};
        shadowOf(Looper.getMainLooper()).idle();
        for (Object[] side : sides) {
            WindowManager.LayoutParams lp = ((BaseDrawerDialog) side[0]).getDialog().getWindow().getAttributes();
            // Comparing the values as lists reports all three together when any one of them
            // differs.
            assertEquals(List.of(side[1], side[2], side[3]), List.of(lp.gravity, lp.width, lp.height));
            assertEquals(side[1].equals(Gravity.TOP) ? 0.4f : 0.3f, lp.dimAmount, 0.001f); // a negative dim means 0.4
        }

        // An empty subclass is enough here: with an activity set, onStart shows the loading dialog
        // and onFinish removes it.
        CallbackString request = new CallbackString() {
        };
        // setActivity comes before onStart because the loading dialog is then looked up on this
        // activity's fragment manager.
        request.setActivity(activity);
        request.onStart();
        assertEquals("数据请求中", ((TextView) shown("showLoadingDialog").findViewById(R.id.loadingIndicatorTv)).getText().toString());
        request.onFinish();
        // Idle again so the dismissal commits before the lookup finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("showLoadingDialog"));
    }

    @Test
    public void confirmDialogShowsTwoButtonsOrOneCentred() {
        // Cancel dismisses the dialog and confirm does not, so clicks ends up as cancel followed
        // by confirm.
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onClickComfirm(BaseDrawerDialog dialog) {
                clicks.add("confirm");
            }

            @Override
            public void onClickCancel(BaseDrawerDialog dialog) {
                clicks.add("cancel");
                // Dismissing here removes the first dialog before the second one is shown under
                // the same tag.
                dialog.dismiss();
            }
        };
        DialogUtils.showComfirmAndCancelDialog(activity, "确认提交？", "确定", "取消", listener);
        View two = shown("showComfirmAndCancelDialog");
        assertEquals(View.VISIBLE, two.findViewById(R.id.btn_pop_confirm).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.btn_pop_center_confirm).getVisibility());
        two.findViewById(R.id.btn_pop_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With an empty cancel label the dialog switches to a single centred button: both side
        // buttons are gone, and the centre one calls onClickComfirm.
        DialogUtils.showComfirmAndCancelDialog(activity, "已提交", "知道了", "", listener);
        View one = shown("showComfirmAndCancelDialog");
        assertEquals(View.GONE, one.findViewById(R.id.btn_pop_confirm).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.btn_pop_cancel).getVisibility());
        one.findViewById(R.id.btn_pop_center_confirm).performClick();
        assertEquals(List.of("cancel", "confirm"), clicks);
    }
}
