/*
 * Holds one plan with the same columns as the plan table: text fields, level, creation time,
 * expected seconds to reach the level and a finished flag.
 */
package com.branelix.zggson.bean;

/**
 * 计划：level 0为每日任务，1铜 2银 3金；toTime为预计达到时间(秒)
 */
public class Plan {
	private int id;
	private String title;
	private String content;
	/**
	 * PlanFragment sends plans with level 0 to TaskActivity and every other level to
	 * StartPlanActivity.
	 */
	private int level;
	private String addTime;
	private long toTime;
	/**
	 * The table defaults this to 0. PlanFragment sets it to 1 after the user confirms on a long
	 * press that the plan is finished.
	 */
	private int isFinish;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public long getToTime() {
		return toTime;
	}

	public void setToTime(long toTime) {
		this.toTime = toTime;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}
}
