/*
 * Builds the cells of one month's day grid: seven weekday header cells, then blank cells up to the
 * weekday of the first, then the day numbers as strings. refreshDays computes that array from the
 * month Calendar, which the constructor moves to day one. getView renders a cell, highlights
 * today, colours the first and last column red and shows a badge taken from an optional map of day
 * to count. Badges change via setDateMap plus notifyDataSetChanged, and refreshDays must run again
 * after the month Calendar changes.
 */
package com.zalnero.app.costa.leftmenu.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class CalendarDayAdapter extends BaseAdapter {
   /**
    * Added to the blank-cell count in refreshDays; at zero, a month starting on Sunday has no
    * blank cells.
    */
   static final int FIRST_DAY_OF_WEEK = 0;

   private Context mContext;
   /**
    * Maps a day-of-month string such as "5" to an Integer count; keys must match the unpadded
    * entries in days.
    */
   private Map<String, Object> mDateMap = null;

   private java.util.Calendar month;
   private Calendar mCurrent;

   /**
    * Full cell list: indices 0 to 6 are headers, and later entries are "" for blanks or a day
    * number.
    */
   private String[] days;
   private ArrayList<String> items;

   public CalendarDayAdapter(Context c, Calendar monthCalendar) {
      this.month = monthCalendar;
      selectedDate = (Calendar) monthCalendar.clone();
      mContext = c;

      // Moves the caller's Calendar, which is stored rather than copied, to day one so that
      // DAY_OF_WEEK in refreshDays gives the weekday of the first.
      this.month.set(Calendar.DAY_OF_MONTH, 1);
      this.mCurrent = Calendar.getInstance();
      items = new ArrayList<String>();
      refreshDays();
   }
   
   public void setDateMap(Map<String, Object> map) {
      mDateMap = map;
   }

   /**
    * Returns null for a position past the end instead of throwing.
    */
   public String getDay(int position) {
      if (days != null && days.length >= position + 1)
         return days[position];
      
      return null;
   }

   private Calendar selectedDate;

   @Override
   public int getCount() {
      return days.length;
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }

   // create a new view for each item referenced by the Adapter
   public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;

      if (convertView == null) {
         LayoutInflater l = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         v = l.inflate(R.layout.calendar_day_item, null);
      }

      RelativeLayout dayView = (RelativeLayout) v.findViewById(R.id.month_item);
      LinearLayout dayTextView = (LinearLayout) v.findViewById(R.id.month_text);
      TextView tvDay = (TextView) v.findViewById(R.id.month);
      TextView tvEvent = (TextView) v.findViewById(R.id.event);

      // disable empty days from the beginning
      if (days[position].equals("")) {
         dayView.setClickable(false);
         dayView.setFocusable(false);
      }

      // mark current day
      // 高亮是从1开始算的，而不是0
      if (month.get(Calendar.YEAR) == mCurrent .get(Calendar.YEAR) 
      && month.get(Calendar.MONTH) == mCurrent.get(Calendar.MONTH) 
      && days[position].equals("" + mCurrent.get(Calendar.DAY_OF_MONTH))) {
         // Matches only when the grid's month and year are today's and the cell text equals
         // today's day number.
         dayTextView.setBackgroundResource(R.drawable.current_day);
      } else {
         dayTextView.setBackgroundResource(R.drawable.current_day_convert);
      }

      // first and last column of each week row in red
      if (position == 0 || 
          position - (position / 7) * 7 == 0 || (position + 1) - ((position + 1) / 7) * 7 == 0) {
         // The test is position mod 7 equal to 0 or 6, the first and last column; e.g. position 13
         // gives 14, which is divisible by 7, so the cell is red.
         tvDay.setTextColor(Color.RED);
      } else {
         tvDay.setTextColor(Color.BLACK);
      }
      
      // set text
      tvDay.setText(days[position]);

      // The badge is cleared first because convertView may be a recycled cell that showed another
      // day's count.
      tvEvent.setText("");
      tvEvent.setBackgroundDrawable(null);
      if (mDateMap != null) {
         Object obj = mDateMap.get(days[position]);
         if (obj != null) {
            // Map values must be Integers; any other type fails the cast.
            int number = ((Integer) obj).intValue();
            tvEvent.setText(Integer.toString(number));
            tvEvent.setBackgroundResource(R.drawable.calendar_tip);
         }
      }

      // Every view in the cell carries its position, so a click handler on any of them can find
      // the cell.
      tvDay.setTag(position);
      tvEvent.setTag(position);
      v.setTag(position);
      dayView.setTag(position);
      dayTextView.setTag(position);

      return v;
   }

   public void refreshDays() {
      // clear items
      items.clear();

      int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
      int firstDay = month.get(Calendar.DAY_OF_WEEK);

      String[] monthdays;
      // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; a Sunday start needs no blanks, so
      // the array is exactly lastDay long.
      if(firstDay == 1){
         monthdays = new String[lastDay + FIRST_DAY_OF_WEEK];
      } else {
         monthdays = new String[lastDay + firstDay - 1];
      }

      // blank cells before the first day of the month
      int j;
      // This loop writes firstDay blanks, but the day loop starts at j-1 and overwrites the last
      // one, leaving firstDay-1 blanks. Example: 31 days starting on Wednesday (4) give length 34,
      // blanks at 0 to 2, "1" at 3 and "31" at 33.
      if (firstDay > 1) {
         for (j = 0; j < (firstDay + FIRST_DAY_OF_WEEK); j++) {
            monthdays[j] = "";
         }
      } else {
         for (j = 0; j < FIRST_DAY_OF_WEEK; j++) {
            monthdays[j] = "";
         }

         // Makes the day loop below start at index 0.
         j = 1;
      }

      int dayNumber = 1;
      for (int i = j - 1; i < monthdays.length; i++) {
         monthdays[i] = "" + dayNumber;
         dayNumber++;
      }
      
      // Seven extra leading cells hold the weekday names, so the day cells start at position 7.
      days = new String[monthdays.length + 7];
      for (int i = 0; i < 7; i++) {
         days[i] = StringUtils.WEEK[i];
      }
      
      for (int i = 7; i < days.length; i++) {
         days[i] = monthdays[i - 7];
      }
   }

}
