/*
 * Runs the plan list screen: it loads plans from PlanControl into a new PlanListAdapter and
 * rebuilds that adapter after every change. Tapping a plan opens the check-in calendar or the
 * timer depending on its level, and a long press marks the plan finished after confirmation. The
 * date button chooses which day the adapter shows. One onClick handles the toolbar buttons and
 * also edit and delete views whose hint text holds a plan id.
 */
package com.torvarel.zggson.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.torvarel.zggson.GeniusPlan.AddPlanActivity;
import com.torvarel.zggson.GeniusPlan.StartPlanActivity;
import com.torvarel.zggson.GeniusPlan.TaskActivity;
import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.adapter.PlanListAdapter;
import com.torvarel.zggson.control.AchievementControl;
import com.torvarel.zggson.control.DurationControl;
import com.torvarel.zggson.control.PlanControl;
import com.torvarel.zggson.ui.MyDialog;
import com.branelix.zggson.bean.Plan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 计划列表：添加、编辑、删除、完成计划，查看某天的进度
 */
public class PlanFragment extends BaseFragment implements View.OnClickListener {
	private Activity activity;
	private View view;
	private TextView tvEdit;
	private TextView tvAdd;
	private TextView tvTime;
	private ListView lvPlanList;

	/**
	 * These are plan rows as text maps, replaced on each load so list positions match the adapter.
	 */
	private List<Map<String, String>> planList;
	private PlanControl planControl;
	private DurationControl durationControl;
	private AchievementControl achievementControl;
	/**
	 * The top edit button toggles this, and each new adapter receives it.
	 */
	private String type = "";// edit为编辑模式
	/**
	 * Only onDateSet sets this, in yyyy-MM-dd form, and it is given to every adapter built
	 * afterwards.
	 */
	private String datetime = "";// 空为今天

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.plan, null);
		initView();
		initData();
		return view;
	}

	private void initView() {
		tvEdit = (TextView) view.findViewById(R.id.tvEdit);
		tvEdit.setOnClickListener(this);
		tvAdd = (TextView) view.findViewById(R.id.tvAdd);
		tvAdd.setOnClickListener(this);
		tvTime = (TextView) view.findViewById(R.id.tvTime);
		tvTime.setOnClickListener(this);
		lvPlanList = (ListView) view.findViewById(R.id.lvPlanList);
		lvPlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Map<String, String> plan = planList.get(position);
				int level = Integer.parseInt(plan.get("level"));
				// 每日任务进入签到日历，其他等级进入计时
				Intent intent = new Intent(activity, level == 0 ? TaskActivity.class : StartPlanActivity.class);
				// These are sent as int extras, so the receiving activities must read them as
				// ints.
				intent.putExtra("id", Integer.parseInt(plan.get("id")));
				intent.putExtra("planTitle", plan.get("title"));
				intent.putExtra("level", level);
				startActivity(intent);
				// The host activity is finished each time a plan screen opens from the list.
				activity.finish();
			}
		});
		lvPlanList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// This is final so the dialog callback can still use it after the long press
				// returns.
				final int planId = Integer.parseInt(planList.get(position).get("id"));
				confirm("确定已完成该计划吗？", new MyDialog.Dialogcallback() {
					@Override
					public void wichClick(Boolean isYes) {
						if (isYes) {
							Plan plan = new Plan();
							plan.setId(planId);
							plan.setIsFinish(1);
							// Only id and isFinish are set; every other field of this Plan keeps
							// its default.
							planControl.updateFinishPlanToDb(plan);
							// Reloading rebuilds the adapter so the finished state shows
							// immediately.
							loadPlanList();
						}
					}
				});
				return true;
			}
		});
	}

	private void initData() {
		planControl = new PlanControl(activity);
		durationControl = new DurationControl(activity);
		achievementControl = new AchievementControl(activity);
		// The label starts at today's date while datetime stays empty; the two match only after a
		// date is picked.
		tvTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		loadPlanList();
	}

	private void loadPlanList() {
		planList = planControl.getPlanListToDb();
		// The fragment itself goes to the adapter; onClick's tvDelete case and the non-toolbar
		// tvEdit case handle views that carry a plan id in their hint.
		PlanListAdapter planListAdapter = new PlanListAdapter(activity, planList, this);
		// Both values are set before setAdapter, so the first draw already uses the chosen day and
		// mode.
		planListAdapter.datetime = datetime;
		planListAdapter.setType(type);
		lvPlanList.setAdapter(planListAdapter);
	}

	private void confirm(String content, MyDialog.Dialogcallback callback) {
		MyDialog myDialog = new MyDialog(activity, 2, "", "");
		myDialog.setContent(content);
		myDialog.setDialogCallback(callback);
		myDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvAdd:
			startActivity(new Intent(activity, AddPlanActivity.class));
			activity.finish();
			break;
		case R.id.tvTime:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
					Calendar picked = Calendar.getInstance();
					// DatePickerDialog months are 0-based, the same as Calendar, so they pass
					// through unchanged. For 5 March the picker gives month 2.
					picked.set(year, month, dayOfMonth);
					datetime = new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime());
					tvTime.setText(datetime);
					loadPlanList();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
			break;
		case R.id.tvEdit:
			// 顶部的编辑切换编辑模式，列表项上的编辑打开该计划(hint为计划id)
			if (v == tvEdit) {
				// The toolbar button and row buttons share the id tvEdit, so comparing the view
				// instance tells them apart. For the toolbar, the mode toggles between "edit" and
				// empty, and the reload redraws every row.
				type = type.equals("edit") ? "" : "edit";
				loadPlanList();
			} else {
				Intent intent = new Intent(activity, AddPlanActivity.class);
				// The row's hint holds the plan id as text; it is sent as an int extra so
				// AddPlanActivity opens that plan.
				intent.putExtra("id", Integer.parseInt(((TextView) v).getHint().toString()));
				startActivity(intent);
				activity.finish();
			}
			break;
		case R.id.tvDelete:
			final int planId = Integer.parseInt(((TextView) v).getHint().toString());
			confirm("确定删除该计划吗？", new MyDialog.Dialogcallback() {
				@Override
				public void wichClick(Boolean isYes) {
					if (isYes) {
						// The title is read before the plan row is deleted, because the lookup
						// would find nothing afterwards and the duration and trophy deletes also
						// take the title.
						String title = planControl.getPlanById(planId).get("title");
						planControl.delPlanById(planId);
						durationControl.delDuritionByPlanId(planId, title);
						achievementControl.delAchievementByPlanId(planId, title);
						loadPlanList();
					}
				}
			});
			break;
		}
	}
}
