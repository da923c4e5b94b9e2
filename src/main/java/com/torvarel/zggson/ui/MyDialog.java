/*
 * Wraps an Android Dialog in one of three shapes, chosen by constructor: a message panel picked by
 * a numeric type code, a single-list picker, and a year/month picker. Each constructor sets a
 * layout, looks up its views, and wires the confirm and cancel buttons to report through a
 * callback and then dismiss. The callback interfaces are stored by separate setters, and the
 * listeners read those fields only at click time, so the matching setter must be called before the
 * user taps a button. show, hide and dismiss forward to the wrapped Dialog.
 */
package com.torvarel.zggson.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvarel.zggson.mybasecode.R;

import java.util.ArrayList;
import java.util.List;

public class MyDialog {
	Context context;
	Dialog dialog;
	Button sure;
	/**
	 * Read and written only through getReserve and setReserve; the constructor's reserve parameter
	 * picks the cup image and is not stored here.
	 */
	private String reserve = "";//附加参数
	Dialogcallback dialogcallback;
	private DialogDateTimecallback dialogDateTimecallback;
	private DialogPickerViewcallback dialogPickerViewcallback;
	TextView ok_cancel_no;
	TextView ok_cancel_yes;
	TextView ok_cancel_con;
	PickerView pvYear;
	PickerView pvMonth;
	EditText editText;
	/**
	 * Bound only by type 3 and null for every other dialog, so callers must check it before
	 * reading its checked state.
	 */
	public CheckBox noShowNextCheckBox;
	private Activity activity;
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}
	public void setDialogCallback(Dialogcallback dialogcallback){
		this.dialogcallback = dialogcallback;
	}
	/**
	 * Overload chosen by argument type: a DialogDateTimecallback serves the year/month
	 * constructor, while the Dialogcallback version serves the type-based one.
	 */
	public void setDialogCallback(DialogDateTimecallback dialogDateTimecallback){
		this.dialogDateTimecallback = dialogDateTimecallback;
	}
	public void setPickerViewDialogCallback(DialogPickerViewcallback dialogPickerViewcallback){
		this.dialogPickerViewcallback = dialogPickerViewcallback;
	}
	public interface Dialogcallback{
		public void wichClick(Boolean isYes);
	}
	public interface DialogDateTimecallback{
		public void  changeDateTime(int year,int month);
	}
	public interface DialogPickerViewcallback{
		public void  choiceData(String select);
	}
	
	/**
	 * 
	 * @param con
	 * @param type		1只有确定按钮，2确定和取消按钮，3带"不再显示"复选框，4带输入框，其他按otherType处理
	 * @param otherType	为"haveImg"时显示奖杯图片
	 * @param reserve	奖杯等级 "1"铜 "2"银 "3"金
	 */
	public MyDialog(Context con,int type,String otherType,String reserve){
		context = con;
		dialog = new Dialog(context,R.style.dialog);
		// Only types 2 and 4 bind and show the cancel view; types 1 and 3 leave ok_cancel_no null,
		// which is why its listener below sits behind a null check.
		switch (type) {
		case 1:
			dialog.setContentView(R.layout.ok_panel);
			ok_cancel_con = (TextView)dialog.findViewById(R.id.ok_cancel_con);
			ok_cancel_yes = (TextView)dialog.findViewById(R.id.ok_cancel_yes);
			break;
		case 2:
			dialog.setContentView(R.layout.ok_cancel_panel);
			ok_cancel_con = (TextView)dialog.findViewById(R.id.ok_cancel_con);
			ok_cancel_no = (TextView)dialog.findViewById(R.id.ok_cancel_no);
			ok_cancel_yes = (TextView)dialog.findViewById(R.id.ok_cancel_yes);
			ok_cancel_no.setVisibility(View.VISIBLE);
			break;
		case 3:
			dialog.setContentView(R.layout.ok_panel_first);
			ok_cancel_con = (TextView)dialog.findViewById(R.id.ok_cancel_con);
			ok_cancel_yes = (TextView)dialog.findViewById(R.id.ok_cancel_yes);
			noShowNextCheckBox  = (CheckBox)dialog.findViewById(R.id.noShowNextCheckBox);
			break;
		case 4:
			dialog.setContentView(R.layout.ok_cancel_edit_panel);
			ok_cancel_con = (TextView)dialog.findViewById(R.id.ok_cancel_con);
			ok_cancel_no = (TextView)dialog.findViewById(R.id.ok_cancel_no);
			ok_cancel_yes = (TextView)dialog.findViewById(R.id.ok_cancel_yes);
			ok_cancel_no.setVisibility(View.VISIBLE);
			editText = (EditText)dialog.findViewById(R.id.etCon);
			break;
		default:
			if(otherType.equals("haveImg")){//奖杯图片
				dialog.setContentView(R.layout.ok_img_panel);
				ImageView img = (ImageView)dialog.findViewById(R.id.img);
				ok_cancel_con = (TextView)dialog.findViewById(R.id.ok_cancel_con);
				ok_cancel_yes = (TextView)dialog.findViewById(R.id.ok_cancel_yes);
				
				// Any reserve other than "1", "2" or "3" leaves the image without a background.
				if(reserve.equals("1")){
					img.setBackgroundResource(R.drawable.cup_bronze);
				}else if(reserve.equals("2")){
					img.setBackgroundResource(R.drawable.cup_silver);
				}else if(reserve.equals("3")){
					img.setBackgroundResource(R.drawable.cup_gold);
				}
			}
			break;
		}
		// Confirm reports true and then dismisses; dialogcallback is read when clicked, so
		// setDialogCallback must be called before the dialog is used.
		ok_cancel_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				dialogcallback.wichClick(true);
				dialog.dismiss();
			}
		});
		if(ok_cancel_no != null){
			ok_cancel_no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogcallback.wichClick(false);
					dialog.dismiss();
					
				}
			});
		}
	}
	
	/**
	 * 计划选取PickerView
	 * @param con
	 * @param statisticPlanTitleList		所有数据
	 */
	public MyDialog(Context con,List<String>statisticPlanTitleList){
		context = con;
		dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.ok_cancel_plan_list);
		final PickerView pvPlan = (PickerView)dialog.findViewById(R.id.pvPlan);
		pvPlan.setData(statisticPlanTitleList);
		
		ok_cancel_no = (TextView)dialog.findViewById(R.id.ok_cancel_no);
		ok_cancel_yes = (TextView)dialog.findViewById(R.id.ok_cancel_yes);
		ok_cancel_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				// Confirm sends whatever value the picker currently shows.
				dialogPickerViewcallback.choiceData(pvPlan.getSelectValue());
				dialog.dismiss();
			}
		});
		if(ok_cancel_no != null){
			ok_cancel_no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel sends an empty string, so callers tell cancel apart from a real
					// choice by checking for "".
					dialogPickerViewcallback.choiceData("");
					dialog.dismiss();
				}
			});
		}
	}
	/**
	 * 年、月选择PickerView
	 * @param con
	 * @param minYear
	 * @param year		初始选中的年份，可选范围为year到year+2
	 * @param month		初始选中的月份
	 */
	public MyDialog(Context con,int minYear,int year,int month){
		context = con;
		dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.ok_datetime_panel);
		pvYear = (PickerView)dialog.findViewById(R.id.pvYear);
		pvMonth = (PickerView)dialog.findViewById(R.id.pvMonth);
		
		// Months are plain numbers "1" to "12" with no leading zero, so the month argument must
		// match that form; for example, 3 selects "3".
		List<String>pvMonthData =new ArrayList<String>();
		for(int i = 1; i < 13; i++){
			pvMonthData.add(String.valueOf(i));
		}
		pvMonth.setData(pvMonthData);
		
		List<String>pvYearData =new ArrayList<String>();
		// The list always holds three years; for example, year 2020 gives "2020", "2021", "2022".
		for(int i =year; i < year + 3; i++){
			pvYearData.add(String.valueOf(i));
		}
		pvYear.setData(pvYearData);
		
		pvYear.setSelected(String.valueOf(year));
		pvMonth.setSelected(String.valueOf(month));
		ok_cancel_no = (TextView)dialog.findViewById(R.id.ok_cancel_no);
		ok_cancel_yes = (TextView)dialog.findViewById(R.id.ok_cancel_yes);
		ok_cancel_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				// The selected strings are parsed back to ints; with picks "2021" and "7" the
				// callback receives changeDateTime(2021, 7).
				dialogDateTimecallback.changeDateTime(Integer.parseInt(pvYear.getSelectValue()), Integer.parseInt(pvMonth.getSelectValue()));
				dialog.dismiss();
			}
		});
		if(ok_cancel_no != null){
			ok_cancel_no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel here only closes the dialog; no callback is invoked.
					dialog.dismiss();
				}
			});
		}

	}
	/**
	 * Returns an empty string for any dialog without an edit box, that is, every type except 4.
	 */
	public String getEditTextCon(){
		if(editText != null){
			return editText.getText().toString();
		}
		else{
			return "";
		}
	}
	public void setEditHint(String content){
		if(editText != null){
			editText.setHint(content);
		}
	}
	public void setContent(String content){
		if(ok_cancel_con != null){
			ok_cancel_con.setText(content);
		}
	}
	/**
	 * Reads editText without a null check, so it only works on dialogs built with type 4;
	 * getEditTextCon is the form that tolerates other types.
	 */
	public String getText(){
		return editText.getText().toString();
	}
	public void show(){
		dialog.show();
	}
	public void hide(){
		// Dialog.hide keeps the window so a later show can bring it back, whereas dismiss tears it
		// down.
		dialog.hide();
	}
	public void dismiss(){
		dialog.dismiss();
	}
}
