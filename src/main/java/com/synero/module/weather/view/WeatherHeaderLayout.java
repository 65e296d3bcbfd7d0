/*
 * Builds a weather header in code: a vertical LinearLayout holding four horizontal rows and one
 * loose text line, shown on screen in the order the constructor creates them. The constructor
 * keeps each value-bearing TextView and the icon ImageView in a field. The public setters only
 * write into those views, some adding a degree sign or a label prefix and turning null into empty
 * text. setStatueImage maps a numeric code string to one of the bundled icons and falls back to
 * icon 0. The private helpers row, text and dp create and attach views and convert sizes, so every
 * field is set once the constructor returns.
 */
package com.synero.module.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.weather.R;

/**
 * Head of a weather page: the current temperature and weather with its icon, the update time,
 * today's low and high, the weekday, humidity, wind and the air quality index with its level.
 */
public class WeatherHeaderLayout extends LinearLayout {

    /**
     * Twenty-three icons, indexed directly by the parsed weather code, so code n shows entry n;
     * valid codes are 0..22.
     */
    private static final int[] STATUE_PICS = new int[]{
            R.drawable.weather_statue_small0, R.drawable.weather_statue_small1, R.drawable.weather_statue_small2,
            R.drawable.weather_statue_small3, R.drawable.weather_statue_small4, R.drawable.weather_statue_small5,
            R.drawable.weather_statue_small6, R.drawable.weather_statue_small7, R.drawable.weather_statue_small8,
            R.drawable.weather_statue_small9, R.drawable.weather_statue_small10, R.drawable.weather_statue_small11,
            R.drawable.weather_statue_small12, R.drawable.weather_statue_small13, R.drawable.weather_statue_small14,
            R.drawable.weather_statue_small15, R.drawable.weather_statue_small16, R.drawable.weather_statue_small17,
            R.drawable.weather_statue_small18, R.drawable.weather_statue_small19, R.drawable.weather_statue_small20,
            R.drawable.weather_statue_small21, R.drawable.weather_statue_small22
    };

    /**
     * Set only in the constructor and never reassigned, so the setters can use these views without
     * null checks.
     */
    private TextView mTopText;
    private TextView mTopStatueText;
    private ImageView mStatueImage;
    private TextView mUpdateText;
    private TextView mLowDegreeText;
    private TextView mHighDegreeText;
    private TextView mWeekDayText;
    private TextView mRainText;
    private TextView mWindText;
    private TextView mPolluteDegreeText;
    private TextView mPolluteLevelText;

    public WeatherHeaderLayout(Context context) {
        // Delegates with null attributes so code-built and XML-built headers share one setup.
        this(context, null);
    }

    public WeatherHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each row() and text(this, ...) call appends to this layout, so the call order below
        // fixes the on-screen order: current row, update line, day row, detail row, air row.
        setOrientation(VERTICAL);
        int padding = dp(15);
        setPadding(padding, padding, padding, padding);

        LinearLayout nowRow = row();
        mTopText = text(nowRow, 48);
        mStatueImage = new ImageView(context);
        // A fixed 40x40 dp icon sits between the large temperature and the weather text.
        nowRow.addView(mStatueImage, new LayoutParams(dp(40), dp(40)));
        mTopStatueText = text(nowRow, 18);

        mUpdateText = text(this, 12);

        LinearLayout dayRow = row();
        mWeekDayText = text(dayRow, 14);
        mLowDegreeText = text(dayRow, 14);
        // A separator view between low and high; it is never updated, so no field keeps it.
        text(dayRow, 14).setText("~");
        mHighDegreeText = text(dayRow, 14);

        LinearLayout detailRow = row();
        mRainText = text(detailRow, 14);
        mWindText = text(detailRow, 14);

        LinearLayout airRow = row();
        mPolluteDegreeText = text(airRow, 14);
        mPolluteLevelText = text(airRow, 14);
    }

    public void setTopText(String text) {
        // Null gives empty text; otherwise a degree sign is appended, e.g. "23" shows "23°".
        mTopText.setText(text == null ? "" : text + "°");
    }

    public void setTopStatueText(String text) {
        mTopStatueText.setText(text);
    }

    public void setUpdateText(String text) {
        mUpdateText.setText(text);
    }

    public void setLowDegreeText(String text) {
        mLowDegreeText.setText(text == null ? "" : text + "°");
    }

    public void setHighDegreeText(String text) {
        mHighDegreeText.setText(text == null ? "" : text + "°");
    }

    public void setWeekDayText(String text) {
        mWeekDayText.setText(text);
    }

    /**
     * Shows the icon of a numeric weather code; a code outside 0..22 or not a number shows icon 0.
     */
    public void setStatueImage(String code) {
        // Starts at 0 so a failed parse leaves the fallback icon.
        int index = 0;
        try {
            // Throws for null, "abc" or " 3"; each of these keeps index 0.
            index = Integer.parseInt(code);
        } catch (Exception e) {
            // keeps icon 0
        }
        // Guards the array read: "30" or "-1" parse but fall outside 0..22 and also show icon 0,
        // while "7" shows entry 7.
        if (index < 0 || index >= STATUE_PICS.length) {
            index = 0;
        }
        mStatueImage.setImageResource(STATUE_PICS[index]);
    }

    public void setRainText(String text) {
        // Adds the humidity label in front of the value; null clears the text instead.
        mRainText.setText(text == null ? "" : "湿度 " + text);
    }

    public void setWindText(String text) {
        mWindText.setText(text);
    }

    public void setPolluteDegreeText(String text) {
        // e.g. "85" shows "AQI 85"; null clears the text.
        mPolluteDegreeText.setText(text == null ? "" : "AQI " + text);
    }

    public void setPolluteLevelText(String text) {
        mPolluteLevelText.setText(text);
    }

    private LinearLayout row() {
        // Each new row is full width, vertically centred, and attached to this layout immediately,
        // below the rows created before it.
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView text(LinearLayout parent, int sizeSp) {
        // White text at the given sp size, wrapping its content, with an 8 dp right margin that
        // spaces views within a row.
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = dp(8);
        parent.addView(view, params);
        return view;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates the fraction: 15 dp at density 1.5 is 22.5, which
        // becomes 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
