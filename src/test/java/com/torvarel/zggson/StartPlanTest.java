/*
 * Tests StartPlanActivity's timer screen: counting up, the countdown and its end alerts, the daily
 * trophy, release on leaving, back handling, sensor-driven start modes and sharing. open stores
 * plan 1, optionally with seconds for today, and reopen builds the activity with the extras the
 * plan list sends, then takes its private AppTime by reflection. Unless realTimer is set, that
 * AppTime's Timer is cancelled at once and tick runs its TimerTask by hand, one call per second.
 * Every AppTime goes into times so that @After cancels any Timer still running.
 */
package com.torvarel.zggson;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.*;
import android.widget.*;

import com.branelix.zggson.bean.AppTime;
import com.branelix.zggson.bean.Duration;
import com.branelix.zggson.bean.Plan;
import com.torvarel.zggson.GeniusPlan.MainActivity;
import com.torvarel.zggson.GeniusPlan.StartPlanActivity;
import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.AchievementControl;
import com.torvarel.zggson.control.DurationControl;
import com.torvarel.zggson.control.PlanControl;
import com.torvarel.zggson.db.DbService;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class StartPlanTest extends AppTestBase {
	/**
	 * The message TextView's id in mybasecode's dialog layout, used to read dialog texts.
	 */
	private static final int CON = com.torvarel.zggson.mybasecode.R.id.ok_cancel_con;
	private final List<AppTime> times = new ArrayList<>();
	private ActivityController<StartPlanActivity> controller;
	private StartPlanActivity a;
	private AppTime time;

	@After
	public void stopTimers() throws Exception {
		for (AppTime t : times) {
			((Timer) field(t, "timer")).cancel();
		}
	}

	/**
	 * getDeclaredField only sees fields declared on the object's own class, not on its
	 * superclasses.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Stores plan 1 with today's seconds and opens it as the plan list does. */
	private void open(int level, int stored, boolean realTimer) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).create().get();
		Plan plan = new Plan();
		plan.setTitle("学英语");
		plan.setContent("每天背单词");
		plan.setLevel(level);
		// The duration row and the intent use id 1, the id this first plan is expected to get in
		// the test's database.
		assertTrue(new PlanControl(host).addPlanToDb(plan));
		if (stored > 0) {
			Duration d = new Duration();
			d.setPlan_id(1);
			d.setDuration(stored);
			new DurationControl(host).addDurationToDb(d);
		}
		reopen(level, realTimer);
	}

	private void reopen(int level, boolean realTimer) throws Exception {
		Intent intent = new Intent(app, StartPlanActivity.class).putExtra("id", 1)
				.putExtra("planTitle", "学英语").putExtra("level", level);
		// The controller is kept so a test can drive pause, stop and destroy itself.
		a = (controller = Robolectric.buildActivity(StartPlanActivity.class, intent).setup()).get();
		times.add(time = (AppTime) field(a, "appTime"));
		// With the real Timer cancelled, only tick() advances time; with realTimer set, the Timer
		// ticks on its own thread.
		if (!realTimer) {
			((Timer) field(time, "timer")).cancel();
		}
	}

	/** ticks as the app's Timer gives them */
	private void tick(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			((TimerTask) field(time, "task")).run();
			idle();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String state() {
		return text(R.id.tv_start_end);
	}

	private void tap() {
		click(R.id.tv_start_end);
	}

	private String clock() {
		return text(R.id.t_hour) + ":" + text(R.id.t_min) + ":" + text(R.id.t_second);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private List<Map<String, String>> rows() {
		return new DbService(app).listInfo(false, "duration", null, null, null, null, null, null, null);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private void sensor(float x, float y, float z) {
		// Builds a gravity event with the given x, y and z and hands it straight to the activity's
		// onSensorChanged.
		a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY))
				.setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void countUpShowsTimeAndSavesTodayEveryFiveSeconds() throws Exception {
		Locale.setDefault(Locale.GERMANY);// a comma as decimal separator
		open(1, 0, false);
		// Level 1 sets a target of 3600 s, shown as (seconds/target s) after the title.
		assertEquals("学英语(0/3600s)", text(R.id.tvTitle));
		assertEquals("每天背单词\n", text(R.id.tvPlanCon));
		tap();
		assertEquals("暂停", state());
		tick(4);
		assertEquals("学英语(4/3600s)", text(R.id.tvTitle));
		assertEquals("00:00:04", clock());
		// Four ticks store nothing; after 65 ticks there is one row holding 65 dated today, and
		// the progress is 65/3600, about 1.8%, shown as 1.
		assertTrue(rows().isEmpty());
		tick(61);
		assertEquals("00:01:05", clock());
		List<Map<String, String>> rows = rows();
		assertEquals(1, rows.size());
		assertEquals("65", rows.get(0).get("duration"));
		assertEquals(today(), rows.get(0).get("datetime"));
		assertEquals(1, ((ProgressBar) a.findViewById(R.id.progressbar)).getProgress());
		// After pausing, ticks no longer add to the total; refresh zeroes the clock but not the
		// stored 65, which reopening reads back.
		tap();
		assertEquals("开始", state());
		tick(3);
		assertEquals("学英语(65/3600s)", text(R.id.tvTitle));
		click(R.id.b_refresh);
		assertEquals("00:00:00", clock());
		reopen(1, false);
		assertEquals("学英语(65/3600s)", text(R.id.tvTitle));
	}

	@Test
	public void countdownEndsWithShakeAndChosenAlerts() throws Exception {
		open(3, 0, false);
		// b_hour sets a one-hour countdown: one tick shows 00:59:59, while the title's total still
		// counts up, 1 of 28800 s for level 3.
		click(R.id.b_hour);
		assertEquals("倒计时", text(R.id.t_status_toast));
		tap();
		tick(1);
		assertEquals("00:59:59", clock());
		assertEquals("学英语(1/28800s)", text(R.id.tvTitle));
		tap();
		click(R.id.b_refresh);
		assertEquals("00:00:00", clock());
		// without the boxes ticked the end only shakes
		click(R.id.b_second);
		tap();
		// Two ticks end this countdown, and the end sets the shake animation on the start button.
		tick(2);
		assertEquals(time.shake, a.findViewById(R.id.tv_start_end).getAnimation());
		assertFalse(shadowOf(time.vibrator).isVibrating());
		assertFalse(shadowOf(time.soundPool).wasResourcePlayed(R.raw.menling));
		tap();

		// With both boxes ticked, the end of the countdown vibrates and plays menling while the
		// button still shows its running text; tapping stops the vibration.
		click(R.id.c_vibrator);
		click(R.id.c_voice);
		click(R.id.b_second);
		click(R.id.b_second);
		tap();
		tick(3);
		assertEquals("暂停", state());
		assertTrue(shadowOf(time.vibrator).isVibrating());
		assertTrue(shadowOf(time.soundPool).wasResourcePlayed(R.raw.menling));
		tap();
		assertEquals("开始", state());
		assertFalse(shadowOf(time.vibrator).isVibrating());
		// the silenced reminders' stops come to nothing: a countdown started meanwhile runs on
		click(R.id.b_min);
		tap();
		// A real 30.5 s sleep plus 31 s of looper time lets the earlier reminders' delayed stops
		// fire; the one-minute countdown must still be running, with refresh disabled.
		Thread.sleep(30500);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
		assertEquals("暂停", state());
		assertFalse(a.findViewById(R.id.b_refresh).isEnabled());
		// one not silenced stops itself after 30 seconds
		tick(61);
		assertTrue(shadowOf(time.vibrator).isVibrating());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
		assertFalse(shadowOf(time.vibrator).isVibrating());
		assertEquals("开始", state());
		assertTrue(a.findViewById(R.id.b_refresh).isEnabled());
		// Both checkbox choices survive rebuilding the screen.
		reopen(3, false);
		assertTrue(((CheckBox) a.findViewById(R.id.c_vibrator)).isChecked());
		assertTrue(((CheckBox) a.findViewById(R.id.c_voice)).isChecked());
	}

	@Test
	public void reachingTheLevelStoresOneTrophyADay() throws Exception {
		// 10797 stored against the level-2 target of 10800 s gives progress 99 (99.97 truncated);
		// the real Timer then needs three seconds to reach the target.
		open(2, 10797, true);
		assertEquals("学英语(10797/10800s)", text(R.id.tvTitle));
		assertEquals(99, ((ProgressBar) a.findViewById(R.id.progressbar)).getProgress());
		tap();
		waitFor(() -> text(R.id.tvTitle).equals("学英语(10800/10800s)"));
		assertEquals("开始", state());
		List<Map<String, String>> cups = new AchievementControl(a).getAchievementListToDb();
		assertEquals(1, cups.size());
		assertEquals("2", cups.get(0).get("plan_level"));
		assertEquals(today(), cups.get(0).get("takeTime"));
		assertEquals(10800, new DurationControl(a).getDuration("1", ""));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您完成今日（学英语），获得一个奖杯", ((TextView) dialog.findViewById(CON)).getText());
		assertEquals(R.drawable.cup_silver, shadowOf(dialog.findViewById(com.torvarel.zggson.mybasecode.R.id.img)
				.getBackground()).getCreatedFromResId());
		// a second reach the same day, here in turn-over mode, also stops and stores none
		click(R.id.switchReversal);
		sensor(0, 0, -9.8f);
		assertEquals("暂停", state());
		waitFor(() -> text(R.id.tvTitle).equals("学英语(10801/10800s)"));
		assertEquals("开始", state());
		assertEquals(1, new AchievementControl(a).getAchievementListToDb().size());
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void leavingTheScreenStopsTheTimerAndReleasesSensorAndWakeLock() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// A gravity sensor is registered first so that the activity has one to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
		open(1, 0, true);
		PowerManager.WakeLock lock = (PowerManager.WakeLock) field(time, "wakeLock");
		assertTrue(lock.isHeld());
		assertTrue(shadowOf(sensors).hasListener(a));
		tap();
		waitFor(() -> clock().equals("00:00:01"));
		// Pause, stop and destroy must unregister the sensor listener and release the wake lock;
		// after 1.5 s the clock has not moved, so the Timer has stopped as well.
		controller.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(a));
		assertFalse(lock.isHeld());
		Thread.sleep(1500);
		idle();
		assertEquals("00:00:01", clock());
	}

	@Test
	public void backWhileRunningAsksToPauseFirst() throws Exception {
		open(1, 0, false);
		tap();
		// While the count runs, back shows a dialog and neither finishes nor starts anything;
		// after pausing, back finishes and opens MainActivity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("计划正在进行，请先暂停再退出",
				((TextView) ShadowDialog.getLatestDialog().findViewById(CON)).getText());
		tap();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startModesAreChosenInSettingsAndApplyAtOnce() throws Exception {
		open(1, 0, false);
		click(R.id.imgShowSetting);
		assertEquals(View.VISIBLE, a.findViewById(R.id.settingArea).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.timeArea).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.settingArea).findViewById(R.id.rlTop).getVisibility());
		click(R.id.switchErect);
		click(R.id.switchErect);
		// After two clicks switchErect ends checked and switchClick is off; all four mode flags
		// are saved in the "setting" preferences.
		assertTrue(((CheckBox) a.findViewById(R.id.switchErect)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.switchClick)).isChecked());
		Map<String, ?> stored = app.getSharedPreferences("setting", Context.MODE_PRIVATE).getAll();
		assertEquals(Map.of("bSwitchClick", false, "bSwitchErect", true, "bSwitchReversal", false,
				"bSwitchPress", false), stored);
		click(R.id.imgShowSetting);
		// In upright mode a tap does not start the count, and a toast is shown instead.
		tap();
		assertEquals("开始", state());
		assertEquals("竖立手机开始计时", ShadowToast.getTextOfLatestToast());
		// Gravity mostly on y, the phone standing up, starts the count; gravity mostly on z, lying
		// flat, stops it.
		sensor(0, 9.8f, 0.5f);
		assertEquals("暂停", state());
		sensor(0.2f, 0.3f, 9.8f);
		assertEquals("开始", state());

		// Turn-over mode: standing up no longer starts; z at -9.8 (face down) starts; a weak z of
		// 0.5 changes nothing; z at 9.8 (face up) stops.
		click(R.id.switchReversal);
		sensor(0, 9.8f, 0);
		assertEquals("开始", state());
		sensor(0, 0, -9.8f);
		assertEquals("暂停", state());
		sensor(0, 0, 0.5f);
		assertEquals("暂停", state());
		sensor(0, 0, 9.8f);
		assertEquals("开始", state());

		// Press mode: touch down starts and touch up stops, counting the two ticks in between;
		// sensor events no longer start the count.
		click(R.id.switchPress);
		View button = a.findViewById(R.id.tv_start_end);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("暂停", state());
		tick(2);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		assertEquals("开始", state());
		assertEquals("学英语(2/3600s)", text(R.id.tvTitle));
		sensor(0, 0, -9.8f);
		assertEquals("开始", state());
	}

	@Test
	public void shareOverWifiOpensChooserAndCopiesText() throws Exception {
		open(1, 0, false);
		// The network is set after opening, before the share click. The shared text ends with the
		// download page URL, made from basePath by replacing index.php?s=/ with
		// download/index.html, and the same text is copied to the clipboard.
		network(ConnectivityManager.TYPE_WIFI);
		click(R.id.tvShare);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lyProgressBar).getVisibility());
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(View.GONE, a.findViewById(R.id.lyProgressBar).getVisibility());
		assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
		Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
		String text = "我正在用'天才计划'App训练\"学英语\",挺好用的，你也来试试吧~"
				+ server.basePath().replace("index.php?s=/", "download/index.html");
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(text, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// On mobile data sharing is refused with a toast: the bar stays hidden and no chooser is
		// started.
		network(ConnectivityManager.TYPE_MOBILE);
		click(R.id.tvShare);
		assertEquals("请链接网络~", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.lyProgressBar).getVisibility());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
