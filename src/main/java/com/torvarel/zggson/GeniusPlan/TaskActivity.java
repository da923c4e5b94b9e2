/*
 * Shows a month calendar for one plan, marking days that have recorded task durations, and lets
 * the user mark today as done. initView finds the views, builds the current month's date entities
 * and creates the adapter. On each resume, initData reads the plan from the intent extras, loads
 * that month's durations by a year-month key and binds them to the grid. The arrow listeners
 * rebuild the dates and durations for the month before or after, and tapping today's cell writes a
 * full-percent duration record. The back icon and the back key both open MainActivity and finish
 * this screen.
 */
package com.torvarel.zggson.GeniusPlan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.DurationControl;
import com.torvarel.zggson.control.PlanControl;
import com.branelix.zggson.bean.Duration;
import com.branelix.zggson.widget.mycalendar.CalendarGridView;
import com.branelix.zggson.widget.mycalendar.CalendarGridViewAdapter;
import com.branelix.zggson.widget.mycalendar.CalendarTool;
import com.branelix.zggson.widget.mycalendar.DateEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends BaseActivity  {
    private ImageView ivBack;
    private TextView tvPlanTitle;
    private ImageView mPrevioursIv;
    private ImageView mNextIv;
    private TextView mCalendarTv;//日历view中心的年月日字样
    private CalendarGridView mGridView;//日历网格视图
    private TextView tvDetail;

    private CalendarGridViewAdapter mAdapter;//日历网格GridView的适配器
    private List<DateEntity> mDateEntityList;//日历数据源
    private Point mNowCalendarPoint;//当前的日历Point
    private CalendarTool mCalendarTool;//日历工具类

    /**
     * Durations for the month on screen; each month load replaces it and hands it to the adapter.
     */
    private List<Duration> taskDurationList=new ArrayList<Duration>();
    private DurationControl durationControl;
    private PlanControl planControl;
    /**
     * Set from the intent extras on every resume; planId also keys the check for today's record
     * and the plan content lookup.
     */
    private int planId=0;
    private String planTitle=null;
    private int level=0;
    private int year;
    private int month;
    private int day;
    /**
     * Read from durationControl for this plan title and given to the adapter before the grid is
     * bound.
     */
    private long firstDateTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set here, and initView runs after it, so findViewById finds the views of
        // R.layout.task.
        setContentView(R.layout.task);
        super.onCreate(savedInstanceState);
        initView();
        setListeners();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so returning to this screen fetches the plan and the
        // durations for today's month again.
        initData();

    }

    private void initData(){
        // The starting intent must carry extras named id, planTitle and level.
        Bundle bl = this.getIntent().getExtras();
        planId=bl.getInt("id");
        planTitle=bl.getString("planTitle");
        level=bl.getInt("level");
        tvPlanTitle.setText(planTitle);

        // Today's date in GMT+8; Time.month counts from zero, so month becomes 1 to 12, e.g.
        // t.month 2 gives month 3.
        Time t=new Time("GMT+8");
        t.setToNow();
        year = t.year;
        month = t.month + 1;
        day = t.monthDay;
        durationControl =new DurationControl(this);
        planControl=new PlanControl(activity);
        firstDateTime=durationControl.getFirstDateTime(planTitle);



        //该月有计划的日期数据
        taskDurationList= durationControl.getTaskDurationDataByYearAndMonth(year + "-" + month);

        // The adapter gets the title and first date before its lists, and setAdapter then binds it
        // to the grid.
        mAdapter.planTitle=planTitle;
        mAdapter.firstDateTime=firstDateTime;
        mAdapter.setDateList(mDateEntityList);
        mAdapter.setTaskDurationList(taskDurationList);
        mGridView.setAdapter(mAdapter);

        // getPlanById returns a map, and its content value is shown as the plan detail.
        String detail= planControl.getPlanById(planId).get("content");
        tvDetail.setText(detail+"\n");
        //获取日期详情数据
        String tempMonty="";
        // Pads the month to two digits for the query key, e.g. month 3 gives year + "-03" and
        // month 11 gives year + "-11".
        if (month <= 0) {
            tempMonty = "12";
        } else if(month < 10){
            tempMonty = "0" + month;
        } else {
            tempMonty = month+"";
        }

        // The durations are fetched again with the padded key and replace the earlier list, then
        // the adapter redraws.
        taskDurationList.clear();
        taskDurationList = durationControl.getTaskDurationDataByYearAndMonth(year + "-" + tempMonty);

        mAdapter.setTaskDurationList(taskDurationList);
        mAdapter.setDateList(mDateEntityList);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化控件对象
     */
    public void initView() {
        // The views are found and the grid and arrow listeners wired before the date list is
        // built; the adapter made here is bound later, in initData.
        tvPlanTitle= (TextView) findViewById(R.id.tvPlanTitle);
        mPrevioursIv = (ImageView) findViewById(R.id.calendar_bar_iv_previours);
        mNextIv = (ImageView) findViewById(R.id.calendar_bar_iv_next);
        ivBack= (ImageView) findViewById(R.id.iv_back);
        mCalendarTv = (TextView) findViewById(R.id.calendar_bar_tv_date);
        tvDetail= (TextView) findViewById(R.id.tv_detail);
        mGridView = (CalendarGridView) findViewById(R.id.calendar_gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置gridViewItem点击的背景色为透明
        mGridView.setOnItemClickListener(new CalendarItemClickListener());
        mPrevioursIv.setOnClickListener(new ImageViewClickListener());
        mNextIv.setOnClickListener(new ImageViewClickListener());
        mCalendarTool = new CalendarTool(this);
        // getNowCalendar gives the calendar's year in x and month in y; the header text and the
        // first date list both come from it.
        mNowCalendarPoint = mCalendarTool.getNowCalendar();
        mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
        mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y);
        //设置gridvidew的适配器
        mAdapter = new CalendarGridViewAdapter(this, getResources());

    }



    private void setListeners() {
        // The back icon does the same as the back key, returning to MainActivity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMainActivity();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /***
     * 点击gridview item事件

     */
    class CalendarItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped cell's DateEntity is read from its view tag, and only today's cell
            // reacts.
            DateEntity itemDate = (DateEntity)view.getTag();
            if (itemDate.isNowDate){
                // A nonzero id from ifHaveTodayData selects an update; zero selects an insert.
                int durationId=durationControl.ifHaveTodayData(planId+"");
                // The record marks today complete, with duration 0 and percent 1.0.
                Duration duration=new Duration();
                duration.setPlan_id(planId);
                duration.setPlan_title(planTitle);
                duration.setDuration(0);
                duration.setPercent(1.0f);
                if (durationId!=0){
                    durationControl.updateDurationToDb(duration);
                }else{
                    durationControl.addDurationToDb(duration);

                    // Only after an insert, the cell hides its day number and tip and shows the
                    // star image, without a full adapter refresh.
                    TextView textView = (TextView) view.findViewById(R.id.calendar_item_tv_day);
                    ImageView imgStar= (ImageView) view.findViewById(R.id.imgStar);
                    TextView tv_tip=(TextView) view.findViewById(R.id.calendar_tip);
                    textView.setVisibility(View.GONE);
                    imgStar.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.GONE);
                }
            }


        }

    }
    /**
     * Handles both arrows; each branch builds the date list for the next or previous month,
     * fetches that month's durations and redraws the grid and header.
     */
    class ImageViewClickListener implements View.OnClickListener {

        public ImageViewClickListener() {
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.calendar_bar_iv_previours://点击向前箭头，日历跳转到上一个月
                    mDateEntityList.clear();
                    // The shown month is read from the tool, and navigation stops for years
                    // outside 1990 to 2037.
                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    if (mNowCalendarPoint.x < 1990
                            || mNowCalendarPoint.x >= 2038) {
                        return;
                    }
                    // January wraps to December of the year before; any other month steps back by
                    // one.
                    if (mNowCalendarPoint.y - 1 <= 0) {
                        mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x-1, 12);
                    } else {
                        mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y-1);
                    }

                    String tempMonty="";
                    // The key month follows the same choice with two digits: y 1 gives "12", y 5
                    // gives "04", y 11 gives "10".
                    if (mNowCalendarPoint.y - 1 <= 0) {
                        tempMonty = "12";
                    } else if(mNowCalendarPoint.y - 1 < 10){
                        tempMonty = "0" + (mNowCalendarPoint.y - 1);
                    } else {
                        tempMonty = (mNowCalendarPoint.y - 1)+"";
                    }

                    taskDurationList.clear();
                    // The key joins the year of the month just built with its month.
                    taskDurationList = durationControl.getTaskDurationDataByYearAndMonth(mCalendarTool.getNowCalendar().x + "-" + tempMonty);

                    mAdapter.setTaskDurationList(taskDurationList);
                    mAdapter.setDateList(mDateEntityList);
                    mAdapter.notifyDataSetChanged();

                    //设置日历顶部的日期信息
                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    // getNowCalendar is read again after the new list is built, so the header
                    // shows the tool's current month.
                    mCalendarTv.setText(mNowCalendarPoint.x +"年"+ mNowCalendarPoint.y + "月");
                    break;
                case R.id.calendar_bar_iv_next://点击向后箭头，日历跳转到下一个月
                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    mDateEntityList.clear();
                    if (mNowCalendarPoint.x < 1990
                            || mNowCalendarPoint.x >= 2038) {
                        return;
                    }

                    // December wraps to January of the next year; any other month steps forward by
                    // one.
                    if (mNowCalendarPoint.y + 1 > 12) {
                        mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x + 1, 1);
                    } else {
                        mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y + 1);
                    }

                    String tempMonty2="";
                    // Key month: y 12 gives "01", y 8 gives "09", y 9 gives "10".
                    if (mNowCalendarPoint.y + 1 > 12) {
                        tempMonty2 = "01";
                    } else if(mNowCalendarPoint.y + 1 < 10){
                        tempMonty2 = "0" + (mNowCalendarPoint.y + 1);
                    } else {
                        tempMonty2 = (mNowCalendarPoint.y+1)+"";
                    }

                    taskDurationList.clear();
                    // The year part is read from the tool again, after getDateEntityList has run.
                    taskDurationList = durationControl.getTaskDurationDataByYearAndMonth(mCalendarTool.getNowCalendar().x + "-" + tempMonty2);

                    mAdapter.setTaskDurationList(taskDurationList);
                    mAdapter.setDateList(mDateEntityList);
                    mAdapter.notifyDataSetChanged();

                    //设置日历顶部的日期信息
                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
                    break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any back key action other than ACTION_UP navigates and consumes the event; all other
        // keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            toMainActivity();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void toMainActivity(){
        // Starts MainActivity explicitly and finishes this screen so it leaves the back stack.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();



    }



}
