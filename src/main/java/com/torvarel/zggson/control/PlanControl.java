/*
 * Manages plan records. addPlanToDb inserts a plan whose id is 0 with raw SQL and hands any other
 * plan to updatePlanToDb; the remaining writes and reads go through DbService against the plan
 * table. New plans can also be posted to a server, and the responses arrive on planHandler, which
 * is built once in the constructor. The isFinish column separates active plans, listed by
 * getPlanListToDb, from plans that updateFinishPlanToDb marks as finished.
 */
package com.torvarel.zggson.control;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;

import com.torvarel.zggson.db.DbService;
import com.torvarel.zggson.http.HttpConnectionUtils;
import com.torvarel.zggson.http.HttpHandler;
import com.branelix.zggson.bean.Plan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlanControl extends BaseControl{
	private Handler planHandler;
	public PlanControl(Activity act) {
		super(act);
		// failed never calls super, so the base failure handling is skipped for every failure, not
		// only 404; succeed keeps the base behaviour.
		planHandler = new HttpHandler(activity){
			protected void failed(String data){
				if(data.equals("404")){
					return;
				}
			}
			protected void succeed(String data){
				super.succeed(data);
			}
		};
	}
	/**
	 * 根据判断添加plan到数据库
	 * @param plan
	 * @return
	 */
	public Boolean addPlanToDb(Plan plan){
		Boolean success = false;
		try {
			// An id of 0 marks a plan that is not yet stored; the insert leaves id and isFinish
			// out of its column list.
			if(plan.getId() == 0){
				database = helper.getWritableDatabase();
				database.execSQL("INSERT INTO `plan` (`title`, `content`, `level`, `addTime`,`toTime`) VALUES (?, ?, ?, ?, ?)",
	    				new Object[]{plan.getTitle(), plan.getContent(), plan.getLevel(), plan.getAddTime(), plan.getToTime()});
			}else{
				updatePlanToDb(plan);
			}
    		success = true;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		if(database != null)
    			database.close();
    	}
		return success;
	}
	/**
	 * 根据判断添加plan到服务器
	 * @param plan
	 */
	public void addPlanToServer(Plan plan, String code){
		// Only new plans are sent, and only over Wi-Fi; in every other case nothing is posted and
		// nothing is queued for later.
		if(plan.getId() == 0 ){
			if (isWifiConnected(activity)) {//wifi上传
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("deviceCode", code));
				params.add(new BasicNameValuePair("title", plan.getTitle()));
				params.add(new BasicNameValuePair("content", plan.getContent()));
				params.add(new BasicNameValuePair("level", plan.getLevel() + ""));
				String urlInfo = basePath + "Gplan/addPlan";
				new HttpConnectionUtils(planHandler).post(urlInfo, params);
			}
		}
	}
	/**
	 * 删除plan
	 * @return
	 */
	public Boolean delPlanById(int id){
		DbService dbfind = new DbService(activity);
		dbfind.delete("plan", "id=?", new String[]{String.valueOf(id)});
		return true;
	}
	/**
	 *  计划修改
	 */ 
	public void updatePlanToDb(Plan plan){
		DbService dbfind = new DbService(activity);
		ContentValues cv = new ContentValues();
		cv.put("title", plan.getTitle());
		cv.put("content", plan.getContent());
		cv.put("level", plan.getLevel());
		cv.put("toTime", plan.getToTime());
		dbfind.update("plan", cv, "id=?",new String[]{String.valueOf(plan.getId())});
	}
	/**
	 * 完成计划
	 * @param plan
	 */
	public void updateFinishPlanToDb(Plan plan){
		DbService dbfind = new DbService(activity);
		ContentValues cv = new ContentValues();
		cv.put("isFinish", plan.getIsFinish());
		dbfind.update("plan", cv, "id=?",new String[]{String.valueOf(plan.getId())});
	}
	/**
	 * 获取plan列表
	 * @return
	 */
	public List<Map<String,String>> getPlanListToDb(){
		DbService dfind = new DbService(activity);
		// The four names form one comma-joined element, passed to listInfo as a single column
		// entry.
		String[] columns = new String[] { "id,title,level,toTime" };
		// The isFinish=0 condition limits the list to plans that are not finished.
		List<Map<String,String>> planList = dfind.listInfo(false,"plan", columns, "isFinish=0", null, null, null,null,null);
		return planList;
	}
	/**
	 * 根据id获取plan
	 * @return
	 */
	public Map<String,String> getPlanById(int id){
		DbService dfind = new DbService(activity);
		// The numeric id is written straight into the selection, so no argument array is passed.
		Map<String,String> plan = dfind.viewInfo(false,"plan", "id="+id, null, null, null, null,null);
		return plan;
	}
}
