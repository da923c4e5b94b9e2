/*
 * Tests the plan list on MainActivity, AddPlanActivity's add and edit flows, and deleting,
 * finishing and opening a plan, checking results both on screen and straight from the database
 * tables. seed writes a plan through PlanControl, takes its id from the last row of the plan list,
 * and can add a duration row for it; rows lists a table ordered by id. Tests reopen MainActivity
 * after seeding so the new list is shown. pickDate and answer drive the date picker and the
 * confirm dialogs and then idle the looper.
 */
package com.torvarel.zggson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branelix.zggson.bean.Achievement;
import com.branelix.zggson.bean.Duration;
import com.branelix.zggson.bean.Plan;
import com.torvarel.zggson.GeniusPlan.AddPlanActivity;
import com.torvarel.zggson.GeniusPlan.MainActivity;
import com.torvarel.zggson.GeniusPlan.StartPlanActivity;
import com.torvarel.zggson.GeniusPlan.TaskActivity;
import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.AchievementControl;
import com.torvarel.zggson.control.DurationControl;
import com.torvarel.zggson.control.PlanControl;
import com.torvarel.zggson.db.DbService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlanTest extends AppTestBase {
	/**
	 * DAY uses the format of the duration table's datetime column; it is used both to write
	 * yesterday's row and to compare the date header.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	private <T extends Activity> T open(Class<T> c, Intent i) {
		// A null intent means a plain explicit intent for the class; otherwise the intent captured
		// from the previous screen is replayed.
		return Robolectric.buildActivity(c, i == null ? new Intent(app, c) : i).setup().get();
	}

	private static View item(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.lvPlanList);
		// The row view is built straight from the adapter, so it exists whether or not the
		// ListView has laid it out.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int seed(Activity a, String title, int level, long toTime, int seconds) {
		Plan p = new Plan();
		p.setTitle(title);
		p.setContent("c " + title);
		p.setLevel(level);
		p.setToTime(toTime);
		PlanControl pc = new PlanControl(a);
		pc.addPlanToDb(p);
		List<Map<String, String>> plans = pc.getPlanListToDb();
		// Relies on getPlanListToDb returning the plan just added as its last row.
		int id = Integer.parseInt(plans.get(plans.size() - 1).get("id"));
		// -1 stores no duration row, while 0 stores a row of zero seconds; the "task" and "idle"
		// seeds depend on that difference.
		if (seconds >= 0) {
			Duration d = new Duration();
			d.setPlan_id(id);
			d.setPlan_title(title);
			d.setDuration(seconds);
			new DurationControl(a).addDurationToDb(d);
		}
		return id;
	}

	private List<Map<String, String>> rows(String table) {
		return new DbService(app).listInfo(false, table, null, null, null, null, null, "id", null);
	}

	private static long now() {
		// Whole seconds, the unit of the toTime values passed to seed.
		return System.currentTimeMillis() / 1000;
	}

	private static void pickDate(View opener, Calendar c) {
		opener.performClick();
		// The click must raise a DatePickerDialog as the latest alert dialog; Calendar's 0-based
		// month passes straight into updateDate, which uses the same base.
		DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	private static void answer(Runnable ask, int button) {
		ask.run();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		waitFor(() -> true);
	}

	@Test
	public void addRefusesIncompleteInputThenStoresListsAndUploads() {
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.tvAdd).performClick();
		// Opening the add screen finishes main; the add screen is built from the intent that main
		// started.
		assertTrue(main.isFinishing());
		AddPlanActivity add = open(AddPlanActivity.class, shadowOf(main).getNextStartedActivity());
		EditText title = (EditText) add.findViewById(R.id.etPlanTitle);
		View save = add.findViewById(R.id.tvComplete);
		// Saving with nothing chosen gives e_apa1; once bronze is chosen, a title of only
		// whitespace gives e_apa2, so a blank title counts as empty.
		save.performClick();
		assertEquals(add.getString(R.string.e_apa1), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.lyBronze).performClick();
		title.setText(" \t ");
		save.performClick();
		assertEquals(add.getString(R.string.e_apa2), ShadowToast.getTextOfLatestToast());
		title.setText("English");
		((EditText) add.findViewById(R.id.etPlanContent)).setText("words");
		// Yesterday's date is refused, and neither the plan nor the duration table gets a row.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		pickDate(add.findViewById(R.id.dateDiv), day);
		save.performClick();
		assertEquals("预计达到时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertTrue(rows("plan").isEmpty() && rows("duration").isEmpty());

		// With today picked the save succeeds: the plan is stored at level 1 for bronze, together
		// with a duration row of -1 carrying the plan's title.
		day.add(Calendar.DATE, 1);
		pickDate(add.findViewById(R.id.dateDiv), day);
		save.performClick();
		assertEquals(add.getString(R.string.s_apa1), ShadowToast.getTextOfLatestToast());
		Map<String, String> plan = rows("plan").get(0), marker = rows("duration").get(0);
		assertEquals("English|words|1|English|-1", plan.get("title") + "|" + plan.get("content") + "|"
				+ plan.get("level") + "|" + marker.get("plan_title") + "|" + marker.get("duration"));
		MainActivity again = open(MainActivity.class, shadowOf(add).getNextStartedActivity());
		assertEquals("English", text(item(again, 0), R.id.tvItemTitle));
		assertEquals("一天内超时", text(item(again, 0), R.id.tvToTime));
		waitFor(() -> server.plans().size() == 1);
		Map<String, String> sent = server.plans().get(0);
		// The upload over wifi carries the title, content and level, and a deviceCode of 36
		// characters.
		assertEquals("English|words|1|36", sent.get("title") + "|" + sent.get("content") + "|" + sent.get("level")
				+ "|" + sent.get("deviceCode").length());
	}

	@Test
	public void listShowsTodaysProgressDeadlinesAndThePickedDay() {
		MainActivity main = open(MainActivity.class, null);
		// Seeds: bronze is one minute past its deadline with 1800 s today; silver is due in 30
		// minutes with no row; gold is due in five days plus 100 s with 14400 s; task is level 0
		// with a zero-second row; idle is level 0 with none.
		int bronze = seed(main, "bronze", 1, now() - 60, 1800);
		seed(main, "silver", 2, now() + 1800, -1);
		seed(main, "gold", 3, now() + 5 * 86400 + 100, 14400);
		seed(main, "task", 0, 0, 0);
		seed(main, "idle", 0, 0, -1);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// An extra 2700 s row for bronze dated yesterday only counts once yesterday is picked.
		ContentValues cv = new ContentValues();
		cv.put("plan_id", bronze);
		cv.put("duration", 2700);
		cv.put("datetime", DAY.format(yesterday.getTime()));
		new DbService(app).add("duration", cv);

		main = open(MainActivity.class, null);
		TextView tvTime = (TextView) main.findViewById(R.id.tvTime);
		assertEquals(DAY.format(new java.util.Date()), tvTime.getText().toString());
		// Worked values: bronze 1800 of 1h (3600 s) gives 0.50 and progress 50; silver 0 of 3h;
		// gold 14400 of 8h (28800 s) gives 0.50. The deadlines map -60 s to overdue, +1800 s to
		// within a day, and 5 days plus 100 s to five days left.
		String[] shown = { "0.50/1h 已超时", "0.00/3h 一天内超时", "0.50/8h 还有5天超时" };
		for (int i = 0; i < 3; i++) {
			assertEquals(shown[i], text(item(main, i), R.id.tvItemLevelProgress) + " " + text(item(main, i), R.id.tvToTime));
		}
		assertEquals(50, ((ProgressBar) item(main, 0).findViewById(R.id.progressbar)).getProgress());
		// Level-0 rows show star when a duration row exists for the day (task's zero-second row
		// counts) and star_no when none does.
		assertEquals(R.drawable.star, star(item(main, 3)));
		assertEquals(R.drawable.star_no, star(item(main, 4)));

		// Picking yesterday reloads the list: bronze now shows 2700/3600 = 0.75 and progress 75,
		// and task has no row for that day.
		pickDate(tvTime, yesterday);
		assertEquals(DAY.format(yesterday.getTime()), tvTime.getText().toString());
		assertEquals("0.75/1h", text(item(main, 0), R.id.tvItemLevelProgress));
		assertEquals(75, ((ProgressBar) item(main, 0).findViewById(R.id.progressbar)).getProgress());
		assertEquals(R.drawable.star_no, star(item(main, 3)));
		Locale.setDefault(Locale.GERMANY);// a comma as decimal separator
		main = open(MainActivity.class, null);
		// Under Locale.GERMANY the ratio must still be written with a dot; the base class restores
		// the default locale after the test.
		assertEquals("0.50/1h", text(item(main, 0), R.id.tvItemLevelProgress));
	}

	private static int star(View row) {
		return shadowOf(row.findViewById(R.id.tvItemLevelProgress).getBackground()).getCreatedFromResId();
	}

	@Test
	public void editModeOpensThePlanAndSavingOrBackRenamesIt() {
		int id = seed(open(MainActivity.class, null), "old", 2, now() + 2 * 86400, 600);
		MainActivity main = open(MainActivity.class, null);
		View top = main.findViewById(R.id.tvEdit);
		// The top edit button toggles the rows' edit controls: on shows tvDelete, the second press
		// hides them, the third shows them again before the row's edit is tapped.
		assertEquals(View.GONE, item(main, 0).findViewById(R.id.tvDelete).getVisibility());
		top.performClick();
		assertEquals(View.VISIBLE, item(main, 0).findViewById(R.id.tvDelete).getVisibility());
		top.performClick();
		assertEquals(View.GONE, item(main, 0).findViewById(R.id.tvEdit).getVisibility());
		top.performClick();
		item(main, 0).findViewById(R.id.tvEdit).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The edit intent carries the plan's id, and the list screen finishes.
		assertEquals(id, next.getIntExtra("id", 0));
		assertTrue(main.isFinishing());

		AddPlanActivity add = open(AddPlanActivity.class, next);
		View screen = add.getWindow().getDecorView();
		assertEquals("old|c old", text(screen, R.id.etPlanTitle) + "|" + text(screen, R.id.etPlanContent));
		// The seeded level is 2, and tvSliverTime is shown for it.
		assertEquals(View.VISIBLE, add.findViewById(R.id.tvSliverTime).getVisibility());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 2);
		// The date reads year, month and day with the month made 1-based, hence the +1.
		assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DATE) + "日",
				text(screen, R.id.tvDateShow));
		((EditText) add.findViewById(R.id.etPlanTitle)).setText("new");
		// Choosing gold changes the level to 3; saving updates the plan and renames its duration
		// row's plan_title as well.
		add.findViewById(R.id.lyGold).performClick();
		add.findViewById(R.id.tvComplete).performClick();
		assertEquals(add.getString(R.string.s_apa2), ShadowToast.getTextOfLatestToast());
		assertEquals("new|3|new", rows("plan").get(0).get("title") + "|" + rows("plan").get(0).get("level") + "|"
				+ rows("duration").get(0).get("plan_title"));
		assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

		// The same edit intent is replayed; ShadowToast.reset makes sure that the s_apa2 toast
		// read below came from the back key, which saves the title too.
		add = open(AddPlanActivity.class, next);
		((EditText) add.findViewById(R.id.etPlanTitle)).setText("newer");
		ShadowToast.reset();
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(add.getString(R.string.s_apa2), ShadowToast.getTextOfLatestToast());
		assertEquals("newer|newer", rows("plan").get(0).get("title") + "|" + rows("duration").get(0).get("plan_title"));
		// No plan reaches the server anywhere in this test.
		assertTrue(add.isFinishing() && server.plans().isEmpty());
	}

	@Test
	public void deleteAsksAndRemovesPlanDurationsAndTrophies() {
		MainActivity main = open(MainActivity.class, null);
		// toTime 0 for both; only "gone" gets an achievement, tying a trophy to the plan being
		// deleted.
		seed(main, "keep", 1, 0, 60);
		int id = seed(main, "gone", 1, 0, 3600);
		Achievement cup = new Achievement();
		cup.setPlan_id(id);
		cup.setPlan_title("gone");
		cup.setPlan_level(1);
		new AchievementControl(main).addAchievementToDb(cup);
		main = open(MainActivity.class, null);
		main.findViewById(R.id.tvEdit).performClick();
		View delete = item(main, 1).findViewById(R.id.tvDelete);
		// No leaves both tables as they were; yes removes gone's plan, duration and achievement
		// rows, keeps keep's duration row, and refreshes the list to one row.
		answer(delete::performClick, R.id.ok_cancel_no);
		assertEquals("2 1", rows("plan").size() + " " + rows("achievement").size());
		answer(delete::performClick, R.id.ok_cancel_yes);
		assertEquals("1 1 keep 0", rows("plan").size() + " " + rows("duration").size() + " "
				+ rows("duration").get(0).get("plan_title") + " " + rows("achievement").size());
		assertEquals(1, ((ListView) main.findViewById(R.id.lvPlanList)).getCount());
		assertEquals("keep", text(item(main, 0), R.id.tvItemTitle));
	}

	@Test
	public void longPressFinishesThePlanAfterConfirming() {
		seed(open(MainActivity.class, null), "done", 3, 0, -1);
		MainActivity main = open(MainActivity.class, null);
		ListView lv = (ListView) main.findViewById(R.id.lvPlanList);
		// The long-click listener is called directly for position 0 with id 1.
		Runnable press = () -> lv.getOnItemLongClickListener().onItemLongClick(lv, item(main, 0), 0, 1);
		answer(press, R.id.ok_cancel_no);
		assertEquals(1, lv.getCount());
		answer(press, R.id.ok_cancel_yes);
		assertEquals(0, lv.getCount());
		// Finishing keeps the plan row with isFinish set to 1: the plan list drops it and the
		// achievement tab's plan list shows it.
		assertEquals("1", rows("plan").get(0).get("isFinish"));
		main.findViewById(R.id.lyAchievement).performClick();
		waitFor(() -> true);
		View tab = main.getFragmentManager().findFragmentById(R.id.contain).getView();
		// This lyPlan is looked up inside the achievement fragment's own view, not the main tab
		// bar that has the same id.
		tab.findViewById(R.id.lyPlan).performClick();
		ListView finished = (ListView) tab.findViewById(R.id.lvAchievementList);
		assertEquals(1, finished.getCount());
		assertEquals("done", ((Map<?, ?>) finished.getItemAtPosition(0)).get("title"));
	}

	@Test
	public void tappingAPlanOpensTimerOrCheckInCalendar() {
		// Each plan is seeded through its own MainActivity; ids[0] is silver's and ids[1] is
		// task's.
		int[] ids = { seed(open(MainActivity.class, null), "silver", 2, 0, -1),
				seed(open(MainActivity.class, null), "task", 0, 0, -1) };
		Class<?>[] screens = { StartPlanActivity.class, TaskActivity.class };
		for (int i = 0; i < 2; i++) {
			MainActivity main = open(MainActivity.class, null);
			((ListView) main.findViewById(R.id.lvPlanList)).performItemClick(item(main, i), i, ids[i]);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(ids[i] + (i == 0 ? "silver2" : "task0"),
					next.getIntExtra("id", -1) + next.getStringExtra("planTitle") + next.getIntExtra("level", -1));
			assertTrue(main.isFinishing());
			// Building the opened screen from that intent checks that it starts without throwing.
			open(screens[i].asSubclass(Activity.class), next);
		}
	}
}
