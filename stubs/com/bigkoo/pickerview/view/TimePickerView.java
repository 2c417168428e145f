/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): year, month
 * and day wheels shown in the builder's decor view (inside its custom layout when one is given).
 * Each change reports the chosen date to the change listener.
 */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {
    private final TimePickerBuilder options;
    private final View root;
    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private final int startYear;
    private final int endYear;
    private boolean keyBackCancelable = true;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        startYear = start != null ? start.get(Calendar.YEAR) : 1900;
        endYear = end != null ? end.get(Calendar.YEAR) : 2100;

        LinearLayout wheels = new LinearLayout(options.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // Only the first three type flags are read, so hour, minute and second wheels never
        // appear; the library builds a wheel for each of the six.
        year = wheel(wheels, options.type.length > 0 && options.type[0]);
        month = wheel(wheels, options.type.length > 1 && options.type[1]);
        day = wheel(wheels, options.type.length > 2 && options.type[2]);
        year.setAdapter(new ArrayWheelAdapter<>(numbers(startYear, endYear)));
        // Months run from 1 to 12 even in the first and last year of the range, where the library
        // trims them to that range; getDate clamps the result instead.
        month.setAdapter(new ArrayWheelAdapter<>(numbers(1, 12)));

        View custom = null;
        if (options.layoutRes != 0) {
            custom = LayoutInflater.from(options.context).inflate(options.layoutRes, options.decorView, false);
        }
        if (custom instanceof ViewGroup) {
            ((ViewGroup) custom).addView(wheels);
            root = custom;
        } else {
            root = wheels;
        }
        if (options.customListener != null) {
            options.customListener.customLayout(root);
        }

        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        setDate(date);
        year.setOnItemSelectedListener(index -> onChanged());
        month.setOnItemSelectedListener(index -> onChanged());
        day.setOnItemSelectedListener(index -> onChanged());
    }

    private WheelView wheel(LinearLayout parent, boolean shown) {
        WheelView wheel = new WheelView(options.context);
        wheel.setCyclic(options.cyclic);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private static List<Integer> numbers(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    private void setDate(Calendar date) {
        year.setCurrentItem(date.get(Calendar.YEAR) - startYear);
        month.setCurrentItem(date.get(Calendar.MONTH));
        fillDays();
        day.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + year.getCurrentItem(), month.getCurrentItem(), 1);
        int current = day.getCurrentItem();
        day.setAdapter(new ArrayWheelAdapter<>(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH))));
        day.setCurrentItem(current);
    }

    /** The chosen date, kept inside the builder's range. */
    public Calendar getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1);
        if (options.startDate != null && c.before(options.startDate)) {
            c.setTimeInMillis(options.startDate.getTimeInMillis());
        } else if (options.endDate != null && c.after(options.endDate)) {
            c.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        return c;
    }

    private void onChanged() {
        fillDays();
        if (options.changeListener != null) {
            options.changeListener.onTimeSelectChanged(getDate().getTime());
        }
    }

    /**
     * The flag is stored but never read, and nothing here dismisses the picker or calls the
     * builder's select listener, both of which the library does.
     */
    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    /** Shows the wheels in the decor view; a second call keeps them where they are. */
    public void show(View v, boolean withAnim) {
        ViewGroup decor = options.decorView;
        if (decor != null && root.getParent() == null) {
            decor.addView(root);
        }
    }
}
