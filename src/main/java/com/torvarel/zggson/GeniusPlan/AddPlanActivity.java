/*
 * Form screen that either creates a new plan or edits an existing one, depending on whether the
 * launching intent carries extras with an "id". onCreate binds the views first, then initdata
 * loads the plan, preselects its level and seeds the date fields; initdata needs those views to
 * exist. The year, month and day fields are shared by the inline DatePicker, the date dialog and
 * complete(). complete() checks level, title and deadline, then writes the plan locally, sends it
 * to the server and adds or updates its duration record. Each exit goes through toMainActivity,
 * which starts MainActivity and finishes this screen.
 */
package com.torvarel.zggson.GeniusPlan;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.DurationControl;
import com.torvarel.zggson.control.PlanControl;
import com.torvarel.zggson.tool.StringManager;
import com.torvarel.zggson.tool.TimeDeailTool;
import com.branelix.zggson.bean.Duration;
import com.branelix.zggson.bean.Plan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AddPlanActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgBack;
	private TextView tvComplete;
	private EditText etPlanTitle;
	private EditText etPlanContent;
	private TextView tvDateShow;
	private RelativeLayout dateDiv;
	private TextView tvTaskTime;
	private TextView tvBronzeTime;
	private TextView tvSliverTime;
	private TextView tvGoldTime;
	private LinearLayout lyTask;
	private LinearLayout lyBronze;
	private LinearLayout lySilver;
	private LinearLayout lyGold;

	private Calendar calendar;
	/**
	 * Selected level: -1 means none chosen, and 0 to 3 stand for the task, bronze, silver and gold
	 * rows; complete() will not save while it is -1.
	 */
	private int level;
	/**
	 * Stored plan as string values keyed by field name; it is only loaded when extras are present.
	 */
	Map<String, String> plan;
	/**
	 * Stays 0 while creating; a nonzero value makes complete() and the Back key use edit
	 * behaviour.
	 */
	private int planId;
	private PlanControl planControl;
	private DurationControl durationControl;
	private DatePicker datePicker = null;

	/**
	 * Chosen deadline. month is kept 1-based, unlike Calendar and DatePicker, so each hand-off to
	 * them subtracts or adds 1.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_plan);
		initview();
		initdata();
	}

	private void initdata() {
		// Reset before loading, so a stored level outside 0..3 leaves the plan unselected.
		level = -1;
		planControl = new PlanControl(activity);
		durationControl = new DurationControl(activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Extras without an "id" key yield 0 here, which later behaves like a new plan.
			planId = bundle.getInt("id");
			plan = planControl.getPlanById(planId);
			etPlanTitle.setText(plan.get("title"));
			etPlanContent.setText(plan.get("content"));
			// Passes the matching row view to the click handler's own selection method, so a
			// single path sets both level and the visible marker; the stored level string must
			// parse as an int or parseInt throws.
			switch (Integer.parseInt(plan.get("level"))) {
			case 0:
				changePlanLevel(lyTask);
				break;
			case 1:
				changePlanLevel(lyBronze);
				break;
			case 2:
				changePlanLevel(lySilver);
				break;
			case 3:
				changePlanLevel(lyGold);
				break;
			default:
				break;
			}
		}

		calendar = Calendar.getInstance(Locale.CHINA);
		// 获取系统时间
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so February comes back as 1 and is stored here as 2.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);

		datePicker = (DatePicker) findViewById(R.id.datepicker);
		datePicker.setCalendarViewShown(false);

		// 初始化日期选择器，编辑时使用计划的预计达到日期
		if (bundle == null || plan.get("toTime") == null
				|| plan.get("toTime").equals("0")) {
			// No stored deadline (new plan, or toTime missing or "0"): the picker starts at today,
			// and its listener tracks only month and day.
			datePicker.init(year, month - 1, day,
					new DatePicker.OnDateChangedListener() {
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// 重新设置日期
							month = monthOfYear + 1;
							day = dayOfMonth;
						}
					});
		} else {
			// toTime is in seconds, so it is multiplied by 1000 for Date. The formatted text must
			// split on "-" into year, month and day in that order, which depends on the pattern of
			// simpleDateFormat_d.
			year = Integer.parseInt(simpleDateFormat_d.format(
					new Date(Long.parseLong(plan.get("toTime")) * 1000)).split(
					"-")[0]);
			month = Integer.parseInt(simpleDateFormat_d.format(
					new Date(Long.parseLong(plan.get("toTime")) * 1000)).split(
					"-")[1]);
			day = Integer.parseInt(simpleDateFormat_d.format(
					new Date(Long.parseLong(plan.get("toTime")) * 1000)).split(
					"-")[2]);
			datePicker.init(year, month - 1, day,
					new DatePicker.OnDateChangedListener() {
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// 重新设置日期
							month = monthOfYear + 1;
							day = dayOfMonth;
						}
					});
		}
		tvDateShow.setText(year + "年" + (month) + "月" + day + "日");
	}

	private void initview() {
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
		tvComplete = (TextView) findViewById(R.id.tvComplete);
		tvComplete.setOnClickListener(this);
		etPlanTitle = (EditText) findViewById(R.id.etPlanTitle);
		etPlanContent = (EditText) findViewById(R.id.etPlanContent);
		dateDiv = (RelativeLayout) findViewById(R.id.dateDiv);
		dateDiv.setOnClickListener(this);
		tvDateShow = (TextView) findViewById(R.id.tvDateShow);
		lyTask = (LinearLayout) findViewById(R.id.lyTask);
		lyTask.setOnClickListener(this);
		tvTaskTime = (TextView) findViewById(R.id.tvTaskTime);
		lyBronze = (LinearLayout) findViewById(R.id.lyBronze);
		lyBronze.setOnClickListener(this);
		tvBronzeTime = (TextView) findViewById(R.id.tvBronzeTime);
		lySilver = (LinearLayout) findViewById(R.id.lySilver);
		lySilver.setOnClickListener(this);
		tvSliverTime = (TextView) findViewById(R.id.tvSliverTime);
		lyGold = (LinearLayout) findViewById(R.id.lyGold);
		lyGold.setOnClickListener(this);
		tvGoldTime = (TextView) findViewById(R.id.tvGoldTime);
	}

	@Override
	public void onClick(View v) {
		// Any id not listed here, including the four level rows, falls through to changePlanLevel.
		switch (v.getId()) {
		case R.id.imgBack:
			toMainActivity();
			break;
		case R.id.tvComplete:
			complete();
			break;
		case R.id.dateDiv:
			Calendar c = Calendar.getInstance();
			// The dialog opens on the current fields, with month turned back to 0-based. On
			// confirm it writes all three fields and refreshes the label.
			new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							AddPlanActivity.this.year = year;
							AddPlanActivity.this.month = month + 1;
							AddPlanActivity.this.day = dayOfMonth;
							tvDateShow
									.setText(year + "年" + (month + 1) + "月"
											+ dayOfMonth + "日");

						}
					}, year, month - 1, day).show();
			break;
		default:
			changePlanLevel(v);
			break;
		}
	}

	/*
	 * 保存
	 */
	private void complete() {
		String m;
		String d;
		// Zero-pads to two digits so the string matches yyyy-MM-dd; month 3 and day 7 give "03"
		// and "07", producing year + "-03-07 23:59:59".
		m = month >= 10 ? String.valueOf(month) : "0" + month;
		d = day >= 10 ? String.valueOf(day) : "0" + day;

		/*
		 * 输入处理逻辑
		 */
		if (-1 == level) {
			// Checks run in the order level, title, deadline. The first failure shows its message
			// and closes the keyboard without saving.
			Toast.makeText(this, getString(R.string.e_apa1),
					Toast.LENGTH_LONG).show();
			hideSoftBoard();
		} else if (StringManager.replaceBlank(
				etPlanTitle.getText().toString().trim()).equals("")) {
			Toast.makeText(this, getString(R.string.e_apa2), Toast.LENGTH_LONG)
					.show();
			hideSoftBoard();
		} else if ((TimeDeailTool.strtimeToLong(year + "-" + m + "-" + d + " "
				+ "23:59:59")) < (System.currentTimeMillis() / 1000)) {
			// The deadline is taken as 23:59:59 of the chosen day and compared in seconds, so
			// choosing today still passes until that day ends.
			Toast.makeText(this, "预计达到时间不能小于当前时间", Toast.LENGTH_LONG).show();
			hideSoftBoard();
		} else {
			Plan plan = new Plan();
			plan.setTitle(etPlanTitle.getText().toString());
			plan.setContent(etPlanContent.getText().toString());
			plan.setLevel(level);
			plan.setAddTime(new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date()));
			plan.setToTime(TimeDeailTool.strtimeToLong(year + "-" + m + "-" + d
					+ " " + "23:59:59"));
			// The id is set only when editing; a new plan is passed without one.
			if (planId != 0) {
				plan.setId(planId);
			}
			if (planControl.addPlanToDb(plan)) {
				// The server upload runs only after the local write succeeds, and its outcome is
				// not checked here.
				planControl.addPlanToServer(plan, driverCode);
				// Edit path updates the existing duration record from the saved plan; the other
				// branch creates a fresh record with duration -1 and percent 1f.
				if (planId != 0) {
					/*
					 * 修改
					 */
					durationControl.updateDurationPlanToDb(plan);
					Toast.makeText(this, getString(R.string.s_apa2),
							Toast.LENGTH_LONG).show();
				} else {
					/*
					 * 添加
					 */
					Duration duration = new Duration();
					duration.setPlan_id(planId);
					duration.setPlan_title(plan.getTitle());
					duration.setDuration(-1);
					duration.setPercent(1f);
					durationControl.addDurationToDb(duration);
					Toast.makeText(this, getString(R.string.s_apa1),
							Toast.LENGTH_LONG).show();
				}
				// Navigation happens only on success; after a failed write the user stays on the
				// form with the entered data.
				toMainActivity();
			} else {
				if (planId != 0) {
					Toast.makeText(this, getString(R.string.e_apa4),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, getString(R.string.e_apa3),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Returns every level row to its unselected look and clears level, so only one row is
	 * highlighted after changePlanLevel.
	 */
	private void recoveryPlanLevel() {
		level = -1;
		lyTask.setVisibility(View.VISIBLE);
		tvTaskTime.setVisibility(View.GONE);
		lyBronze.setVisibility(View.VISIBLE);
		tvBronzeTime.setVisibility(View.GONE);
		lySilver.setVisibility(View.VISIBLE);
		tvSliverTime.setVisibility(View.GONE);
		lyGold.setVisibility(View.VISIBLE);
		tvGoldTime.setVisibility(View.GONE);
	}

	/*
	 * 等级选择
	 */
	private void changePlanLevel(View v) {
		recoveryPlanLevel();
		// The chosen row hides its layout and shows its time text instead; an unknown id leaves
		// level at -1.
		switch (v.getId()) {
		case R.id.lyTask:
			level = 0;
			lyTask.setVisibility(View.GONE);
			tvTaskTime.setVisibility(View.VISIBLE);
			break;
		case R.id.lyBronze:
			level = 1;
			lyBronze.setVisibility(View.GONE);
			tvBronzeTime.setVisibility(View.VISIBLE);
			break;
		case R.id.lySilver:
			level = 2;
			lySilver.setVisibility(View.GONE);
			tvSliverTime.setVisibility(View.VISIBLE);
			break;
		case R.id.lyGold:
			level = 3;
			lyGold.setVisibility(View.GONE);
			tvGoldTime.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 跳转主界面
	private void toMainActivity() {
		// Starting MainActivity and then finishing keeps this form off the back stack.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	// 收起软键盘(窗口的token，没有输入框获得焦点时也可用)
	public boolean hideSoftBoard() {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Only the first key-down of Back is handled and consumed. In edit mode it saves through
	 * complete(), which leaves the screen only if the checks and the local write succeed; for a
	 * new plan the input is dropped.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP
				&& event.getRepeatCount() == 0) {
			if (planId != 0) {
				complete();
			} else {
				toMainActivity();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
