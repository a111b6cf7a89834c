/*
 * Supplies the twelve cells of a year grid, each with a Chinese and an English month name and the
 * number of products the database holds for that month. The year comes from a Calendar shared with
 * the caller. getProductCounts builds a yyyy-MM- prefix for each month and asks DataHelper for its
 * count, once in the constructor and again on every refreshProductCounts. getView highlights the
 * current month when the shown year is the current one, and draws a count badge for months above
 * zero.
 */
package com.zalnero.app.costa.leftmenu.calendar;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarMonthAdapter extends BaseAdapter {
   static final int FIRST_MONTH_OF_YEAR = 0; // January = 0, February = 1

   private Context mContext;
   
   private java.util.Calendar mYear;
   private java.util.Calendar mSelectedMonth;
   private java.util.Calendar mCurrent;
   
   public String[] months;
   public String[] months_en;
   /**
    * Product count per month, index 0 for January, refilled from the database by
    * refreshProductCounts.
    */
   public Integer[] mCount;
   
   private ArrayList<String> items;

   public CalendarMonthAdapter(Context c, Calendar yearCalendar) {
      this.mYear = yearCalendar;
      mSelectedMonth = (Calendar) yearCalendar.clone();
      mContext = c;

      // Changes the month of the caller's Calendar, since the reference is stored rather than
      // copied; only its year is read afterwards.
      this.mYear.set(Calendar.MONTH, 1);
      items = new ArrayList<String>();
      this.mCurrent = Calendar.getInstance();
      refreshMonths();
   }

   public void setItems(ArrayList<String> items) {
      // Pads one-character entries in place in the passed list, e.g. "7" becomes "07"; longer
      // entries are left unchanged.
      for(int i = 0; i != items.size(); i++){
         if(items.get(i).length() == 1){
            items.set(i, "0" + items.get(i));
         }
      }
      this.items = items;
   }

   @Override
   public int getCount() {
      return months.length;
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
         v = l.inflate(R.layout.calendar_month_item, null);
      }
      
      RelativeLayout monthView = (RelativeLayout) v.findViewById(R.id.month_item);
      LinearLayout monthTextView = (LinearLayout) v.findViewById(R.id.month_text);
      TextView tvMonth = (TextView) v.findViewById(R.id.month);
      TextView tvMonth_EN = (TextView) v.findViewById(R.id.english_month);
      TextView tvEvent = (TextView) v.findViewById(R.id.event);

      // disable empty months from the beginning
      if (months[position].equals("")) {
         monthView.setClickable(false);
         monthView.setFocusable(false);
      // mark current month
      } else if (mYear.get(Calendar.YEAR) == mSelectedMonth.get(Calendar.YEAR)) {
         months[position].equals("" + mSelectedMonth.get(Calendar.MONTH));
      }
      
      // 在当前月进行高亮显示
      if (mYear.get(Calendar.YEAR) == mCurrent.get(Calendar.YEAR) 
         && position == mCurrent.get(Calendar.MONTH)) { 
         // Calendar.MONTH is zero-based like the grid, so position 0 is highlighted when today
         // falls in January of the shown year.
         monthTextView.setBackgroundResource(R.drawable.current_day);
      } else {
         monthTextView.setBackgroundResource(R.drawable.current_day_convert);
      }
      
      // 显示出每个月产品的个数
      if (mCount[position].intValue() > 0) {
         tvEvent.setText(Integer.toString(mCount[position].intValue()));
         tvEvent.setBackgroundResource(R.drawable.calendar_tip2);
      } else {
         tvEvent.setText("");
         tvEvent.setBackgroundDrawable(null);
      }
      
      // set text
      tvMonth.setText(months[position]);
      tvMonth_EN.setText(months_en[position]);
      
      tvMonth.setTag(position);
      tvMonth_EN.setTag(position);
      tvEvent.setTag(position);
      v.setTag(position);
      monthView.setTag(position);
      monthTextView.setTag(position);
      return v;
   }

   public void refreshMonths() {
      // clear items
      items.clear();

      months = new String[12];
      months_en = new String[12];
      // Counts depend on the year and the names do not, which is why refreshProductCounts repeats
      // only this step.
      mCount = getProductCounts(mYear);
      for (int i = 0; i < 12; i++) {
         months[i] = StringUtils.CHINESE_MONTH[i];
         months_en[i] = StringUtils.ENGLISH_MONTH[i];
      }
   }
   
   public void refreshProductCounts() {
      mCount = getProductCounts(mYear);
   }
   
   /**
    * Makes twelve DataHelper calls on the calling thread, which is the UI thread for the
    * constructor and for refreshes from the activity.
    */
   private Integer[] getProductCounts(Calendar cal) {
      Integer[] count = new Integer[12];
      for (int i = 1; i <= 12; i++) {
         String date = (String) DateFormat.format("yyyy", cal);
         // Months below 10 get a leading zero so every prefix has the form yyyy-MM-; e.g. March of
         // year Y gives Y-03-, stored at index 2.
         if (i < 10) {
            date = date + "-0" + i + "-";
         } else {
            date = date + "-" + i + "-";
         }
         count[i-1] = DataHelper.getProductCountByDate(mContext, date);
      }
      return count;
   }
}
