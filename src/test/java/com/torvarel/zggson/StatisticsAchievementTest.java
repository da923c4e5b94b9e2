package com.torvarel.zggson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branelix.zggson.bean.Achievement;
import com.branelix.zggson.bean.Duration;
import com.branelix.zggson.bean.Plan;
import com.torvarel.zggson.GeniusPlan.MainActivity;
import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.AchievementControl;
import com.torvarel.zggson.control.DurationControl;
import com.torvarel.zggson.control.PlanControl;
import com.torvarel.zggson.ui.PickerView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StatisticsAchievementTest extends AppTestBase {
	private final Calendar now = Calendar.getInstance();
	private final int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
	private MainActivity main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a bottom tab and returns the view of the fragment it shows. */
	private View tab(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getFragmentManager().findFragmentById(R.id.contain).getView();
	}

	private void duration(String title, int planId, int seconds, float percent) {
		Duration d = new Duration();
		d.setPlan_id(planId);
		d.setPlan_title(title);
		d.setDuration(seconds);
		d.setPercent(percent);
		new DurationControl(main).addDurationToDb(d);
	}

	/** The text shown, null when hidden. */
	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	private static XYMultipleSeriesDataset chart(View v) {
		ViewGroup li1 = (ViewGroup) v.findViewById(R.id.li1);
		assertEquals(1, li1.getChildCount());
		return ((GraphicalView) li1.getChildAt(0)).getDataset();
	}

	private static Dialog click(View v, int id) {
		v.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Drags the picker up (dir -1) or down (dir 1) until its selection moves. */
	private static String drag(PickerView picker, int dir) {
		String before = picker.getSelectValue();
		float y = 80;
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 0; i < 100 && before.equals(picker.getSelectValue()); i++) {
			y += dir * 5;
			picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y, 0));
		return picker.getSelectValue();
	}

	@Test
	public void statisticsTabShowsMonthTotalsAndEachPlansDailyPercent() {
		duration("英语", 0, -1, 1f);// the new plan's marker
		duration("英语", 1, 5400, 0.5f);
		duration("跑步", 2, 0, 1f);
		View v = tab(R.id.lyEnergy);
		assertEquals(year + "年" + month + "月", text(v, R.id.tvDateChoice));
		assertEquals("本月用时:1.5h 完成任务数:1", text(v, R.id.tvAllTime));
		assertEquals("全部用时:1.5h 签到次数:1", text(v, R.id.tvAllYearTime));
		XYMultipleSeriesDataset chart = chart(v);
		int day = now.get(Calendar.DAY_OF_MONTH);
		Map<String, Double> today = new HashMap<>();
		for (int s = 0; s < chart.getSeriesCount(); s++) {
			XYSeries series = chart.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				assertEquals(i + 1, series.getX(i), 0);
				assertEquals(series.getTitle() + " day " + (i + 1), 0, i == day - 1 ? 0 : series.getY(i), 0);
			}
			today.put(series.getTitle(), series.getY(day - 1));
		}
		assertEquals(Map.of("英语", 0.5, "跑步", 1.0), today);
	}

	@Test
	public void newPlanMarkersAloneShowNoTimeAndNoBars() {
		duration("英语", 0, -1, 1f);
		duration("跑步", 0, -1, 1f);
		View v = tab(R.id.lyEnergy);
		assertNull(text(v, R.id.tvAllTime));
		assertNull(text(v, R.id.tvAllYearTime));
		XYMultipleSeriesDataset chart = chart(v);
		for (int s = 0; s < chart.getSeriesCount(); s++) {
			for (int i = 0; i < chart.getSeriesAt(s).getItemCount(); i++) {
				assertEquals(0, chart.getSeriesAt(s).getY(i), 0);
			}
		}
	}

	@Test
	public void monthPickerOpensOnShownMonthAndOkShowsThePickedOne() {
		duration("英语", 1, 5400, 0.5f);
		View v = tab(R.id.lyEnergy);
		int target = month != 8 && month < 12 ? month + 1 : month - 1;
		Dialog d = click(v, R.id.tvDateChoice);
		assertEquals(year + "", ((PickerView) d.findViewById(R.id.pvYear)).getSelectValue());
		PickerView pvMonth = (PickerView) d.findViewById(R.id.pvMonth);
		assertEquals(month + "", pvMonth.getSelectValue());
		assertEquals(target + "", drag(pvMonth, target > month ? -1 : 1));
		d.findViewById(R.id.ok_cancel_no).performClick();
		assertEquals(year + "年" + month + "月", text(v, R.id.tvDateChoice));
		assertEquals("本月用时:1.5h 完成任务数:0", text(v, R.id.tvAllTime));

		d = click(v, R.id.tvDateChoice);
		pvMonth = (PickerView) d.findViewById(R.id.pvMonth);
		assertEquals(month + "", pvMonth.getSelectValue());
		drag(pvMonth, target > month ? -1 : 1);
		d.findViewById(R.id.ok_cancel_yes).performClick();
		assertEquals(year + "年" + target + "月", text(v, R.id.tvDateChoice));
		// no data that month: the overall line takes the top slot and the chart shows the placeholder
		assertEquals("全部用时:1.5h 签到次数:0", text(v, R.id.tvAllTime));
		assertNull(text(v, R.id.tvAllYearTime));
		assertEquals(String.format("暂无%d.%02d的统计数据", year, target), chart(v).getSeriesAt(0).getTitle());
		d = click(v, R.id.tvDateChoice);
		assertEquals(target + "", ((PickerView) d.findViewById(R.id.pvMonth)).getSelectValue());
	}

	@Test
	public void planPickerChartsOnlyTheChosenPlan() {
		View v = tab(R.id.lyEnergy);
		assertNull(click(v, R.id.tvChoice));
		assertEquals("暂无当前月份统计数据", ShadowToast.getTextOfLatestToast());

		duration("英语", 1, 5400, 0.5f);
		duration("跑步", 2, 0, 1f);
		tab(R.id.lyPlan);
		v = tab(R.id.lyEnergy);
		Dialog d = click(v, R.id.tvChoice);
		PickerView pvPlan = (PickerView) d.findViewById(R.id.pvPlan);
		Set<String> titles = new HashSet<>();
		titles.add(pvPlan.getSelectValue());
		String chosen = drag(pvPlan, 1);
		titles.add(chosen);
		assertEquals(Set.of("英语", "跑步"), titles);
		d.findViewById(R.id.ok_cancel_yes).performClick();
		XYMultipleSeriesDataset chart = chart(v);
		assertEquals(1, chart.getSeriesCount());
		assertEquals(chosen, chart.getSeriesAt(0).getTitle());
		assertEquals(chosen.equals("英语") ? "本月用时:1.5h 完成任务数:0" : "本月用时:0.0h 完成任务数:1",
				text(v, R.id.tvAllTime));
	}

	@Test
	public void trophyTabListsEachTrophyWithItsCup() {
		int[] cups = { R.drawable.cup_bronze, R.drawable.cup_silver, R.drawable.cup_gold };
		for (int level = 1; level <= 3; level++) {
			Achievement a = new Achievement();
			a.setPlan_id(level);
			a.setPlan_title("计划" + level);
			a.setPlan_level(level);
			a.setTakeTime("2024-05-0" + level);
			new AchievementControl(main).addAchievementToDb(a);
		}
		ListView list = (ListView) tab(R.id.lyAchievement).findViewById(R.id.lvAchievementList);
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View item = list.getAdapter().getView(i, null, list);
			assertEquals("计划" + (i + 1), text(item, R.id.tvItemTitle));
			assertEquals("(2024-05-0" + (i + 1) + ")", text(item, R.id.tvItemTime));
			assertEquals(cups[i], shadowOf(item.findViewById(R.id.imgCup).getBackground()).getCreatedFromResId());
		}
		// a changed list shows its new contents once the adapter is told
		BaseAdapter adapter = (BaseAdapter) list.getAdapter();
		((Map<String, String>) adapter.getItem(0)).put("plan_title", "改名");
		adapter.notifyDataSetChanged();
		assertEquals("改名", text(adapter.getView(0, null, list), R.id.tvItemTitle));
	}

	@Test
	public void finishedTabListsOnlyFinishedPlans() {
		PlanControl plans = new PlanControl(main);
		for (String title : new String[] { "背单词", "练字" }) {
			Plan p = new Plan();
			p.setTitle(title);
			p.setContent("");
			p.setLevel(1);
			p.setAddTime("2024-05-02");
			plans.addPlanToDb(p);
		}
		Plan done = new Plan();
		done.setId(Integer.parseInt(plans.getPlanListToDb().get(0).get("id")));
		done.setIsFinish(1);
		plans.updateFinishPlanToDb(done);
		View v = tab(R.id.lyAchievement);
		ListView list = (ListView) v.findViewById(R.id.lvAchievementList);
		assertEquals(0, list.getAdapter().getCount());
		v.findViewById(R.id.lyPlan).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("背单词 (创建时间：2024-05-02)", text(list.getAdapter().getView(0, null, list), R.id.tvItemTitle));
	}
}
