/*
 * Compound view for choosing a time range, either through three preset radio buttons (today, the
 * 30 days up to today, the 365 days up to today) or through start and end date pickers. It exposes
 * the result as millisecond stamps. Presets and custom dates exclude each other: a preset clears
 * both date labels, and picking a date clears the radio group. Text watchers grey a date label
 * when it is empty and darken it otherwise. setTimeRange restores a saved range, reset clears
 * everything, and the two getters read the current stamps.
 */
package com.alviria.ctb.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.alviria.ctb.R;
import com.alviria.helper.DateUtil;

import java.util.Calendar;

public class TimeSelectLayout extends LinearLayout implements View.OnClickListener {
    private SwitchRadioButton dayRadio;
    private SwitchRadioButton monthRadio;
    private SwitchRadioButton yearRadio;
    private RadioGroup timeGroup;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Start of the range in epoch milliseconds; 0 means no start, and setTimeRange treats it that
     * way.
     */
    private long startStamp;
    /**
     * End of the range in epoch milliseconds; when set by date it is the last millisecond of that
     * day, and 0 means unset.
     */
    private long endStamp;


    public TimeSelectLayout(Context context) {
        super(context);
        initView(context);
    }

    public TimeSelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_time_select, this);
        bindViews(view);
        bindListeners();
    }

    private void bindListeners() {
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // Recolours on every text change, including the empty strings written by preset selection
        // and clearing.
        startTimeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String startStamp = startTimeView.getText().toString().trim();
                if (TextUtils.isEmpty(startStamp)) {
                    startTimeView.setTextColor(Color.parseColor("#FF999999"));
                } else {
                    startTimeView.setTextColor(Color.parseColor("#FF333333"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        endTimeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String endTimeStamp = endTimeView.getText().toString().trim();
                if (TextUtils.isEmpty(endTimeStamp)) {
                    endTimeView.setTextColor(Color.parseColor("#FF999999"));
                } else {
                    endTimeView.setTextColor(Color.parseColor("#FF333333"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Fires when a preset is chosen and also with -1 whenever the group is cleared.
        timeGroup.setOnCheckedChangeListener(this::onRadioChecked);
    }

    private void bindViews(View view) {
        dayRadio = (SwitchRadioButton) view.findViewById(R.id.rb_time_day);
        monthRadio = (SwitchRadioButton) view.findViewById(R.id.rb_time_month);
        yearRadio = (SwitchRadioButton) view.findViewById(R.id.rb_time_year);
        timeGroup = (RadioGroup) view.findViewById(R.id.rg_time);
        startTimeView = (TextView) view.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) view.findViewById(R.id.tv_end_time);
    }

    private void onRadioChecked(RadioGroup group, int checkedId) {
        applyRadioSelection();
    }

    private void onEndDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Clearing the group fires onRadioChecked with -1, which returns early, so the preset
        // highlight drops without touching the stamps set below.
        timeGroup.clearCheck();
        Calendar calendar = Calendar.getInstance();
        // Midnight of the following day; Calendar rolls an overflowing day into the next month, so
        // the last day of a month still reaches the next midnight.
        calendar.set(year, monthOfYear, dayOfMonth + 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // monthOfYear is zero-based, so the label adds 1; day and month are not zero-padded.
        String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        endTimeView.setText(time);
        // Subtracting 1 ms makes the end inclusive: picking day D gives 23:59:59.999 of D.
        endStamp = calendar.getTimeInMillis() - 1;
    }

    private void onStartDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        timeGroup.clearCheck();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        startTimeView.setText(time);
        // The start stamp is parsed back from the label text by DateUtil rather than read from the
        // Calendar.
        startStamp = DateUtil.parseToMillis(time, "yyyy-MM-dd");
    }

    private void showEndDatePicker(Calendar min, Calendar max) {
        // The picker opens on max (now) and is limited to the min to max window. It is shown only
        // when the host context is a FragmentActivity; otherwise nothing appears.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this::onEndDateSet,
                max.get(Calendar.YEAR), max.get(Calendar.MONTH), max.get(Calendar.DATE));
        datePickerDialog.setMinDate(min);
        datePickerDialog.setMaxDate(max);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.theme_color));
        if (getContext() instanceof FragmentActivity) {
            datePickerDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "Datepickerdialog");
        }
    }

    private void showStartDatePicker(Calendar min, Calendar max) {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this::onStartDateSet,
                max.get(Calendar.YEAR), max.get(Calendar.MONTH), max.get(Calendar.DATE));
        datePickerDialog.setMinDate(min);
        datePickerDialog.setMaxDate(max);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.theme_color));
        if (getContext() instanceof FragmentActivity) {
            datePickerDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "Datepickerdialog");
        }
    }

    public long getEndTimeStamp() {
        return endStamp;
    }

    public long getStartTimeStamp() {
        return startStamp;
    }


    /**
     * Takes the stamps as given and writes placeholder labels. If the pair matches a preset
     * exactly, that radio is checked instead of showing dates.
     */
    public void setTimeRange(long startTime, long endTime) {
        startStamp = startTime;
        endStamp = endTime;
        dayRadio.setChecked(false);
        monthRadio.setChecked(false);
        yearRadio.setChecked(false);
        startTimeView.setText("开始时间");
        endTimeView.setText("结束时间");

        // Presets compare against today's bounds recomputed now, so a range saved on an earlier
        // day no longer matches and falls through to the date display. The offsets are
        // 2,592,000,000 ms for 30 days and 31,536,000,000 ms for 365 days before today's start.
        if (startTime == DateUtil.getTodayStartSeconds() * 1000L &&
                endTime == DateUtil.getTodayEndSeconds() * 1000L) {
            dayRadio.setChecked(true);
        } else if (startTime == DateUtil.getTodayStartSeconds() * 1000L - 1000L * 60 * 60 * 24 * 30 &&
                endTime == DateUtil.getTodayEndSeconds() * 1000L) {
            monthRadio.setChecked(true);
        } else if (startTime == DateUtil.getTodayStartSeconds() * 1000L - 1000L * 60 * 60 * 24 * 365 &&
                endTime == DateUtil.getTodayEndSeconds() * 1000L) {
            yearRadio.setChecked(true);
        } else {
            // Zero stamps keep the placeholder and grey colour; non-zero ones are formatted as
            // yyyy-MM-dd and shown dark.
            startTimeView.setTextColor(startTime == 0 ? Color.parseColor("#FF999999") : Color.parseColor("#FF333333"));
            endTimeView.setTextColor(endTime == 0 ? Color.parseColor("#FF999999") : Color.parseColor("#FF333333"));

            if (startTime != 0) {
                String start = DateUtil.formatTimeOrDefault(startTime, "yyyy-MM-dd");
                startTimeView.setText(start);
            }

            if (endTime != 0) {
                String end = DateUtil.formatTimeOrDefault(endTime, "yyyy-MM-dd");
                endTimeView.setText(end);
            }
        }
    }

    /**
     * Unlike reset, this keeps startStamp and endStamp, so the getters still return the previous
     * range.
     */
    public void clearSelection() {
        timeGroup.clearCheck();
        startTimeView.setText("");
        endTimeView.setText("");
    }

    /**
     * Reads the group's current checked id; -1 means nothing is checked and leaves the stamps
     * unchanged.
     */
    private void applyRadioSelection() {
        int checkedId = timeGroup.getCheckedRadioButtonId();
        if (checkedId == -1) {
            return;
        }
        if (checkedId == R.id.rb_time_day) {
            if (dayRadio.isChecked()) {
                startStamp = DateUtil.getTodayStartSeconds() * 1000L;
                endStamp = DateUtil.getTodayEndSeconds() * 1000L;
            }
        } else if (checkedId == R.id.rb_time_month) {
            if (monthRadio.isChecked()) {
                // The same arithmetic setTimeRange uses to recognise this preset, so the two must
                // change together.
                startStamp = DateUtil.getTodayStartSeconds() * 1000L - 1000L * 60 * 60 * 24 * 30;
                endStamp = DateUtil.getTodayEndSeconds() * 1000L;
            }
        } else if (checkedId == R.id.rb_time_year) {
            if (yearRadio.isChecked()) {
                startStamp = DateUtil.getTodayStartSeconds() * 1000L - 1000L * 60 * 60 * 24 * 365;
                endStamp = DateUtil.getTodayEndSeconds() * 1000L;
            }
        }
        // Preset ranges blank the custom date labels, and the text watchers then turn them grey.
        startTimeView.setText("");
        endTimeView.setText("");
    }

    /**
     * Zeroes both stamps, which setTimeRange and the label colouring treat as unset.
     */
    public void reset() {
        timeGroup.clearCheck();
        startTimeView.setText("");
        endTimeView.setText("");
        startStamp = 0;
        endStamp = 0;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // max is the current moment; min gets its year, month and day replaced but keeps the
        // current time of day.
        Calendar max = Calendar.getInstance();
        Calendar min = Calendar.getInstance();
        if (viewId == R.id.tv_start_time) {
            // Calendar months are zero-based, so month argument 1 is the second month of the year.
            min.set(2018, 1, 1);
            showStartDatePicker(min, max);
        } else if (viewId == R.id.tv_end_time) {
            min.set(2018, 1, 1);
            showEndDatePicker(min, max);
        }
    }
}
