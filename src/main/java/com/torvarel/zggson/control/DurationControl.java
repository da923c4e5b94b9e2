/*
 * Reads and writes the duration table, where each row ties a plan id and title to a yyyy-MM-dd
 * date string, a duration value and a completion percent. Writes use either raw SQL on the
 * helper's writable database or DbService update and delete calls. The aggregate readers open the
 * database, run one query, and close the cursor and the database before returning. The queries
 * treat rows with duration 0 or -1 as task records, and the month filters match any datetime that
 * contains the given text. Each row stores its plan title, so renaming a plan needs
 * updateDurationPlanToDb to keep title-based queries consistent.
 */
package com.torvarel.zggson.control;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.torvarel.zggson.db.DbService;
import com.branelix.zggson.bean.Duration;
import com.branelix.zggson.bean.Plan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DurationControl extends BaseControl{
	public DurationControl(Activity act) {
		super(act);
	}
	/**
	 * 根据判断添加duration到数据库
	 * @param d
	 * @return
	 */
	public Boolean addDurationToDb(Duration d){
		Boolean success = false;
		try {
			database = helper.getWritableDatabase();
    		// The datetime column always gets today's date in yyyy-MM-dd form, not a value from d,
    		// so a call only ever records against the current day.
    		database.execSQL("INSERT INTO `duration` (`plan_id`, `plan_title`, `duration`, `percent`, `datetime`) VALUES (?,?,?,?,?)",
			new Object[]{d.getPlan_id(),d.getPlan_title(), d.getDuration(),d.getPercent(), new SimpleDateFormat("yyyy-MM-dd").format(new Date())});
    		// Reached only when the insert did not throw; an exception is printed and the method
    		// returns false instead.
    		success = true;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		database.close();
    	}
		return success;
	}
	/**
	 * 更新duration到数据库
	 * @param d
	 */
	public void updateDurationToDb(Duration d){
		// Updates by row id, changing title, duration and percent while plan_id and datetime keep
		// their stored values.
		DbService dbfind = new DbService(activity);
		ContentValues cv = new ContentValues();
		cv.put("plan_title", d.getPlan_title());
		cv.put("duration", d.getDuration());
		cv.put("percent", d.getPercent());
		dbfind.update("duration", cv, "id=?",new String[]{String.valueOf(d.getId())});
	}
	/**
	 * 更新plan附带的duration的plan_title到数据库
	 * @param p
	 */
	public void updateDurationPlanToDb(Plan p){
		// Copies the plan's current title into every duration row with that plan id, so queries
		// that filter or group by plan_title follow a rename.
		DbService dbfind = new DbService(activity);
		ContentValues cv = new ContentValues();
		cv.put("plan_title", p.getTitle());
		dbfind.update("duration", cv, "plan_id=?",new String[]{String.valueOf(p.getId())});
	}
	/**
	 * 获取学习时间
	 * @return
	 */
	public int getDuration(String plan_id, String dateTime){
		// An empty dateTime means today; otherwise it must equal the stored yyyy-MM-dd text
		// exactly, since the lookup compares with equality.
		if(dateTime.equals(""))
			dateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		DbService dbfind = new DbService(activity);
		Map<String,String> obj = dbfind.viewInfo(false,"duration", "plan_id='"+plan_id+"' and datetime='"+dateTime+"'", null, null, null, null,null);
		// An empty result map gives 0; otherwise the duration column text is parsed as an int.
		if(obj.size()>0)
			return Integer.parseInt(obj.get("duration"));
		else
			return 0;
	}
	/**
	 * 判断是否存在当天数据
	 * @return 
	 */
	public int ifHaveTodayData(String plan_id){
		// Returns the id of the plan's row for today, or 0 when there is none, so a caller can
		// tell an existing row from a missing one.
		DbService dbfind = new DbService(activity);
		Map<String,String> obj = dbfind.viewInfo(false,"duration", "plan_id='"+plan_id+"' and datetime='"+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+"'", null, null, null, null,null);
		if(obj.size()>0)
			return Integer.parseInt(obj.get("id"));
		else
			return 0;
	}
	/**
	 * 判断是否存在数据
	 * @return 
	 */
	public int ifHaveDateData(String plan_id, String dateTime){
		// Same lookup as ifHaveTodayData but for any date, with an empty string standing for
		// today.
		if(dateTime.equals(""))
			dateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		DbService dbfind = new DbService(activity);
		Map<String,String> obj = dbfind.viewInfo(false,"duration", "plan_id='"+plan_id+"' and datetime='"+dateTime+"'", null, null, null, null,null);
		if(obj.size()>0)
			return Integer.parseInt(obj.get("id"));
		else
			return 0;
	}
	/**
	 * 获取指定月份中出现的plan_title
	 * @return 
	 */
	public List<String> getPlanTitleGroup(String yearAndMonth){
		List<String> gplantTitleLists = new ArrayList<String>();
		// Grouping by plan_title yields each title once, and the argument is wrapped in % so, for
		// example, a yyyy-MM value matches every day of that month.
		String sql_duration_time = "select plan_title from duration where datetime like ? group by plan_title";
    	database = helper.getWritableDatabase();
		Cursor cursor_duration_time = database.rawQuery(sql_duration_time,new String[]{"%"+yearAndMonth+"%"});
		while(cursor_duration_time.moveToNext()){
			gplantTitleLists.add(cursor_duration_time.getString(cursor_duration_time.getColumnIndex("plan_title")));
		}
		cursor_duration_time.close();
    	database.close();
    	return gplantTitleLists;
	}
	/**	
	 * 按年月查询任务duration类型的数据（剔除over_duration数据）
	 * @return 
	 */
	public List<Duration> getTaskDurationDataByYearAndMonth(String yearAndMonth){
		List<Duration> durationList = new ArrayList<Duration>();
		String sql_duration_time = "select * " +
				"from duration where datetime like ? and (duration=0 or duration=-1)";
    	database = helper.getWritableDatabase();
		Cursor cursor_duration_time = database.rawQuery(sql_duration_time,new String[]{"%"+yearAndMonth+"%"});
		while(cursor_duration_time.moveToNext()){
			Duration d = new Duration();
			d.setPlan_title(cursor_duration_time.getString(cursor_duration_time.getColumnIndex("plan_title")));
			d.setPercent(cursor_duration_time.getFloat(cursor_duration_time.getColumnIndex("percent")));
			d.setDatetime(cursor_duration_time.getString(cursor_duration_time.getColumnIndex("datetime")));
			d.setDuration(cursor_duration_time.getInt(cursor_duration_time.getColumnIndex("duration")));
			durationList.add(d);
		}
		cursor_duration_time.close();
    	database.close();
    	return durationList;
	}
	/**	
	 * 查询任务时间表记录中有效任务中的最早任务的时间
	 * @return 
	 */
	public long getFirstDateTime(String title){
		String sql_duration_time = "select datetime " +
				"from duration where  (duration=0 or duration=-1) and plan_title=? order by id asc limit 1";
    	database = helper.getWritableDatabase();
		Cursor cursor_duration_time = database.rawQuery(sql_duration_time,new String[]{title});
		try {
			if(cursor_duration_time.moveToNext()){
				try {
					// Parses the yyyy-MM-dd text as local midnight and returns epoch milliseconds;
					// an unparseable value falls through to the final return of 0.
					return new SimpleDateFormat("yyyy-MM-dd").parse(cursor_duration_time.getString(cursor_duration_time.getColumnIndex("datetime"))).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} finally {
			// This finally block also runs on the early return above, so the cursor and the
			// database are closed on every path.
			cursor_duration_time.close();
			database.close();
		}
    	return 0;
	}
	/**	
	 * 按年月查询任务时间数据(duration!=-1)
	 * @return 
	 */
	public List<Duration> getDurationDataByYearAndMonth(String yearAndMonth){
		List<Duration> durationList = new ArrayList<Duration>();
		String sql_duration_time = "select * " +
				"from duration where datetime like ? and duration!=-1";
    	database = helper.getWritableDatabase();
		Cursor cursor_duration_time = database.rawQuery(sql_duration_time,new String[]{"%"+yearAndMonth+"%"});
		while(cursor_duration_time.moveToNext()){
			Duration d = new Duration();
			d.setPlan_title(cursor_duration_time.getString(cursor_duration_time.getColumnIndex("plan_title")));
			d.setPercent(cursor_duration_time.getFloat(cursor_duration_time.getColumnIndex("percent")));
			d.setDatetime(cursor_duration_time.getString(cursor_duration_time.getColumnIndex("datetime")));
			durationList.add(d);
		}
		cursor_duration_time.close();
    	database.close();
    	return durationList;
	}
	/**	
	 * 按年月查询学习时间数据
	 * @return 
	 */
	public long getDurationTimeByYearAndMonth(String yearAndMonth, String plan_title){
		long getData = 0;
		// Sums duration over all matching rows; an empty plan_title skips the title filter and
		// totals every plan for the month.
		String sql_duration_time = "select sum(duration) as dtime from duration where datetime like ?";//计算汇总
		List<String> args = new ArrayList<String>();
		args.add("%"+yearAndMonth+"%");
		if(!plan_title.equals("")){//任务
			sql_duration_time += " and plan_title = ?";
			args.add(plan_title);
		}
    	database = helper.getWritableDatabase();
		// Arguments are added in the same order as their ? placeholders, so the month pattern
		// binds first and the title second.
		Cursor cursor_duration_time = database.rawQuery(sql_duration_time,args.toArray(new String[args.size()]));
		if(cursor_duration_time.moveToNext()){
			getData = cursor_duration_time.getLong(0);
		}
		cursor_duration_time.close();
    	database.close();
    	return getData;
	}
	/**	
	 * 按年月查询学习的作息完成次数
	 * @return 
	 */
	public int getDurationTaskNumByYearAndMonth(String yearAndMonth, String plan_title){
		int getTaskNum = 0;
		// Counts rows with duration 0, percent exactly 1 and a non-zero plan_id, which are fully
		// completed task records; an empty title counts across all plans.
		String sql_duration_time = "select count(id) from duration where datetime like ? and duration=0 and percent=1 and plan_id!=0";//计算
		List<String> args = new ArrayList<String>();
		args.add("%"+yearAndMonth+"%");
		if(!plan_title.equals("")){//任务
			sql_duration_time += " and plan_title = ?";
			args.add(plan_title);
		}
    	database = helper.getWritableDatabase();
		Cursor cursor_duration_time = database.rawQuery(sql_duration_time,args.toArray(new String[args.size()]));
		if(cursor_duration_time.moveToNext()){
			getTaskNum = cursor_duration_time.getInt(0);
		}
		cursor_duration_time.close();
    	database.close();
    	return getTaskNum;
	}
	/**	
	 * 查询学习时间总数据
	 * @return 
	 */
	public long getAllYear(String plan_title){
		long getData = 0;
		String sql_duration_time = "select sum(duration) as dtime from duration";//计算汇总
		List<String> args = new ArrayList<String>();
		if(!plan_title.equals("")){//任务
			// With no other condition present, the title filter has to start the WHERE clause;
			// without a title the whole table is summed.
			sql_duration_time += " where plan_title = ?";
			args.add(plan_title);
		}
    	database = helper.getWritableDatabase();
		Cursor cursor_duration_time = database.rawQuery(sql_duration_time,args.toArray(new String[args.size()]));
		if(cursor_duration_time.moveToNext()){
			getData = cursor_duration_time.getLong(0);
		}
		cursor_duration_time.close();
    	database.close();
    	return getData;
	}
	/**	
	 * 查询整体学习的作息完成总次数
	 * @return 
	 */
	public int getTaskNumAllYear(String plan_title){
		int getTaskNum = 0;
		// Uses the same completion criteria as the monthly count but has no date filter.
		String sql_duration_time = "select count(id) from duration where duration=0 and percent=1 and plan_id!=0";//计算
		List<String> args = new ArrayList<String>();
		if(!plan_title.equals("")){//任务
			sql_duration_time += " and plan_title = ?";
			args.add(plan_title);
		}
    	database = helper.getWritableDatabase();
		Cursor cursor_duration_time = database.rawQuery(sql_duration_time,args.toArray(new String[args.size()]));
		if(cursor_duration_time.moveToNext()){
			getTaskNum = cursor_duration_time.getInt(0);
		}
		cursor_duration_time.close();
    	database.close();
    	return getTaskNum;
	}
	/**
	 * 删除指定计划的计时
	 * @return
	 */
	public boolean delDuritionByPlanId(int id, String plan_title){
		DbService dbfind = new DbService(activity);
		// Removes rows that match either the plan id or the title, so a row whose title matches is
		// deleted even if its plan_id differs; the method always returns true.
		dbfind.delete("duration", "plan_id=? or plan_title=?", new String[]{String.valueOf(id), plan_title});
		return true;
	}
}
