/*
 * Renders each day cell of a month grid from a list of DateEntity values and colours a tip strip
 * by whether the current plan has a matching Duration on that date. Callers set the date list,
 * taskDurationList, planTitle and firstDateTime, and getView reads all of them on every call.
 * Today's date, fixed at construction, is the upper bound for coloured days.
 */
package com.branelix.zggson.widget.mycalendar;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.tool.UnitDeail;
import com.branelix.zggson.bean.Duration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the day cells of the calendar grid view.
 */
public class CalendarGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<DateEntity> mDataList;
	private Resources mRes;
	private List<Duration> taskDurationList=new ArrayList<Duration>();
	public String planTitle="";
	/**
	 * Start of the colourable range in epoch milliseconds; days that parse earlier than this keep
	 * the normal colour.
	 */
	public long firstDateTime;
	private int temp;
	/**
	 * Midnight of today's date, parsed the same way as cell dates so that today's cell compares
	 * equal to it.
	 */
	private long nowDateTimeLong;
	private int nowMonth;
	
	public List<Duration> getTaskDurationList(){
		return this.taskDurationList;
	}
	public void setTaskDurationList(List<Duration> taskDurationList){
		this.taskDurationList=taskDurationList;
	}
	public CalendarGridViewAdapter(Context c, Resources res) {
		mContext = c;
		mRes = res;
		Time time = new Time("GMT+8");
		time.setToNow();
		try {
			// Time months are zero-based, so one is added; a parse failure leaves nowDateTimeLong
			// and nowMonth at zero.
			nowDateTimeLong=new SimpleDateFormat("yyyy-MM-dd").parse(time.year+"-"+(time.month+1)+"-"+time.monthDay).getTime();
			nowMonth=time.month+1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	public void setDateList(List<DateEntity> list) {
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A fresh cell is inflated for every position, and convertView is not reused.
		LinearLayout calendar_item=(LinearLayout) inflater.inflate(R.layout.calendar_item_layout, null);
		TextView tvDate = (TextView) calendar_item
				.findViewById(R.id.calendar_item_tv_day);
		ImageView imgStar=(ImageView) calendar_item.findViewById(R.id.imgStar);
		TextView tv_tip=(TextView) calendar_item.findViewById(R.id.calendar_tip);
		if (mDataList != null) {
			tvDate.setText(mDataList.get(position).day + "");
			String tMonth;
			// Zero-padding gives the same yyyy-MM-dd text as Duration datetimes, so month 3 and
			// day 7 become -03-07 and equals() can match.
			if(mDataList.get(position).month<10){
				tMonth="0"+mDataList.get(position).month;
			}else{
				tMonth=mDataList.get(position).month+"";
			}
			String tDay;
			if(mDataList.get(position).day<10){
				tDay="0"+mDataList.get(position).day;
			}else{
				tDay=mDataList.get(position).day+"";
			}
			String dateTimeString=mDataList.get(position).year+"-"+
					tMonth+"-"+
					tDay;
			boolean ifHave=false;
			boolean ifRedHave=false;
			Duration signDuration=null;
			// The loop stops at the first Duration with value 0 on this date for planTitle; before
			// that point, any 0 or -1 entry for the plan on any date sets ifRedHave.
			if(taskDurationList.size()>0){
				for(Duration duration:taskDurationList){
					if(duration.getDuration()==0 && duration.getDatetime().equals(dateTimeString) && duration.getPlan_title().equals(planTitle) && duration.getDuration()!=-1){
						ifHave=true;
						signDuration=duration;
						break;
					}else if((duration.getDuration()==0 || duration.getDuration()==-1) && duration.getPlan_title().equals(planTitle)){
						ifRedHave=true;
					}
				}
			}
			// If parsing fails, timeLong stays 0 and falls before any positive firstDateTime.
			long timeLong=0;
			try {
				timeLong=new SimpleDateFormat("yyyy-MM-dd").parse(dateTimeString).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only days between firstDateTime and today are coloured; the missed colour also needs
			// the cell's month to equal the current month.
			if(ifHave && timeLong>=firstDateTime && timeLong<=nowDateTimeLong){
				tv_tip.setBackgroundColor(mRes.getColor(R.color.tip_sign));
			}else if(timeLong>=firstDateTime && timeLong<=nowDateTimeLong && ifRedHave && nowMonth==Integer.parseInt(tMonth)){
				tv_tip.setBackgroundColor(mRes.getColor(R.color.tip_no_sign));
			}else{
				tv_tip.setBackgroundColor(mRes.getColor(R.color.tip_nomal));
			}
			// For today's cell in the shown month, a match replaces the number with the star
			// image; otherwise the number becomes a label sized 42 by 40 dp.
			if (mDataList.get(position).isNowDate
					&& mDataList.get(position).isSelfMonthDate) {
				if(ifHave && signDuration!=null && signDuration.getPlan_title().equals(planTitle) && signDuration.getDuration()!=-1){
					tvDate.setVisibility(View.GONE);
					imgStar.setVisibility(View.VISIBLE);
					tv_tip.setVisibility(View.GONE);//此处用于背景色的实现
					tv_tip.setBackgroundColor(mRes.getColor(R.color.tip_nomal));
				}else{
					tvDate.setTextColor(mRes.getColor(R.color.current_day_txt));
					tvDate.setText("签到");
					tvDate.setTextSize(14);
					tvDate.setHeight(UnitDeail.Dp2Px(mContext, 42));
					tvDate.setWidth(UnitDeail.Dp2Px(mContext, 40));
					tv_tip.setBackgroundColor(mRes.getColor(R.color.tip_nomal));
				}
			}
			// Days that spill over from adjacent months get white text.
			if (!mDataList.get(position).isSelfMonthDate) {
				tvDate.setTextColor(mRes.getColor(com.torvarel.zggson.mybasecode.R.color.white));
			}
			// Storing the DateEntity as the tag lets the cell's date be read back from the view.
			calendar_item.setTag(mDataList.get(position));// 设置日期
		}
		return calendar_item;
	}
}
