/*
 * Runs one timed training session for a single plan: the launching intent supplies plan id, title
 * and level, the level sets a target in seconds, and an AppTime timer's callback updates the
 * progress bar and title, saves today's seconds and awards a trophy at 100%. The timer can also be
 * started or paused by the gravity sensor, depending on switches read from the "setting"
 * preferences, which are reloaded whenever the embedded SettingFragment reports a change. A screen
 * wake lock is held while the activity is in the foreground. The Back key is blocked while the
 * timer runs.
 */
package com.torvarel.zggson.GeniusPlan;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.AchievementControl;
import com.torvarel.zggson.control.AppManager;
import com.torvarel.zggson.control.DurationControl;
import com.torvarel.zggson.control.PlanControl;
import com.torvarel.zggson.fragment.SettingFragment;
import com.torvarel.zggson.tool.StringManager;
import com.torvarel.zggson.ui.MyDialog;
import com.branelix.zggson.bean.Achievement;
import com.branelix.zggson.bean.AppTime;
import com.branelix.zggson.bean.Duration;
import com.zhy.view.HorizontalProgressBarWithNumber;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StartPlanActivity extends BaseActivity implements
		View.OnClickListener, SensorEventListener {
	private MyDialog myDialog;
	private AppTime appTime;
	private SettingFragment settingFragment;
	private TextView tvTitle, tvPlanCon;
	private AppManager appManager;
	private Duration duration;
	private DurationControl durationControl;
	private PlanControl planControl;
	private FragmentManager fragmentManager;
	private ImageView imgBack, imgShowSetting;
	private TextView tvShare;
	private FrameLayout timeArea;
	private LinearLayout buttonArea;
	private LinearLayout lyVibratorAndVoice;
	private LinearLayout lyBegin;
	private FragmentTransaction transaction;
	private LinearLayout settingArea;
	private LinearLayout lyProgressBar;
	private AchievementControl achievementControl;
	private HorizontalProgressBarWithNumber progressbar;

	private int planId;
	private String planTitle;
	private int level;
	/**
	 * Target length of the session in seconds, set from level in initdata; it stays 0 for any
	 * level other than 1, 2 or 3.
	 */
	private double levelTime = 0;

	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Set true in onResume and false in onDestroy; the timer callback updates views and storage
	 * only while it is true.
	 */
	private boolean isActive;
	private boolean ifFirst;
	private SensorManager sensorManager = null;
	/* 手机放倒 */
	private boolean inStart = false, inStop = false;

	private SharedPreferences settingPreferences;
	/**
	 * Start-mode switches loaded by initPerferences; onSensorChanged reads only bSwitchErect and
	 * bSwitchReversal.
	 */
	private Boolean bSwitchClick = true;
	private Boolean bSwitchErect = false;
	private Boolean bSwitchReversal = false;
	private Boolean bSwitchPress = false;
	/**
	 * Remembers whether lyVibratorAndVoice was visible before the settings panel hid it, so
	 * closing the panel restores it.
	 */
	private boolean lyVibratorAndVoiceS = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ifFirst = true;
		fragmentManager = getFragmentManager();
		setContentView(R.layout.start_plan);
		// initView must run before initdata, because initdata writes to tvTitle, tvPlanCon and
		// progressbar.
		initView();
		initdata();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on; the lock is acquired in onResume and released in
		// onPause, so each acquire has a matching release.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("ZHAO", "onResume");
		isActive = true;
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		Log.e("ZHAO", "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("ZHAO", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
		// 离开界面时注销重力感应，停止计时并释放声音与唤醒锁
		sensorManager.unregisterListener(this);
		appTime.release();
		Log.e("ZHAO", "onDestroy");
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
		tvShare = (TextView) findViewById(R.id.tvShare);
		tvShare.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvPlanCon = (TextView) findViewById(R.id.tvPlanCon);
		timeArea = (FrameLayout) findViewById(R.id.timeArea);
		buttonArea = (LinearLayout) findViewById(R.id.buttonArea);
		lyVibratorAndVoice = (LinearLayout) findViewById(R.id.lyVibratorAndVoice);
		lyBegin = (LinearLayout) findViewById(R.id.lyBegin);
		progressbar = (HorizontalProgressBarWithNumber) findViewById(R.id.progressbar);

		imgShowSetting = (ImageView) findViewById(R.id.imgShowSetting);
		imgShowSetting.setOnClickListener(this);
		settingArea = (LinearLayout) findViewById(R.id.settingArea);
		lyProgressBar = (LinearLayout) findViewById(R.id.lyProgressBar);
		lyProgressBar.setOnClickListener(this);

		transaction = fragmentManager.beginTransaction();
		settingFragment = new SettingFragment();
		// After any settings change, both sensor flags are cleared so the next reading in the new
		// mode can toggle the timer, and the switches are read again.
		settingFragment.setPerFerrencesChange(new SettingFragment.PerFerrencesChange() {

			@Override
			public void change() {
				inStart = false;
				inStop = false;
				initPerferences();
			}
		});
		transaction.replace(R.id.settingArea, settingFragment);
		// commitAllowingStateLoss lets the fragment be attached even if the activity state has
		// already been saved.
		transaction.commitAllowingStateLoss();
	}

	private void initdata() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// TYPE_GRAVITY values are in m/s², at most about 9.8 on each axis, which sets the scale
		// for the thresholds used in onSensorChanged.
		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_GRAVITY);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		initPerferences();

		appManager = new AppManager(activity);
		duration = new Duration();
		durationControl = new DurationControl(this);
		planControl = new PlanControl(this);
		achievementControl = new AchievementControl(this);
		Bundle bundle = getIntent().getExtras();
		planId = bundle.getInt("id");
		planTitle = bundle.getString("planTitle");
		level = bundle.getInt("level");
		switch (level) {
		case 1:
			// Level 1 is 3600 s, level 2 is 10800 s and level 3 is 28800 s.
			levelTime = 60 * 60;
			break;
		case 2:
			levelTime = 60 * 60 * 3;
			break;
		case 3:
			levelTime = 60 * 60 * 8;
			break;
		}

		// The target is shown without its decimal part: String.valueOf(10800.0) is "10800.0", and
		// cutting at "." leaves "10800".
		tvTitle.setText(planTitle
				+ "("
				+ durationControl.getDuration(planId + "", "")
				+ "/"
				+ String.valueOf(levelTime).substring(
						0,
						String.valueOf(levelTime).indexOf(".")) + "s)");
		tvPlanCon.setText(planControl.getPlanById(planId).get("content") + "\n");
		// The progress is truncated to a whole percent: 5400 saved seconds / 10800 = 0.5, times
		// 100 is "50.0", which parses to 50.
		double time = durationControl.getDuration(planId + "", "")
				/ levelTime;
		String s = String.valueOf(time * 100);
		String ss = s.substring(0, s.indexOf("."));
		int intTime = Integer.parseInt(ss);
		progressbar.setProgress(intTime);
		duration.setPlan_id(planId);
		appTime = new AppTime(this);
		// The timer resumes from the seconds already stored for this plan, so a session continues
		// today's total instead of starting again at zero.
		appTime.timego = durationControl.getDuration(planId + "", "");
		appTime.setTimeChangeCallBack(new AppTime.TimeChangeCallBack() {

			@Override
			public void timeChange(int timego) {
				if (isActive) {
					// Same truncation as in initdata: timego 7200 at level 3 gives 7200 / 28800 *
					// 100 = 25.0, so the progress is 25.
					double time = timego / levelTime;
					String s = String.valueOf(time * 100);
					String ss = s.substring(0, s.indexOf("."));
					int intTime = Integer.parseInt(ss);
					progressbar.setProgress(intTime);
					// Reaching the target stops the timer in every start mode. The
					// trophy is added only if ifHaveTodayData returns 0, so at most one is stored
					// per plan per day.
					if (intTime >= 100) {
						appTime.performStartAndStop();
						if (achievementControl
								.ifHaveTodayData(planId + "") == 0) {
							Achievement achievement = new Achievement();
							achievement.setPlan_id(planId);
							achievement.setPlan_level(level);
							achievement.setPlan_title(planTitle);
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd");
							achievement
									.setTakeTime(dateFormat.format(new Date()));
							achievementControl.addAchievementToDb(achievement);
							myDialog = new MyDialog(StartPlanActivity.this, -1,
									"haveImg", level + "");
							myDialog.setContent("恭喜您完成今日（" + planTitle + "），获得一个奖杯");
							myDialog.show();
							myDialog.setDialogCallback(new MyDialog.Dialogcallback() {
								@Override
								public void wichClick(Boolean yesOrNo) {
								}
							});

							// Saves the finished total at once instead of waiting for the next
							// five-second write.
							changDurationData(timego, intTime);
						}
					}
					tvTitle.setText(planTitle
							+ "("
							+ timego
							+ "/"
							+ String.valueOf(levelTime).substring(
									0,
									String.valueOf(levelTime).indexOf("."))
							+ "s)");

					// Seconds between writes are lost if the activity is destroyed before the next
					// multiple of 5.
					if (timego % 5 == 0) {// 每5秒写入一次计时
						changDurationData(timego, intTime);
					}
				}
			}
		});
	}

	/**
	 * Reads the switches again from "setting" on every call, so it can be called repeatedly, as it
	 * is after a settings change; bSwitchClick defaults to true and the other three default to
	 * false.
	 */
	private void initPerferences() {
		settingPreferences = activity.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		bSwitchClick = settingPreferences.getBoolean("bSwitchClick", true);
		bSwitchErect = settingPreferences.getBoolean("bSwitchErect", false);
		bSwitchReversal = settingPreferences.getBoolean("bSwitchReversal",
				false);
		bSwitchPress = settingPreferences.getBoolean("bSwitchPress", false);
	}

	/** 修改今日的计时数据 **/
	private void changDurationData(int timego, int intTime) {
		// ifHaveTodayData returns today's row id for the plan, or 0 when there is none; that value
		// decides whether to update an existing row or insert a new one.
		int durationId = durationControl.ifHaveTodayData(planId + "");
		duration.setId(durationId);
		duration.setPlan_title(planTitle);
		duration.setDuration(timego);
		// Locale.US forces "." as the decimal separator, so Float.parseFloat can read the result
		// in any locale: intTime 50 formats to "0.50" and is stored as 0.5.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		String r = df.format(intTime / 100f);
		duration.setPercent(Float.parseFloat(r));
		if (durationId != 0) {
			durationControl.updateDurationToDb(duration);
		} else {
			durationControl.addDurationToDb(duration);
		}
	}

	/** 返回计划界面 **/
	private void toMainActivity() {
		// MainActivity is started again and this activity is finished, so the Back key never
		// returns to this screen.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			toMainActivity();
			break;
		case R.id.tvShare:
			// The progress layer stays visible until the download-link callback returns, whatever
			// that callback returns.
			lyProgressBar.setVisibility(View.VISIBLE);
			appManager.getDonloadUrl(new AppManager.StringCallBack() {
				@Override
				public void stringRes(String string) {
					lyProgressBar.setVisibility(View.GONE);
					// Nothing is shared when the returned link is empty after blanks are removed;
					// otherwise the same message goes to a share chooser and to the clipboard.
					if (!StringManager.replaceBlank(string).equals("")) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/*");
						intent.putExtra(
								Intent.EXTRA_SUBJECT,
								getString(com.zhy.library.view.R.string.app_name));
						intent.putExtra(Intent.EXTRA_TEXT, "我正在用'"
								+ getString(com.zhy.library.view.R.string.app_name)
								+ "'App训练\"" + planTitle + "\",挺好用的，你也来试试吧~"
								+ string);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent, getTitle()));

						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText("我正在用'"
								+ getString(com.zhy.library.view.R.string.app_name)
								+ "'App训练\"" + planTitle + "\",挺好用的，你也来试试吧~"
								+ string);
					}
				}
			});
			break;
		case R.id.imgShowSetting:
			// Opening the settings panel hides the timer, progress bar and buttons; closing it
			// shows them again.
			if (settingArea.getVisibility() == View.GONE) {
				settingFragment.hideHead();
				settingArea.setVisibility(View.VISIBLE);
				imgShowSetting.setBackgroundResource(R.drawable.down);
				timeArea.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				buttonArea.setVisibility(View.GONE);
				if (lyVibratorAndVoice.getVisibility() == View.VISIBLE) {
					lyVibratorAndVoiceS = true;
				} else {
					lyVibratorAndVoiceS = false;
				}
				lyVibratorAndVoice.setVisibility(View.GONE);
				lyBegin.setVisibility(View.GONE);
			} else {
				settingArea.setVisibility(View.GONE);
				imgShowSetting.setBackgroundResource(R.drawable.up);
				timeArea.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.VISIBLE);
				buttonArea.setVisibility(View.VISIBLE);
				if (lyVibratorAndVoiceS) {
					lyVibratorAndVoice.setVisibility(View.VISIBLE);
				} else {
					lyVibratorAndVoice.setVisibility(View.GONE);
				}
				lyBegin.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/** 屏幕按钮事件拦截 **/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of Back is consumed, and it returns true so it is not passed
		// on; every other key event goes to the default handling.
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP
				&& event.getRepeatCount() == 0) {
			// 如果在计划中，屏蔽返回，并提示用户需要暂停计划
			if (appTime.tv_start_end.getText().toString().equals("暂停")) {
				myDialog = new MyDialog(this, 1, "", "");
				myDialog.setContent("计划正在进行，请先暂停再退出");
				myDialog.show();
				myDialog.setDialogCallback(new MyDialog.Dialogcallback() {
					@Override
					public void wichClick(Boolean yesOrNo) {
					}
				});
			} else {
				toMainActivity();
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float X_lateral = event.values[0];
		float Y_longitudinal = event.values[1];
		float Z_vertical = event.values[2];
		// 竖直放置
		if (bSwitchErect) {
			if (Math.abs(X_lateral) > 8 || Math.abs(Y_longitudinal) > 8) {
				if (appTime.tv_start_end.getText().toString().equals("开始")) {
					if (!inStart) {
						appTime.performStartAndStop();
						inStart = true;
						inStop = false;
					}
				}
			} else if (Math.abs(X_lateral) < 8 && Math.abs(Y_longitudinal) < 8) {
				if (appTime.tv_start_end.getText().toString().equals("暂停")) {
					if (!inStop) {
						appTime.performStartAndStop();
						inStop = true;
						inStart = false;
					}
				}
			}
		} else if (bSwitchReversal) {
			// Face-down mode starts the timer when Z is below -8 (screen facing the table) and
			// pauses it when Z is above 1. Readings from -8 to 1 leave the timer as it is, so
			// small tilts do not toggle it.
			if (Z_vertical < -8) {
				if (appTime.tv_start_end.getText().toString().equals("开始")) {
					if (!inStart) {
						appTime.performStartAndStop();
						inStart = true;
						inStop = false;
					}
				}
			} else if (Z_vertical > 1) {
				if (appTime.tv_start_end.getText().toString().equals("暂停")) {
					if (!inStop) {
						appTime.performStartAndStop();
						inStop = true;
						inStart = false;
					}
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
