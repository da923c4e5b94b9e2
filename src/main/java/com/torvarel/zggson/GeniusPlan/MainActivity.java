/*
 * Main screen hosting four tabs; each tab is shown by replacing the contents of the contain layout
 * with a newly created fragment. initData asks AppManager to check for an update and loads
 * PlanFragment at start. changeTab uses currentView to ignore taps on the active tab, resets all
 * tab colours through initTab and then highlights the chosen tab. Back exits only on a second
 * press: the first press raises backCount, and ThreadManager sleeps one second on a background
 * thread before posting message 4. mHandler handles that message on the main thread by clearing
 * the count.
 */
package com.torvarel.zggson.GeniusPlan;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.AppManager;
import com.torvarel.zggson.fragment.AchievementFragment;
import com.torvarel.zggson.fragment.DiscoverFragment;
import com.torvarel.zggson.fragment.PlanFragment;
import com.torvarel.zggson.fragment.SettingFragment;
import com.torvarel.zggson.fragment.StatisticsFragment;

/**
 * APP入口Activity并添加双击返回监听
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private Intent in;

	/**
	 * Holds 0 or 1; a Back press while it is 1 finishes the activity.
	 */
	private int backCount = 0; // 完成返回键次数
	// Fragment
	private PlanFragment planFragment;
	private StatisticsFragment statisticsFragment;
	private AchievementFragment achievementFragment;
	private DiscoverFragment discoverFragment;
	private SettingFragment settingFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private LinearLayout contain;
	// 中间可触摸区域
	public LinearLayout lyPlan;
	private TextView tvPlan;
	private LinearLayout lyEnergy;
	private TextView tvEnergy;
	private LinearLayout lyAchievement;
	private TextView tvAchievement;
	private LinearLayout lySetting;
	private TextView tvSetting;
	/**
	 * Tab currently shown. It is null at start, so the first tap on lyPlan still builds a fresh
	 * PlanFragment even though one is already displayed.
	 */
	private LinearLayout currentView;

	// 进度条
	private LinearLayout lyProgressBar;

	// App管理类
	private AppManager appManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initData, whose startFragement call uses it.
		fragmentManager = getFragmentManager();
		setContentView(R.layout.activity_main);
		initView();
		initData();
	}

	// 初始化控件ID并绑定事件
	private void initView() {
		contain = (LinearLayout) findViewById(R.id.contain);
		lyPlan = (LinearLayout) findViewById(R.id.lyPlan);
		lyPlan.setOnClickListener(this);
		tvPlan = (TextView) findViewById(R.id.tvPlan);
		lyEnergy = (LinearLayout) findViewById(R.id.lyEnergy);
		lyEnergy.setOnClickListener(this);
		tvEnergy = (TextView) findViewById(R.id.tvEnergy);
		lyAchievement = (LinearLayout) findViewById(R.id.lyAchievement);
		lyAchievement.setOnClickListener(this);
		tvAchievement = (TextView) findViewById(R.id.tvAchievement);
		lySetting = (LinearLayout) findViewById(R.id.lySetting);
		lySetting.setOnClickListener(this);
		tvSetting = (TextView) findViewById(R.id.tvSetting);
		lyProgressBar = (LinearLayout) findViewById(R.id.lyProgressBar);
		// The click listener makes the overlay clickable, so taps on it are absorbed instead of
		// reaching the views beneath; the click itself changes no tab.
		lyProgressBar.setOnClickListener(this);

	}

	// 初始化变量并加载默认Fragment
	private void initData() {
		appManager = new AppManager(this);
		appManager.checkVersionUpdate();
		planFragment = new PlanFragment();
		startFragement(planFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyProgressBar:

			break;

		default:
			break;
		}
		// Every click, including one on the progress overlay, goes through changeTab, which
		// ignores ids that are not tabs.
		changeTab(v);
	}

	// 切换Tab
	public void changeTab(View v) {
		switch (v.getId()) {
		case R.id.lyPlan:
			if (currentView != lyPlan) {
				currentView = lyPlan;
				initTab();

				tvPlan.setTextColor(getResources().getColor(
						com.torvarel.zggson.mybasecode.R.color.main_color));
				planFragment = new PlanFragment();
				startFragement(planFragment);
			}
			break;
		case R.id.lyEnergy:
			if (currentView != lyEnergy) {
				currentView = lyEnergy;
				initTab();

				tvEnergy.setTextColor(getResources().getColor(
						com.torvarel.zggson.mybasecode.R.color.main_color));
				statisticsFragment = new StatisticsFragment();
				startFragement(statisticsFragment);
			}
			break;
		case R.id.lyAchievement:
			if (currentView != lyAchievement) {
				currentView = lyAchievement;
				initTab();

				tvAchievement.setTextColor(getResources().getColor(
						com.torvarel.zggson.mybasecode.R.color.main_color));
				achievementFragment = new AchievementFragment();
				startFragement(achievementFragment);
			}
			break;
		case R.id.lySetting:
			if (currentView != lySetting) {
				currentView = lySetting;
				initTab();
				tvSetting.setTextColor(getResources().getColor(
						com.torvarel.zggson.mybasecode.R.color.main_color));
				// The lySetting tab shows a DiscoverFragment.
				discoverFragment = new DiscoverFragment();
				startFragement(discoverFragment);
			}
			break;
		default:
			break;
		}
	}

	// 恢复选项卡初始状态
	public void initTab() {
		tvPlan.setTextColor(getResources().getColor(R.color.tab_text_normal));
		tvEnergy
				.setTextColor(getResources().getColor(R.color.tab_text_normal));
		tvAchievement.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		tvSetting.setTextColor(getResources().getColor(R.color.tab_text_normal));
	}

	// 用传递的Fragment替换Main窗口
	private void startFragement(Fragment fm) {
		if (fm != null) {
			// Clears any views left in the container before the fragment replacement.
			contain.removeAllViews();
		}
		transaction = this.fragmentManager.beginTransaction();
		transaction.replace(R.id.contain, fm);
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved; the change may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Back ends here with true, so it never reaches the default handling; other keys go on to it.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP
				&& event.getRepeatCount() == 0) {
			/*
			 * 双击退出判断: 第一次点击返回键时backCount的值为0不会调用系统关闭，等待1秒后将backCount改为0，
			 * 如果在这一秒中点击第二次返回键会调用系统关闭事件
			 */
			if (backCount >= 1) {
				finish();
			} else {
				backCount++;
				Toast.makeText(this, "再按一次退出~", Toast.LENGTH_SHORT).show();
				// Schedules the reset of backCount one second later through ThreadManager with
				// type 4.
				ThreadManager(1000, 4);
			}
		}
		return true;
	}

	public void showProcessBar() {
		lyProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProcessBar() {
		lyProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * same thread as dispatchKeyEvent, which also reads backCount.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				backCount = 0;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on a new thread. Type 4 first sleeps for time milliseconds, while other types post at
	 * once; the message's what equals type, and mHandler acts only on 4.
	 */
	public void ThreadManager(final long time, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (4 == type) {
						Thread.sleep(time);
					}
					Message message = new Message();
					message.what = type;
					mHandler.sendMessage(message);
				} catch (InterruptedException e) {
					// If the sleep is interrupted, no message is sent and backCount stays at 1.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
