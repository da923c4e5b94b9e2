/*
 * Holds one trophy record for the achievements screen: which plan earned it, that plan's title,
 * the level reached and when it was reached. The fields match the columns of the achievement table
 * that DBHelper creates.
 */
package com.branelix.zggson.bean;

/**
 * 奖杯：某计划某天达到等级时间
 */
public class Achievement {
	private int plan_id;
	private String plan_title;
	/**
	 * The level values follow Plan's scale, where 1, 2 and 3 are the medal tiers.
	 */
	private int plan_level;
	private String takeTime;

	public int getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(int plan_id) {
		this.plan_id = plan_id;
	}

	public String getPlan_title() {
		return plan_title;
	}

	public void setPlan_title(String plan_title) {
		this.plan_title = plan_title;
	}

	public int getPlan_level() {
		return plan_level;
	}

	public void setPlan_level(int plan_level) {
		this.plan_level = plan_level;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}
}
