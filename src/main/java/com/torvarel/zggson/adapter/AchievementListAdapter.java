/*
 * Feeds a ListView either achievement rows (type 0) or finished-plan rows (type 1) from a list of
 * string maps. getView inflates one of two layouts, fills it from the row's map, and keeps the
 * built view per position in catchView, so each position is inflated once and returned as is on
 * later calls. notifyDataSetChanged empties that cache before signalling the list, which is the
 * only way changed data reaches rows already built.
 */
package com.torvarel.zggson.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.AchievementControl;
import com.zhy.view.HorizontalProgressBarWithNumber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementListAdapter extends BaseAdapter {
	private List<Map<String, String>> achievementList;
	private Activity activity;
	/**
	 * Built row views keyed by position; convertView is never reused, so this holds one view for
	 * every position shown since the last refresh.
	 */
	private Map<Integer,View> catchView=new HashMap<Integer, View>();
	private int type=0;//0为成就列表，1为计划列表
	private AchievementControl achievementControl;
	public AchievementListAdapter(Activity activity,
			List<Map<String, String>> achievementList) {
		super();
		this.activity = activity;
		this.achievementList = achievementList;
		achievementControl=new AchievementControl(activity);
	}
	/**
	 * Sets type to 1, so rows use the plan layout with progress, deadline and edit controls
	 * hidden.
	 */
	public AchievementListAdapter(Activity activity,
			List<Map<String, String>> achievementList,int type) {
		super();
		this.type=1;
		this.activity = activity;
		this.achievementList = achievementList;
		achievementControl=new AchievementControl(activity);
	}
	@Override
	public int getCount() {
		return this.achievementList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return this.achievementList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row maps store ids as strings; a missing or non-numeric id makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(this.achievementList.get(position).get("id"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cached view is returned without rebinding, so edits to the map at this position show
		// only after notifyDataSetChanged.
		View view=catchView.get(position);
		View line;
		TextView tvItemTitle;
		TextView tvItemTime;
		TextView tvItemLevelProgress;
		HorizontalProgressBarWithNumber progressbar;
		if(view==null){
			Map<String, String> achievement = (Map<String, String>) this.getItem(position);
			LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
			if(type==0){
				view = layoutInflater.inflate(R.layout.achievement_list_item, null);
				tvItemTitle = (TextView) view.findViewById(R.id.tvItemTitle);
				tvItemTime = (TextView) view.findViewById(R.id.tvItemTime);
				ImageView imgCup=(ImageView) view.findViewById(R.id.imgCup);
				tvItemTitle.setText(achievement.get("plan_title"));
				tvItemTime.setText("("+achievement.get("takeTime")+")");
				// Clears any cup first so a level outside 1 to 3 shows none; 1 is bronze, 2
				// silver, 3 gold.
				imgCup.setBackgroundResource(0);
				switch (Integer.parseInt(achievement.get("plan_level"))) {
				case 1:
					imgCup.setBackgroundResource(R.drawable.cup_bronze);
					break;
				case 2:
					imgCup.setBackgroundResource(R.drawable.cup_silver);
					break;
				case 3:
					imgCup.setBackgroundResource(R.drawable.cup_gold);
					break;
				default:
					break;
				}
			}else{
				Map<String, String> plan = (Map<String, String>) this.getItem(position);
				view = layoutInflater.inflate(R.layout.plan_list_item, null);
				tvItemTitle = (TextView) view.findViewById(R.id.tvItemTitle);
				tvItemLevelProgress = (TextView) view.findViewById(R.id.tvItemLevelProgress);
				tvItemLevelProgress.setVisibility(View.GONE);
				progressbar=(HorizontalProgressBarWithNumber) view.findViewById(R.id.progressbar);
				progressbar.setVisibility(View.GONE);
				// The plan id is kept as the hint of the title, delete and edit views so click
				// handlers can read it back.
				tvItemTitle.setHint(plan.get("id"));
				tvItemTitle.setText(plan.get("title")+
						" (创建时间："+plan.get("addTime")+")");
				TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);
				tvDelete.setHint(plan.get("id"));
				tvDelete.setVisibility(View.GONE);
				TextView tvEdit= (TextView) view.findViewById(R.id.tvEdit);
				tvEdit.setHint(plan.get("id"));
				tvEdit.setVisibility(View.GONE);
				TextView tvToTime= (TextView) view.findViewById(R.id.tvToTime);
				tvToTime.setVisibility(View.GONE);
				line=view.findViewById(R.id.line);
				line.setVisibility(View.GONE);
			}
			catchView.put(position, view);
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// 数据变化后缓存的视图已过期，重新生成
		catchView.clear();
		super.notifyDataSetChanged();
	}

}
