/*
 * Reads and writes achievement and finished-plan records in the local database, through
 * BaseControl's helper for inserts and through DbService for queries and deletes.
 */
package com.torvarel.zggson.control;

import android.app.Activity;

import com.torvarel.zggson.db.DbService;
import com.branelix.zggson.bean.Achievement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AchievementControl extends BaseControl{
	public AchievementControl(Activity activity) {
		super(activity);
	}
	public Boolean addAchievementToDb(Achievement achievement) {
		Boolean ifok=false;
		try {
			// Uses the database field shared through BaseControl; it is closed in finally, and
			// ifok turns true only when execSQL did not throw.
			database = helper.getWritableDatabase();
			String sql = "INSERT INTO `achievement` "
					+ "(`plan_id`, `plan_title`, `plan_level`, `takeTime`)"
					+ " VALUES (?, ?, ?, ?)";
			database.execSQL(
					sql,
					new Object[] { achievement.getPlan_id(), achievement.getPlan_title(),
							achievement.getPlan_level(),
							achievement.getTakeTime()});
			ifok=true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
		return ifok;
	}
	public List<Map<String, String>> getAchievementListToDb(){
		DbService dbCheck = new DbService(activity);
		List<Map<String, String>> achievementList = dbCheck.listInfo(false,
				"achievement", null, "", null,
				null, null, null, null);
		return achievementList;
	}
	public int ifHaveTodayData(String plan_id){
		DbService dbCheck = new DbService(activity);
		
		// Matches the plan and today's date in yyyy-MM-dd form, which must equal the stored
		// takeTime text; returns that row's id, or 0 when none is found.
		Map<String, String> plan = dbCheck.viewInfo(false,
				"achievement", "plan_id='"+plan_id+"' and takeTime='"+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+"'", null, null,
				null, null, null);
		return plan.size()>0?Integer.parseInt(plan.get("id")):0;
	}
	public boolean delAchievementByPlanId(int planId,String title) {
		DbService dbCheck = new DbService(activity);
		// Removes rows matching either the id or the title, and reports true whatever was deleted.
		dbCheck.delete("achievement", "plan_id=? or plan_title=?", new String[] { String.valueOf(planId),title });
		return true;
	}
	//获取已完成项目
	public List<Map<String, String>> getFinishPlanToDb(){
		DbService dbCheck = new DbService(activity);
		// One comma-joined string serves as the whole column list; only plans with isFinish 1 are
		// returned.
		String[] fields = {"id,title,level,addTime,toTime"};
		List<Map<String, String>> planList = dbCheck.listInfo(false,
				"plan", fields, "isFinish=1", null,
				null, null, null, null);
		return planList;
	}
}
