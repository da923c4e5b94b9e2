package com.torvarel.zggson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branelix.zggson.bean.Duration;
import com.branelix.zggson.bean.Plan;
import com.branelix.zggson.widget.mycalendar.DateEntity;
import com.torvarel.zggson.GeniusPlan.MainActivity;
import com.torvarel.zggson.GeniusPlan.TaskActivity;
import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.DurationControl;
import com.torvarel.zggson.control.PlanControl;
import com.torvarel.zggson.db.DBHelper;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskCalendarTest extends AppTestBase {
	private final Calendar now = Calendar.getInstance();
	private final int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1,
			today = now.get(Calendar.DAY_OF_MONTH);

	private int addPlan(String title, String content) {
		Plan p = new Plan();
		p.setTitle(title);
		p.setContent(content);
		p.setLevel(0);
		PlanControl control = new PlanControl(Robolectric.buildActivity(Activity.class).setup().get());
		assertTrue(control.addPlanToDb(p));
		List<java.util.Map<String, String>> plans = control.getPlanListToDb();
		return Integer.parseInt(plans.get(plans.size() - 1).get("id"));
	}

	private void row(int planId, String title, int duration, String date) {
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		db.execSQL("INSERT INTO duration (plan_id, plan_title, duration, percent, datetime) VALUES (?,?,?,?,?)",
				new Object[] { planId, title, duration, 1.0, date });
		db.close();
	}

	private TaskActivity open(Intent intent) {
		return Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
	}

	private Intent intent(int id, String title) {
		return new Intent(app, TaskActivity.class).putExtra("id", id).putExtra("planTitle", title).putExtra("level", 0);
	}

	private static <T extends View> T laidOut(Activity a, int id) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		return a.findViewById(id);
	}

	private static View cell(GridView g, int y, int m, int d) {
		for (int i = 0; i < g.getChildCount(); i++) {
			DateEntity e = (DateEntity) g.getChildAt(i).getTag();
			if (e.isSelfMonthDate && e.year == y && e.month == m && e.day == d) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no cell " + y + "-" + m + "-" + d);
	}

	private int tint(View cell) {
		return ((ColorDrawable) cell.findViewById(R.id.calendar_tip).getBackground()).getColor();
	}

	private int color(int id) {
		return app.getResources().getColor(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void monthGridShowsDaysInWeekdayColumnsAndTintsFromFirstRecordToToday() {
		int id = addPlan("晨读", "每天读书半小时");
		String first = String.format("%d-%02d-01", year, month);
		row(0, "晨读", -1, first);
		row(id, "晨读", 0, first);
		TaskActivity a = open(intent(id, "晨读"));
		assertEquals("晨读", text(a, R.id.tvPlanTitle));
		assertEquals(year + "年" + month + "月", text(a, R.id.calendar_bar_tv_date));
		assertEquals("每天读书半小时\n", text(a, R.id.tv_detail));
		ViewGroup week = a.findViewById(R.id.calendar_weekday);
		assertEquals("日", ((TextView) week.getChildAt(0)).getText());
		assertEquals("六", ((TextView) week.getChildAt(6)).getText());

		GridView grid = laidOut(a, R.id.calendar_gridview);
		assertEquals(7, grid.getNumColumns());
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.add(Calendar.DAY_OF_MONTH, -1);
		int daysBefore = c.get(Calendar.DAY_OF_MONTH);
		int count = grid.getChildCount();
		assertEquals(count, grid.getAdapter().getCount());
		assertTrue(count % 7 == 0 && count >= lead + days && count < lead + days + 7);
		for (int p = 0; p < count; p++) {
			View v = grid.getChildAt(p);
			TextView day = v.findViewById(R.id.calendar_item_tv_day);
			int d = p - lead + 1;
			String at = "cell " + p;
			if (d < 1 || d > days) {
				assertEquals(at, String.valueOf(d < 1 ? daysBefore + d : d - days), day.getText());
				assertEquals(at, color(R.color.white), day.getCurrentTextColor());
				assertEquals(at, color(R.color.tip_nomal), tint(v));
			} else if (d == today) {
				boolean star = today == 1;
				assertEquals(at, star, v.findViewById(R.id.imgStar).getVisibility() == View.VISIBLE);
				if (!star) {
					assertEquals("签到", day.getText());
					assertEquals(color(R.color.current_day_txt), day.getCurrentTextColor());
				}
				assertEquals(at, color(R.color.tip_nomal), tint(v));
			} else {
				assertEquals(at, String.valueOf(d), day.getText());
				int expected = d > today ? R.color.tip_nomal : d == 1 ? R.color.tip_sign : R.color.tip_no_sign;
				assertEquals(at, color(expected), tint(v));
			}
		}
	}

	@Test
	public void checkingInTodayStoresItShowsTheStarAndBackReturnsToTheList() {
		int id = addPlan("背单词", "");
		DurationControl durations = new DurationControl(Robolectric.buildActivity(Activity.class).setup().get());
		Duration marker = new Duration();
		marker.setPlan_title("背单词");
		marker.setDuration(-1);
		marker.setPercent(1f);
		durations.addDurationToDb(marker);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = laidOut(main, R.id.lvPlanList);
		View item = list.getChildAt(0);
		assertEquals(R.drawable.star_no, shadowOf(item.findViewById(R.id.tvItemLevelProgress).getBackground()).getCreatedFromResId());
		list.performItemClick(item, 0, list.getItemIdAtPosition(0));
		Intent toTask = shadowOf(main).getNextStartedActivity();
		assertEquals(TaskActivity.class.getName(), toTask.getComponent().getClassName());

		TaskActivity a = open(toTask);
		GridView grid = laidOut(a, R.id.calendar_gridview);
		View cell = cell(grid, year, month, today);
		assertEquals("签到", ((TextView) cell.findViewById(R.id.calendar_item_tv_day)).getText());
		int other = grid.getChildAt(0) == cell ? grid.getChildCount() - 1 : 0;
		grid.performItemClick(grid.getChildAt(other), other, 0);
		assertEquals(0, durations.ifHaveTodayData(id + ""));
		grid.performItemClick(cell, grid.indexOfChild(cell), 0);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.imgStar).getVisibility());
		assertEquals(View.GONE, cell.findViewById(R.id.calendar_item_tv_day).getVisibility());
		grid.performItemClick(cell, grid.indexOfChild(cell), 0);
		assertTrue(durations.ifHaveTodayData(id + "") != 0);
		int checkIns = 0;
		for (Duration d : durations.getTaskDurationDataByYearAndMonth(String.format("%d-%02d", year, month))) {
			if (d.getDuration() == 0) {
				checkIns++;
				assertEquals(1f, d.getPercent(), 0);
				assertEquals("背单词", d.getPlan_title());
			}
		}
		assertEquals(1, checkIns);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		TaskActivity again = open(toTask);
		cell = cell(laidOut(again, R.id.calendar_gridview), year, month, today);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.imgStar).getVisibility());
		again.findViewById(R.id.iv_back).performClick();
		assertTrue(again.isFinishing());
		Intent back = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		item = ((ListView) laidOut(main, R.id.lvPlanList)).getChildAt(0);
		assertEquals(R.drawable.star, shadowOf(item.findViewById(R.id.tvItemLevelProgress).getBackground()).getCreatedFromResId());
	}

	@Test
	public void arrowsCrossTheYearAndShowThatMonthsCheckIns() {
		int id = addPlan("跑步", "");
		int last = year - 1;
		row(0, "跑步", -1, last + "-11-01");
		row(id, "跑步", 0, last + "-11-20");
		row(id, "跑步", 0, last + "-12-15");
		TaskActivity a = open(intent(id, "跑步"));
		View prev = a.findViewById(R.id.calendar_bar_iv_previours), next = a.findViewById(R.id.calendar_bar_iv_next);
		for (int m = month - 1; m >= 1; m--) {
			prev.performClick();
			assertEquals(year + "年" + m + "月", text(a, R.id.calendar_bar_tv_date));
		}
		prev.performClick();
		assertEquals(last + "年12月", text(a, R.id.calendar_bar_tv_date));
		assertEquals(color(R.color.tip_sign), tint(cell(laidOut(a, R.id.calendar_gridview), last, 12, 15)));
		prev.performClick();
		assertEquals(last + "年11月", text(a, R.id.calendar_bar_tv_date));
		assertEquals(color(R.color.tip_sign), tint(cell(laidOut(a, R.id.calendar_gridview), last, 11, 20)));
		next.performClick();
		assertEquals(color(R.color.tip_sign), tint(cell(laidOut(a, R.id.calendar_gridview), last, 12, 15)));
		next.performClick();
		assertEquals(year + "年1月", text(a, R.id.calendar_bar_tv_date));
		for (int m = 2; m <= 13; m++) {
			next.performClick();
		}
		assertEquals((year + 1) + "年1月", text(a, R.id.calendar_bar_tv_date));
	}
}
