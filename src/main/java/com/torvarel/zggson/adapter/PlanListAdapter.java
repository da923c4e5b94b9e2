/*
 * Binds plan and task rows to a ListView, showing each row's tracked time against a level target
 * and its deadline status. getView rebuilds the row on every call: level 0 uses the task layout
 * with a star showing whether the date has a record, and levels 1 to 3 use the plan layout with
 * text and a percent bar against 1, 3 or 8 hours. Time comes from DurationControl for the date in
 * the public datetime field, so callers set datetime before the list draws. Delete and edit views
 * share the constructor's listener and carry the plan id as their hint.
 */
package com.torvarel.zggson.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.DurationControl;
import com.zhy.view.HorizontalProgressBarWithNumber;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlanListAdapter extends BaseAdapter {
	private List<Map<String, String>> planList;
	private Activity activity;
	private Map<Integer,View> catchView=new HashMap<Integer, View>();
	private String type="";//edit为编辑模式
	public String datetime="";
	private DurationControl durationControl;
	private String planId="";
	private OnClickListener onClickListener;
	public interface MyOnClickListen{
		void click(int planId,int taskLevel);
	}
	public PlanListAdapter(Activity activity,
			List<Map<String, String>> planList,OnClickListener onClickListener) {
		super();
		this.onClickListener=onClickListener;
		this.activity = activity;
		this.planList = planList;
		durationControl=new DurationControl(activity);
	}

	@Override
	public int getCount() {
		return this.planList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.planList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return Long.parseLong(this.planList.get(position).get("id"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cached view is looked up but then replaced, so every call inflates and binds a fresh
		// row.
		View view=catchView.get(position);
			Map<String, String> plan = (Map<String, String>) this.getItem(position);
			LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
			if(Integer.parseInt(plan.get("level"))==0){
				view = layoutInflater.inflate(R.layout.task_list_item, null);
			}else{
				view = layoutInflater.inflate(R.layout.plan_list_item, null);
			}
			TextView tvItemTitle = (TextView) view.findViewById(R.id.tvItemTitle);
			TextView tvItemLevelProgress = (TextView) view.findViewById(R.id.tvItemLevelProgress);
			HorizontalProgressBarWithNumber progressbar=(HorizontalProgressBarWithNumber) view.findViewById(R.id.progressbar);
			tvItemTitle.setHint(plan.get("id"));
			tvItemTitle.setText(plan.get("title"));
			// planId ends up holding the id of whichever row was bound last.
			planId=plan.get("id");
			TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);
			tvDelete.setHint(plan.get("id"));
			tvDelete.setOnClickListener(onClickListener);
			TextView tvEdit= (TextView) view.findViewById(R.id.tvEdit);
			tvEdit.setOnClickListener(onClickListener);
			tvEdit.setHint(plan.get("id"));
			int timego=durationControl.getDuration(plan.get("id"), datetime);
			int ifHaveToDayData=durationControl.ifHaveDateData(plan.get("id"), datetime);
			double levelTime=0;
			DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			switch (Integer.parseInt(plan.get("level"))) {
			case 0:
				tvItemLevelProgress.setText("");
				break;
			case 1:
				levelTime=3600;
				// Example: 5400 seconds at level 1 gives 1.5, formatted "1.50", padded to "1.500"
				// and cut two digits after the point to "1.50/1h".
				String showHourProcess=df.format((double)timego/3600)+"0";
				showHourProcess=showHourProcess.substring(0,showHourProcess.indexOf(".")+3);
				tvItemLevelProgress.setText(showHourProcess+"/1h");
				break;
			case 2:
				levelTime=3600*3;
				showHourProcess=df.format((double)timego/10800)+"0";
				showHourProcess=showHourProcess.substring(0,showHourProcess.indexOf(".")+3);
				tvItemLevelProgress.setText(showHourProcess+"/3h");
				break;
			case 3:
				levelTime=3600*8;
				showHourProcess=df.format((double)timego/28800)+"0";
				showHourProcess=showHourProcess.substring(0,showHourProcess.indexOf(".")+3);
				tvItemLevelProgress.setText(showHourProcess+"/8h");
				break;
	    	default:
				break;
			}
			if(Integer.parseInt(plan.get("level"))!=0){
				// Percent is the truncated integer part of the ratio times 100; 5400 of 3600
				// seconds gives 150.0, so the bar gets 150.
				double temp=timego/levelTime;
				String strTemp=String.valueOf(temp*100);
				strTemp=strTemp.substring(0,strTemp.indexOf("."));
				int intTime=Integer.parseInt(strTemp);
				progressbar.setProgress(intTime);
			}else{
				progressbar.setVisibility(View.GONE);
				// A nonzero result from ifHaveDateData means the task has data for datetime.
				if(ifHaveToDayData!=0){
					tvItemLevelProgress.setBackgroundResource(R.drawable.star);
				}else{
					tvItemLevelProgress.setBackgroundResource(R.drawable.star_no);
				}
			}
			TextView tvToTime= (TextView) view.findViewById(R.id.tvToTime);
			 // toTime is epoch seconds, with null or "0" meaning no deadline; a negative remainder
			 // marks the row overdue in red.
			 if(plan.get("toTime")!=null&&plan.get("toTime").equals("0")==false&&(Long.parseLong(plan.get("toTime"))-(new Date().getTime()/1000))<0){
				 tvToTime.setText("已超时");
				 tvToTime.setTextColor(Color.parseColor("#FF0005"));
			} else if(plan.get("toTime")!=null&&plan.get("toTime").equals("0")==false&&(Long.parseLong(plan.get("toTime"))-(new Date().getTime()/1000))<=(60*60)){
				tvToTime.setText("一天内超时");
			}else if(plan.get("toTime")!=null&&plan.get("toTime").equals("0")==false&&(Long.parseLong(plan.get("toTime"))-(new Date().getTime()/1000))>(60*60)){
				 // Whole days left are remaining seconds divided by 86400; 200000 seconds gives 2
				 // days, and under one day falls back to the within-a-day text.
				 if(((Long.parseLong(plan.get("toTime"))-(new Date().getTime()/1000))/60/60/24)==0){
					 tvToTime.setText("一天内超时");
				 }else{
					 tvToTime.setText("还有"+((Long.parseLong(plan.get("toTime"))-(new Date().getTime()/1000))/60/60/24)+"天超时");
					 tvToTime.setTextColor(Color.parseColor("#21C6CA"));
				 }
			}
			catchView.put(position, view);
			// Edit mode makes the delete and edit buttons visible; other types leave them as the
			// layout defines.
			if(type.equals("edit")){
				tvDelete.setVisibility(View.VISIBLE);
				tvEdit.setVisibility(View.VISIBLE);
			}
		
		return view;
	}
	
	/**
	 * Takes effect for rows bound after the call, since getView reads it each time; pass "edit" to
	 * show the row buttons.
	 */
	public void setType(String type){
		this.type=type;
	}

}
