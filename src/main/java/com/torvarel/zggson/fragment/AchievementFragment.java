/*
 * Shows the achievements screen, where two tabs share one list: trophies and finished plans. Both
 * tabs go through onClick, which recolours the tab labels, swaps the underline and gives the list
 * a new AchievementListAdapter filled from AchievementControl.
 */
package com.torvarel.zggson.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.adapter.AchievementListAdapter;
import com.torvarel.zggson.control.AchievementControl;

/**
 * 成就：奖杯列表与已完成的计划
 */
public class AchievementFragment extends BaseFragment implements View.OnClickListener {
	private Activity activity;
	private View view;
	private TextView tvCup;
	private TextView tvPlan;
	private View lineCup;
	private View linePlan;
	private ListView lvAchievementList;
	private AchievementControl achievementControl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.achievement, null);
		view.findViewById(R.id.lyCup).setOnClickListener(this);
		view.findViewById(R.id.lyPlan).setOnClickListener(this);
		tvCup = (TextView) view.findViewById(R.id.tvCup);
		tvPlan = (TextView) view.findViewById(R.id.tvPlan);
		lineCup = view.findViewById(R.id.lineCup);
		linePlan = view.findViewById(R.id.linePlan);
		lvAchievementList = (ListView) view.findViewById(R.id.lvAchievementList);
		achievementControl = new AchievementControl(activity);
		// This acts as a tap on the trophy tab, so the screen opens with trophies selected and the
		// list already filled.
		onClick(view.findViewById(R.id.lyCup));
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any view other than lyCup, which in practice is lyPlan, selects the finished-plans tab.
		boolean cup = v.getId() == R.id.lyCup;
		tvCup.setTextColor(getResources().getColor(cup ? R.color.main_color : R.color.tab_text_normal));
		tvPlan.setTextColor(getResources().getColor(cup ? R.color.tab_text_normal : R.color.main_color));
		lineCup.setVisibility(cup ? View.VISIBLE : View.INVISIBLE);
		linePlan.setVisibility(cup ? View.INVISIBLE : View.VISIBLE);
		if (cup) {
			// The rows are read from the database again on every tab tap, so the list shows the
			// current data.
			lvAchievementList.setAdapter(new AchievementListAdapter(activity,
					achievementControl.getAchievementListToDb()));
		} else {
			// The extra argument 1 tells the adapter this is the finished-plan list; the trophy
			// list uses the two-argument constructor.
			lvAchievementList.setAdapter(new AchievementListAdapter(activity,
					achievementControl.getFinishPlanToDb(), 1));
		}
	}
}
