/*
 * Runs an hours/minutes/seconds timer screen that counts up or counts down inside
 * StartPlanActivity. A java.util.Timer fires every second and, depending on if_start and if_go,
 * posts START_BACK or START_GO to mHandler, which changes i_hour, i_min and i_second, reports the
 * tick count through TimeChangeCallBack and redraws the three TextViews. Start and pause come from
 * a click or a press-and-hold on tv_start_end, according to the "setting" preferences, and go
 * through performStartAndStop. That method locks the mode on the first start: all zeros count up
 * and any other time counts down. A finished countdown can vibrate and ring, as chosen by
 * checkboxes saved in "checkInfo", until a STOP_VIBRATOR_VOICE message or the user silences it 30
 * seconds later or sooner, and release() frees the timer, sound pool and wake lock.
 */
package com.branelix.zggson.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvarel.zggson.GeniusPlan.StartPlanActivity;
import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.common.MyConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器类：支持正计时与倒计时，倒计时结束后震动与响铃提醒
 */
public class AppTime extends MyConfig implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	// 计时器结果回调接口
	public interface TimeChangeCallBack {
		/**
		 * Receives the running tick count after it is incremented, once per counted second in
		 * either mode and on the handler's thread; the countdown's finishing tick does not call
		 * it.
		 */
		void timeChange(int timego);
	}

	// 表针变化回调方法
	private TimeChangeCallBack timeChangeCallBack;

	private StartPlanActivity activity;
	// 时分秒的三个文本控件
	private TextView t_hour = null;
	private TextView t_min = null;
	private TextView t_second = null;
	// 开始 暂停的文本控件 与 状态
	public TextView tv_start_end = null;
	public TextView t_status_toast = null;
	// 时分秒 与刷新按钮
	private Button b_hour = null;
	private Button b_min = null;
	private Button b_second = null;
	private Button b_refresh = null;
	// 震动和声音选项
	private LinearLayout lyVibratorAndVoice;
	public CheckBox c_vibrator = null;
	public CheckBox c_voice = null;
	private int backCount = 0;
	// 创建动画
	public Animation shake = null;
	// 共享偏好，保存选择状态
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;

	// 策略选择
	private Boolean bSwitchClick = true;
	private Boolean bSwitchErect = false;
	private Boolean bSwitchReversal = false;
	private Boolean bSwitchPress = false;

	private SharedPreferences settingPreferences;

	/**
	 * With nothing stored, click mode is on and the other three are off; this runs in the
	 * constructor and again on every touch and click of tv_start_end, so a changed setting applies
	 * on the next press.
	 */
	private void initPreferences() {
		// 查找配置文件
		settingPreferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// 从配置文件中取出对应的设置，并运用
		bSwitchClick = settingPreferences.getBoolean("bSwitchClick", true);
		bSwitchErect = settingPreferences.getBoolean("bSwitchErect", false);
		bSwitchReversal = settingPreferences.getBoolean("bSwitchReversal", false);
		bSwitchPress = settingPreferences.getBoolean("bSwitchPress", false);
	}

	public AppTime(final StartPlanActivity startPlanActivity) {
		activity = startPlanActivity;

		// 获取三个文本框的控件对象 进行初始化
		t_hour = (TextView) activity.findViewById(R.id.t_hour);
		t_min = (TextView) activity.findViewById(R.id.t_min);
		t_second = (TextView) activity.findViewById(R.id.t_second);
		t_status_toast = (TextView) activity.findViewById(R.id.t_status_toast);

		// Field initializers, including timer, task and mHandler, have already run, so the timer
		// may start before the views are found; task posts nothing until if_start or if_go becomes
		// true. Each message counts as one second, so the 10 ms DEBUG period runs the clock 100
		// times fast.
		if (DEBUG)
			// 开始运行计时器
			timer.schedule(task, 0, 10);
		else
			timer.schedule(task, 0, 1000);

		initPreferences();

		// 加载抖动动画
		shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
		// 设置2秒时间 和循环次数
		shake.setDuration(2000);
		shake.setRepeatCount(Animation.INFINITE);

		// 实例化4个按钮对象与相关操作
		initView();

		if (wakeLock == null) {
			// lazy loading: first call, create wakeLock via PowerManager.
			// 保持CPU运行，使计时不中断
			PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			// wakeLock is an instance field and is still null here, so each AppTime takes its own
			// partial wake lock and holds it until release().
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * 初始相关控件 点击监听回调
	 */
	private void initView() {
		b_hour = (Button) activity.findViewById(R.id.b_hour);
		b_hour.setOnClickListener(this);
		b_min = (Button) activity.findViewById(R.id.b_min);
		b_min.setOnClickListener(this);
		b_second = (Button) activity.findViewById(R.id.b_second);
		b_second.setOnClickListener(this);
		b_refresh = (Button) activity.findViewById(R.id.b_refresh);
		b_refresh.setOnClickListener(this);
		tv_start_end = (TextView) activity.findViewById(R.id.tv_start_end);
		tv_start_end.setOnClickListener(this);

		// 按住模式：按下开始计时，松开时若正在计时则停止
		tv_start_end.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 重新读取设置，设置页刚切换的方式立即生效
				initPreferences();
				// In press mode ACTION_DOWN toggles and returns true, consuming the press so
				// onClick does not toggle it a second time; ACTION_UP toggles again only while the
				// label shows it is running, which gives hold-to-time behavior. If the down press
				// stopped a timer or silenced an alarm, the label reads "开始" on release and
				// nothing else happens.
				if (bSwitchPress) { // 按住才开始
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						performStartAndStop();
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						String text = tv_start_end.getText()
								.toString();
						if (text.equals("暂停")) { // 必须计时才放行
							performStartAndStop();
							return false;
						}
					}
				}
				return false;
			}
		});

		lyVibratorAndVoice = (LinearLayout) activity.findViewById(R.id.lyVibratorAndVoice);
		c_vibrator = (CheckBox) activity.findViewById(R.id.c_vibrator);
		c_vibrator.setOnCheckedChangeListener(this);
		c_voice = (CheckBox) activity.findViewById(R.id.c_voice);
		c_voice.setOnCheckedChangeListener(this);

		// 获取手机的振动服务
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// 创建SoundPool, 参数1：同时播放的声音效果 ，参数2：声音流的类型 ，参数3：指定声音文件的质量
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// 加入声音文件 返回音频ID
		soundPool.load(activity, R.raw.menling, 1);

		// 加载共享首选项对象，取得存取数据，键值对的存取
		sharedPreferences = activity.getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
		// 恢复复选框上次的选择状态，默认不选
		c_vibrator.setChecked(sharedPreferences.getBoolean("c_vibrator", false));
		// The listeners are attached before these calls, so restoring a checked state fires
		// onCheckedChanged, which writes the same value back to "checkInfo".
		c_voice.setChecked(sharedPreferences.getBoolean("c_voice", false));
	}

	/**
	 * 振动器 vibrator，按钮数字
	 */
	public Vibrator vibrator;
	/**
	 * Buttons and ticks keep minutes and seconds within 0–59; hours have no upper bound.
	 */
	private int i_hour = 0;
	private int i_min = 0;
	private int i_second = 0;

	public int getI_hour() {
		return i_hour;
	}

	public void setI_hour(int i_hour) {
		this.i_hour = i_hour;
	}

	public int getI_min() {
		return i_min;
	}

	public void setI_min(int i_min) {
		this.i_min = i_min;
	}

	public int getI_second() {
		return i_second;
	}

	public void setI_second(int i_second) {
		this.i_second = i_second;
	}

	/**
	 * 把计时的数据显示到视图上，更改时间显示
	 */
	public void showTimeToView() {
		// 1–9 get a leading zero, 10 and up print as they are, and zero or a negative value prints
		// "00"; for example 7 gives "07" and 125 hours gives "125".
		String s_hour = "";
		if (i_hour > 0 && 10 > i_hour)
			s_hour = "0" + i_hour;
		else if (i_hour >= 10)
			s_hour = String.valueOf(i_hour);
		else
			s_hour = "00";
		t_hour.setText(s_hour);

		String s_min = "";
		if (i_min > 0 && 10 > i_min)
			s_min = "0" + i_min;
		else if (i_min >= 10)
			s_min = String.valueOf(i_min);
		else
			s_min = "00";

		t_min.setText(s_min);
		String s_second = "";
		if (i_second > 0 && 10 > i_second)
			s_second = "0" + i_second;
		else if (i_second >= 10)
			s_second = String.valueOf(i_second);
		else
			s_second = "00";

		t_second.setText(s_second);
	}

	/**
	 * 倒计时是否正在进行
	 */
	public Boolean if_start = false;
	/**
	 * 正计时是否正在进行
	 */
	public Boolean if_go = false;

	/**
	 * Only turning on changes the label and shows the vibrate and sound options; turning off
	 * leaves the label as it was.
	 */
	public void startBack() {
		if_start = !if_start;
		if (if_start) {
			t_status_toast.setText("倒计时");
			lyVibratorAndVoice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The vibrate and sound options are hidden because only a finished countdown uses them.
	 */
	public void startGo() {
		if_go = !if_go;
		if (if_go) {
			t_status_toast.setText("正计时");
			lyVibratorAndVoice.setVisibility(View.GONE);
		}
	}

	/**
	 * 提醒计数，用于判断30秒后是否自动停止提醒
	 */
	public int oldcount = 0;
	/**
	 * newcount counts finished countdowns whose stop message is pending and oldcount counts stop
	 * messages handled; performStartAndStop treats newcount ≥ 1 as an alarm in progress.
	 */
	public int newcount = 0;
	/** Timer的用法，执行具体的任务 */
	Timer timer = new Timer();
	/**
	 * 模式 true 正计时 false 倒计时 锁模式，表示模式已锁
	 */
	public Boolean mode = true;
	public Boolean lockMode = false;
	/**
	 * Shared by both modes and only ever incremented in this class, so it keeps growing across
	 * starts, pauses and mode changes.
	 */
	public int timego = 0;

	/** 处理计时消息，更新时间显示 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_BACK:
				// Values that are not above zero count as zero. A countdown from 0:00:03 shows
				// 00:00:00 on the third tick, and this finish branch runs on the fourth.
				if (!(i_hour > 0) && !(i_min > 0) && !(i_second > 0)) {
					// 提示计时完成 闪动提示
					tv_start_end.startAnimation(shake);
					tv_start_end.setText("暂停");

					fourBtnNoClick();

					// 设置震动周期 第一个做延时 最后一个为-1：不重复，0：一直震动，其他从pattern数组0位开始
					long[] pattern = {200, 700, 300, 800};
					// The alarm sounds only if the countdown was still running. Clearing lockMode
					// lets the next start choose its mode from the time. Vibration repeats from
					// pattern index 0 until cancelled. play() uses sample 1, full left and right
					// volume, priority 0, loop 1 (one extra play) and rate 1.
					if (if_start) {
						lockMode = false;
						if (c_vibrator.isChecked()) {
							// 震动提示
							vibrator.vibrate(pattern, 0);
						}
						if (c_voice.isChecked()) {
							streamId = soundPool.play(1, 1, 1, 0, 1, 1);
						}

						// 30秒后发送消息，自动停止震动和声音
						newcount++;
						// Each finish schedules its own stop message 30 seconds later. Silencing the
						// reminder early removes it, so it cannot stop a later reminder.
						mHandler.sendEmptyMessageDelayed(STOP_VIBRATOR_VOICE, 1000 * 30);
					}

					// With if_start false, task stops posting START_BACK, so the finish branch
					// runs once.
					if_start = false;
				} else {
					// Borrowing sets seconds to 60 so that the single decrement below serves every
					// path: 0:05:00 becomes 0:04:59, and 2:00:00 becomes 1:59:59 through the hour
					// branch.
					if (i_second == 0 && i_min != 0) {
						i_second = 60;
						if (i_min != 0) {
							i_min--;
						}
					} else if (i_second == 0 && i_hour != 0 && i_min == 0) {
						i_hour--;
						i_min = 59;
						i_second = 60;
					}
					i_second--;
					// 写回调
					timeChangeCallBack.timeChange(++timego);
					showTimeToView();
				}
				break;
			case STOP_VIBRATOR_VOICE:
				// A stop acts only when at most one finish is newer than the stops already
				// handled. For example, oldcount 1 and newcount 3 gives 2, so that message only
				// advances oldcount, and the next one (3 − 2 = 1) silences. After a reset oldcount
				// still ends at 1, so the next finish's own stop acts (1 − 1 = 0).
				if ((newcount - oldcount) <= 1) {
					vibrator.cancel();
					soundPool.stop(streamId);
					oldcount = 0;
					newcount = 0;
					shake.cancel();

					fourBtnYesClick();

					tv_start_end.setText("开始");
				}
				oldcount++;
				break;
			case START_GO:
				timego++;
				timeChangeCallBack.timeChange(timego);
				// Setting seconds to −1 lets the shared increment below land on 0: 0:59:59 carries
				// to 60 minutes, which becomes 0 with hours at 1, and shows 1:00:00.
				if (i_second == 59) {
					i_second = -1;
					i_min++;
					if (i_min == 60) {
						i_min = 0;
						i_hour++;
					}
				}

				i_second++;
				showTimeToView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/** 指定的执行任务 */
	TimerTask task = new TimerTask() {

		// 重写run方法，其中启动的是一个消息对象
		@Override
		public void run() {
			// 如果是倒计时
			if (if_start) {
				// Runs on the Timer thread and only posts messages; counters and views change only
				// in mHandler.
				Message msg = new Message();
				msg.what = START_BACK;
				mHandler.sendMessage(msg);
			}
			if (if_go) {
				Message msg = new Message();
				msg.what = START_GO;
				mHandler.sendMessage(msg);
			}
		}

	};

	protected static final int START_BACK = 0;
	protected static final int STOP_VIBRATOR_VOICE = 2;
	protected static final int START_GO = 3;
	public SoundPool soundPool;
	// 正在播放的提醒声音流，stop 需要 play 返回的流 ID
	private int streamId;

	/**
	 * 四个按钮点击事件的回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.b_hour:
				// Edits are accepted only while nothing runs. The first change from all zeros
				// switches the label to countdown and shows the alarm options. Hours grow without
				// limit, while seconds wrap from 59 to 0.
				if (!if_start && !if_go) {
					if (getI_hour() == 0 && getI_min() == 0 && getI_second() == 0) {
						t_status_toast.setText("倒计时");
						lyVibratorAndVoice.setVisibility(View.VISIBLE);
					}
					setI_hour(getI_hour() + 1);
					showTimeToView();
				}
				break;
			case R.id.b_min:
				minChange();
				break;
			case R.id.b_second:
				if (!if_start && !if_go) {
					if (getI_hour() == 0 && getI_min() == 0 && getI_second() == 0) {
						t_status_toast.setText("倒计时");
						lyVibratorAndVoice.setVisibility(View.VISIBLE);
					}
	
					if (59 == getI_second())
						setI_second(0);
					else
						setI_second(getI_second() + 1);
					showTimeToView();
				}
				break;
			case R.id.b_refresh:
				// mode true means counting up or no mode locked yet, and the time is cleared only
				// if the count-up is not running. Otherwise the countdown alarm is always
				// silenced, and the time is cleared only if the countdown is not running. Both
				// reset paths unlock the mode so the next start chooses afresh.
				if (mode) {
					// 先将一些指示状态控制改变
					t_status_toast.setText("正计时");
					lyVibratorAndVoice.setVisibility(View.GONE);
					// 正计时未在进行时清零
					if (!if_go) {
						setI_hour(0);
						setI_min(0);
						setI_second(0);
						showTimeToView();
						lockMode = false;
						mode = true;
					}
				} else {
					vibrator.cancel();
					soundPool.stop(streamId);
					if (!if_start) {
						t_status_toast.setText("正计时");
						lyVibratorAndVoice.setVisibility(View.GONE);
						setI_hour(0);
						setI_min(0);
						setI_second(0);
						showTimeToView();
						lockMode = false;
						mode = true;
					}
				}
	
				// 四个按钮都可操作
				fourBtnYesClick();
	
				break;
			case R.id.tv_start_end:
				/**
				 * 重新读取设置，点击模式下切换开始与暂停，否则提示当前的开始方式
				 */
				initPreferences();
				// 开关监听
				if (bSwitchClick) {
					performStartAndStop();
				} else {
					toastSetting();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 总之 一个开始和暂停 ，播放和暂停 倒计时和正计时 不允许同时
	 */
	public void performStartAndStop() {
		shake.cancel();
		// This press only silences the alarm and starts nothing; removing the queued stop message
		// keeps it from acting on a later alarm.
		if (newcount >= 1) {// 提醒进行中，停止提醒
			mHandler.removeMessages(STOP_VIBRATOR_VOICE);
			vibrator.cancel();
			soundPool.stop(streamId);
			newcount = 0;
			oldcount = 0;
			t_status_toast.setText("正计时");
			lyVibratorAndVoice.setVisibility(View.GONE);
			// 四个按钮都可操作
			fourBtnYesClick();
			tv_start_end.setText("开始");
		} else {
			// 模式未锁定时选择模式
			if (!lockMode) {
				// 全0为正计时模式，否则为倒计时模式
				if (getI_hour() == 0 && getI_min() == 0 && getI_second() == 0) {
					// The mode is chosen once and then locked, so a count-up paused at 0:00:05
					// resumes counting up instead of being read as a 5 s countdown; refresh or a
					// countdown finish clears the lock.
					mode = true;
				} else {
					mode = false;
				}
				lockMode = true;
			}
			// The label and buttons follow the state before startGo flips if_go: running means
			// this press pauses.
			if (mode) {
				// 若要停止计时
				if (if_go) {
					fourBtnYesClick();
					tv_start_end.setText("开始");
				} else { // 这个分支开始计时
					tv_start_end.setText("暂停");
					fourBtnNoClick();
				}
				if (if_start) {
					vibrator.cancel();
					soundPool.stop(streamId);
				}
				// 最后启动或停止计时 开关
				startGo();
			} else {
				// 若按下为0，归零
				if (getI_hour() == 0 && getI_min() == 0 && getI_second() == 0) {
					// Here the mode is countdown but the time is zero, for example a running
					// countdown that has just shown 00:00:00. The press only silences the alarm
					// and leaves if_start unchanged, so the next tick fires the finish.
					newcount = 0;
					oldcount = 0;
					vibrator.cancel();
					soundPool.stop(streamId);
				} else {
					// 启动倒计时开关
					if (if_start) {
						// 四个按钮都可操作
						fourBtnYesClick();
						tv_start_end.setText("开始");
					} else {
						// 四个按钮都不可操作
						fourBtnNoClick();
						tv_start_end.setText("暂停");
					}

					// Any earlier alarm is silenced before the countdown is toggled.
					vibrator.cancel();
					soundPool.stop(streamId);
					startBack();
				}
			}
		}
	}

	private void minChange() {
		if (!if_start && !if_go) {
			if (getI_hour() == 0 && getI_min() == 0 && getI_second() == 0) {
				t_status_toast.setText("倒计时");
				lyVibratorAndVoice.setVisibility(View.VISIBLE);
			}
			// Minutes wrap from 59 to 0 without changing hours.
			if (59 == getI_min()) {
				setI_min(0);
			} else {
				setI_min(getI_min() + 1);
			}
			showTimeToView();
		}
	}

	/**
	 * 记住上次选择的状态
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each change is saved with commit(), which writes synchronously, under a key equal to the
		// checkbox's id name, and initView reads the same key back.
		switch (buttonView.getId()) {
		case R.id.c_vibrator:
			sharedPreferences = activity.getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();// 获取编辑器
			editor.putBoolean("c_vibrator", isChecked);
			editor.commit();// 提交修改
			break;

		case R.id.c_voice:
			sharedPreferences = activity.getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();// 获取编辑器
			editor.putBoolean("c_voice", isChecked);
			editor.commit();// 提交修改
			break;
		default:
			break;
		}
	}

	/**
	 * Must be called before starting, because both tick branches call the callback unguarded.
	 */
	public void setTimeChangeCallBack(TimeChangeCallBack timeChangeCallBack) {
		this.timeChangeCallBack = timeChangeCallBack;
	}

	/**
	 * Called when any timer starts and when a countdown finishes. It also greys out refresh, so
	 * refresh can only be clicked while idle.
	 */
	public void fourBtnNoClick() {
		// 设置背景和字体
		// 画灰色圆圈
		b_hour.setBackgroundResource(R.drawable.oval_border_gray);
		b_hour.setTextColor(activity.getResources().getColor(com.torvarel.zggson.mybasecode.R.color.gray_c));
		b_hour.setEnabled(false);
		b_min.setBackgroundResource(R.drawable.oval_border_gray);
		b_min.setTextColor(activity.getResources().getColor(com.torvarel.zggson.mybasecode.R.color.gray_c));
		b_min.setEnabled(false);
		b_second.setBackgroundResource(R.drawable.oval_border_gray);
		b_second.setTextColor(activity.getResources().getColor(com.torvarel.zggson.mybasecode.R.color.gray_c));
		b_second.setEnabled(false);
		b_refresh.setBackgroundResource(R.drawable.oval_border_gray);
		b_refresh.setTextColor(activity.getResources().getColor(com.torvarel.zggson.mybasecode.R.color.gray_c));
		b_refresh.setEnabled(false);
	}

	/**
	 * 恢复按钮可点击，时间全0时时分秒按钮也可点击
	 */
	public void fourBtnYesClick() {
		// 时间全0时时分秒按钮可点
		if (i_hour == 0 && i_min == 0 && i_second == 0) {
			b_hour.setBackgroundResource(R.drawable.oval_border_gray_select);
			b_hour.setTextColor(activity.getResources().getColor(com.torvarel.zggson.mybasecode.R.color.black));
			b_hour.setEnabled(true);
			b_min.setBackgroundResource(R.drawable.oval_border_gray_select);
			b_min.setTextColor(activity.getResources().getColor(com.torvarel.zggson.mybasecode.R.color.black));
			b_min.setEnabled(true);
			b_second.setBackgroundResource(R.drawable.oval_border_gray_select);
			b_second.setTextColor(activity.getResources().getColor(com.torvarel.zggson.mybasecode.R.color.black));
			b_second.setEnabled(true);
		}

		// 画黑色圆圈
		b_refresh.setBackgroundResource(R.drawable.oval_border_gray_select);
		b_refresh.setTextColor(activity.getResources().getColor(com.torvarel.zggson.mybasecode.R.color.black));
		b_refresh.setEnabled(true);
	}

	private PowerManager.WakeLock wakeLock;

	/**
	 * 界面销毁时停止计时线程，释放声音池与唤醒锁
	 */
	public void release() {
		// Cancelling the timer stops new ticks, but messages already queued on mHandler are still
		// handled. The constructor acquired the wake lock once, so release() should be called once
		// per instance.
		timer.cancel();
		soundPool.release();
		wakeLock.release();
	}

	public void toastSetting() {
		String tos = "";
		// When several switches are on, erect takes priority over reversal, and reversal over
		// press.
		if (bSwitchErect) {
			tos = "竖立手机开始计时";
		} else if (bSwitchReversal) {
			tos = "翻转手机开始计时";
		} else if (bSwitchPress) {
			tos = "按住开始按钮开始计时";
		}
		// If none of the three switches is on, the message is empty.
		Toast.makeText(activity, tos, Toast.LENGTH_LONG).show();
	}

}
