/*
 * Holds one day's timing record for a plan, matching the duration table: the plan id with a copy
 * of its title, the seconds timed, a completion fraction and the date text.
 */
package com.branelix.zggson.bean;

/**
 * 一天的计时记录：duration为秒数，percent为完成度
 */
public class Duration {
	private int id;
	private int plan_id;
	/**
	 * The title sits next to the id, and PlanFragment passes both when it deletes a plan's
	 * duration records.
	 */
	private String plan_title;
	/**
	 * This is a whole number of seconds, stored in an INTEGER column.
	 */
	private int duration;
	private float percent;
	private String datetime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
