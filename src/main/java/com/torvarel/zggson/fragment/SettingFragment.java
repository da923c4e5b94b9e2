/*
 * Shows four switches that choose how a plan is started, and lets only one be on at a time.
 * Turning one on turns the others off, and turning off the last active one turns it back on. The
 * states live in the "setting" preferences, with click on by default, and a listener is notified
 * after each save. hideHead can be called before or after the view exists; a flag replays it in
 * onCreateView.
 */
package com.torvarel.zggson.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torvarel.zggson.GeniusPlan3.R;

/**
 * 开始方式设置：点击、竖立、翻转、按住，同一时间只开启一种
 */
public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * The listener is called after the switch states have been written, so it can reread the
	 * preferences.
	 */
	public interface PerFerrencesChange {
		void change();
	}

	private PerFerrencesChange perFerrencesChange;
	private View view;
	/**
	 * This remembers a hideHead call made before the view existed.
	 */
	private boolean headHidden = false;
	private CompoundButton switchClick;
	private CompoundButton switchErect;
	private CompoundButton switchReversal;
	private CompoundButton switchPress;
	private CompoundButton[] switches;
	private SharedPreferences settingPreferences;

	public void setPerFerrencesChange(PerFerrencesChange perFerrencesChange) {
		this.perFerrencesChange = perFerrencesChange;
	}

	/** 隐藏自身的标题栏 */
	public void hideHead() {
		headHidden = true;
		// Before onCreateView, view is null; the flag then makes onCreateView hide the bar.
		if (view != null) {
			view.findViewById(R.id.rlTop).setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setting, null);
		if (headHidden) {
			hideHead();
		}
		switchClick = (CompoundButton) view.findViewById(R.id.switchClick);
		switchErect = (CompoundButton) view.findViewById(R.id.switchErect);
		switchReversal = (CompoundButton) view.findViewById(R.id.switchReversal);
		switchPress = (CompoundButton) view.findViewById(R.id.switchPress);
		switches = new CompoundButton[] { switchClick, switchErect, switchReversal, switchPress };
		settingPreferences = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		// The states are set before the listeners are attached, so loading does not trigger the
		// one-at-a-time logic or a save.
		switchClick.setChecked(settingPreferences.getBoolean("bSwitchClick", true));
		switchErect.setChecked(settingPreferences.getBoolean("bSwitchErect", false));
		switchReversal.setChecked(settingPreferences.getBoolean("bSwitchReversal", false));
		switchPress.setChecked(settingPreferences.getBoolean("bSwitchPress", false));
		for (CompoundButton button : switches) {
			button.setOnCheckedChangeListener(this);
		}
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning a switch off saves nothing by itself; the save happens in the call for the
		// switch being turned on.
		if (!isChecked) {
			// 关掉唯一开启的方式时保持开启
			if (!switchClick.isChecked() && !switchErect.isChecked()
					&& !switchReversal.isChecked() && !switchPress.isChecked()) {
				// Re-checking fires this listener again with isChecked true, which runs the save
				// below with the same states.
				buttonView.setChecked(true);
			}
			return;
		}
		for (CompoundButton button : switches) {
			if (button != buttonView) {
				// Each of these calls fires onCheckedChanged with false. At that point buttonView
				// is still on, so those calls return without doing anything.
				button.setChecked(false);
			}
		}
		// commit writes synchronously, and all four keys come from the final switch states
		// together.
		settingPreferences.edit()
				.putBoolean("bSwitchClick", switchClick.isChecked())
				.putBoolean("bSwitchErect", switchErect.isChecked())
				.putBoolean("bSwitchReversal", switchReversal.isChecked())
				.putBoolean("bSwitchPress", switchPress.isChecked())
				.commit();
		if (perFerrencesChange != null) {
			perFerrencesChange.change();
		}
	}
}
