/*
 * Exercises the wheel picker dialogs: the one-line picker, the date picker with and without its
 * long-term entry, and the province, age-range and sleep-time pickers. Each picker is shown as a
 * DialogFragment on a plain activity, its wheels are moved with setCurrentItem, and tv_sure is
 * clicked. The callbacks write into the fields position, text and millis, or into local arrays,
 * which the test then checks. A final test recreates the activity and checks that none of the
 * pickers comes back.
 */
package com.selbelia.afc.component.wheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.selbelia.afc.R;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.utils.AgeHelper;
import com.selbelia.afc.component.wheel.utils.ProvinceAreaHelper;
import com.selbelia.afc.component.wheel.utils.SleepTimeHelper;
import com.selbelia.afc.component.wheel.wheel.AgePickerDialog;
import com.selbelia.afc.component.wheel.wheel.SleepTimePickerDialog;
import com.selbelia.afc.component.wheel.wheel.WheelView;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogTest {

    /**
     * Milliseconds in one day, used to set the date ranges in whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    /**
     * Starts at -1 so that a callback which never ran cannot be mistaken for position 0.
     */
    private int position = -1;
    private String text;
    /**
     * The boxed Long stays null until the date callback runs; passing it to setTimeInMillis while
     * it is still null would throw.
     */
    private Long millis;

    /**
     * Every picker is shown under the tag picker; idling commits the show so that getDialog() is
     * not null.
     */
    private Dialog show(DialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "picker");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    /**
     * Clicks the confirm view, then idles so the callback and the dismissal have both run before
     * the caller checks.
     */
    private void confirm(Dialog dialog) {
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneLinePickerReturnsChosenIndexAndText() {
        CustomPickerDialog picker = new CustomPickerDialog.Builder()
                .setText(new String[]{"未婚", "已婚", "离异"})
                .setType(Type.ONE_LINE)
                .setDefaultSelcted("已婚")
                .setCallBack((dialog, p, t) -> {
                    position = p;
                    text = t;
                })
                .build();
        Dialog dialog = show(picker);
        WheelView wheel = dialog.findViewById(R.id.wheelView);
        // The default 已婚 is found at index 1 of the three texts.
        assertEquals(1, wheel.getCurrentItem());
        wheel.setCurrentItem(2);
        confirm(dialog);
        assertEquals(2, position);
        assertEquals("离异", text);
        // After confirming, the dialog is gone, so the picker closes itself on confirm.
        assertNull(picker.getDialog());
    }

    @Test
    public void datePickerReturnsChosenDateAndOffersLongTerm() {
        // The range runs from 3650 days back (about ten years) up to now, with now preselected.
        long now = System.currentTimeMillis();
        TimePickerDialog plain = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(now - 3650 * DAY)
                .setMaxMillseconds(now)
                .setCurrentMillseconds(now)
                .setCallBack((d, ms) -> millis = ms)
                .build();
        Dialog dialog = show(plain);
        WheelView year = dialog.findViewById(R.id.wheelViewYear);
        WheelView month = dialog.findViewById(R.id.wheelViewMonth);
        WheelView day = dialog.findViewById(R.id.wheelViewDay);
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), Integer.parseInt(text(year)));
        // Without setDriverLicense, the last entry on the year wheel is an ordinary year rather
        // than 长期.
        assertFalse("长期".equals(year.getViewAdapter().getItemText(year.getViewAdapter().getItemsCount() - 1)));
        // One year back, month index 1 and day index 27 give February 28 of last year; index 27
        // exists in every February.
        year.setCurrentItem(year.getCurrentItem() - 1);
        month.setCurrentItem(1);
        day.setCurrentItem(27);
        confirm(dialog);
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(millis);
        assertEquals(today.get(Calendar.YEAR) - 1, chosen.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, chosen.get(Calendar.MONTH));
        assertEquals(28, chosen.get(Calendar.DAY_OF_MONTH));

        // Valid-until picker as the real-name screen builds it: up to 20 years ahead, then "长期".
        TimePickerDialog longTerm = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(now)
                .setMaxMillseconds(now + 7300 * DAY)
                .setCurrentMillseconds(now)
                .setDriverLicense(true)
                .setCallBack((d, ms) -> millis = ms)
                .build();
        // The first picker was dismissed on confirm, so the same tag is free to reuse here.
        dialog = show(longTerm);
        year = dialog.findViewById(R.id.wheelViewYear);
        // With setDriverLicense(true), the last entry on the year wheel is 长期 (long term).
        year.setCurrentItem(year.getViewAdapter().getItemsCount() - 1);
        assertEquals("长期", text(year));
        confirm(dialog);
        chosen.setTimeInMillis(millis);
        // Choosing 长期 yields a time 365 * 21 days ahead, beyond the 7300-day maximum; only the
        // year is compared, since the exact day may differ.
        Calendar callerLongTerm = Calendar.getInstance();
        callerLongTerm.add(Calendar.DAY_OF_MONTH, 365 * 21);
        assertEquals(callerLongTerm.get(Calendar.YEAR), chosen.get(Calendar.YEAR));
    }

    @Test
    public void provinceAgeAndSleepTimePickersReturnTheirPicks() {
        // LinkedHashMap keeps insertion order, so 湖南 is province index 0 and 广东 is index 1.
        LinkedHashMap<String, String[]> areas = new LinkedHashMap<>();
        areas.put("湖南", new String[]{"长沙", "株洲"});
        areas.put("广东", new String[]{"广州", "深圳", "珠海"});
        String[] picks = new String[2];
        Dialog dialog = show(new ProvincePickerDialog.Builder().setText(new ProvinceAreaHelper(areas, "湖南", "株洲"))
                .setCallBack((d, province, city) -> { picks[0] = province; picks[1] = city; }).build());
        WheelView city = dialog.findViewById(R.id.wheelViewCity);
        // The initial selection follows the helper's defaults, 湖南 and 株洲.
        assertEquals("株洲", text(city));
        ((WheelView) dialog.findViewById(R.id.wheelViewProvince)).setCurrentItem(1);
        assertEquals("广州", text(city)); // the cities follow the province
        // Index 2 of 广东's cities is 珠海.
        city.setCurrentItem(2);
        confirm(dialog);
        assertArrayEquals(new String[]{"广东", "珠海"}, picks);

        int[] ages = new int[2];
        dialog = show(new AgePickerDialog.Builder().setText(new AgeHelper(18, 60, 25, 40))
                .setCallBack((d, start, end) -> { ages[0] = start; ages[1] = end; }).build());
        // The start wheel opens on 25; because it counts from 18, index 30 below is 18 + 30 = 48.
        assertEquals("25岁", text(dialog.findViewById(R.id.wheelViewAgeStart)));
        ((WheelView) dialog.findViewById(R.id.wheelViewAgeStart)).setCurrentItem(30); // 48: the end (40) follows up
        confirm(dialog);
        // Both ends come back as 48, because the end (40) was below the new start and was moved up
        // to it.
        assertArrayEquals(new int[]{48, 48}, ages);

        dialog = show(new SleepTimePickerDialog.Builder().setText(new SleepTimeHelper("22:00", "23:30"))
                .setCallBack((d, start, end) -> { picks[0] = start; picks[1] = end; }).build());
        assertEquals("23:30", text(dialog.findViewById(R.id.wheelViewAgeEnd)));
        ((WheelView) dialog.findViewById(R.id.wheelViewAgeEnd)).setCurrentItem(41); // 20:30: the start (22:00) follows back
        confirm(dialog);
        assertArrayEquals(new String[]{"20:30", "20:30"}, picks);
    }

    @Test
    public void pickersShownWhenTheScreenIsRecreatedCloseInsteadOfOpeningWithoutTheirSettings() {
        // buildActivity(...).setup() keeps the controller that recreate() needs, where
        // setupActivity would return only the activity.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        LinkedHashMap<String, String[]> areas = new LinkedHashMap<>();
        areas.put("湖南", new String[]{"长沙"});
        // One picker of each kind, built without callbacks and shown together under the distinct
        // tags picker0 to picker3.
        DialogFragment[] pickers = {
                new CustomPickerDialog.Builder().setText(new String[]{"未婚"}).setType(Type.ONE_LINE).build(),
                new ProvincePickerDialog.Builder().setText(new ProvinceAreaHelper(areas, "湖南", "长沙")).build(),
                new AgePickerDialog.Builder().setText(new AgeHelper(18, 60, 25, 40)).build(),
                new SleepTimePickerDialog.Builder().setText(new SleepTimeHelper("22:00", "23:30")).build()};
        for (int i = 0; i < pickers.length; i++) {
            pickers[i].show(screen.get().getSupportFragmentManager(), "picker" + i);
        }
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate(); // e.g. a configuration change
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the fragment manager holds no fragments, so every picker closed instead
        // of being restored.
        assertEquals(List.of(), screen.get().getSupportFragmentManager().getFragments());
    }

    /**
     * Reads the label at the wheel's current index from its adapter; the assertions compare
     * against this string.
     */
    private static String text(WheelView wheel) {
        return wheel.getViewAdapter().getItemText(wheel.getCurrentItem()).toString();
    }
}
