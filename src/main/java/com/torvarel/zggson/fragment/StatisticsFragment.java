/*
 * Shows plan statistics for one month: the hours spent and tasks done in that month, the all-time
 * hours and check-in count, and a bar chart of each plan's daily completion percent. onCreateView
 * runs initData, which takes today's date and calls showStatistics. showStatistics reloads
 * durationList and titleGroupList from DurationControl and redraws the chart through xychar. The
 * date dialog and the plan picker in onClick call showStatistics again with the fragment's year,
 * month and day fields. getPercentByDateAndPlanTitle and the plan picker read the lists that the
 * last showStatistics call filled, so that call must come first.
 */
package com.torvarel.zggson.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.DurationControl;
import com.torvarel.zggson.ui.MyDialog;
import com.branelix.zggson.bean.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StatisticsFragment extends BaseFragment implements View.OnClickListener {

    private Activity activity;
    private View view;
    private LinearLayout li1;

    private TextView tvDateChoice,tvChoice,tvAllTime,tvAllYearTime;//日期选择，计划选择,当月所以任务用时,全部年的用时

    private PopupWindow datePop = null;

    /**
     * Plan titles charted in the current view. When the month has no plans it holds one
     * placeholder entry containing "暂无", which onClick tests for.
     */
    private List<String> titleGroupList;
    /**
     * Every duration row of the displayed month, for all plans; getPercentByDateAndPlanTitle
     * filters it by plan and date.
     */
    private List<Duration> durationList;
    private DurationControl durationControl;

    /**
     * The day is the last day plotted: today's day of month at start, or 31 after switching to
     * another month.
     */
    private int year,month,day;//日期

    /**
     * Index of the last chart point, always day-1.
     */
    private int xnum;//x轴长度,num个数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for DurationControl, the dialogs, the toasts and the chart's context; onCreate runs
        // before onCreateView, so it is set before initData reads it.
        activity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.statistics,null);
        initView();
        initData();
        return view;
    }

    private void initView(){
        tvDateChoice = (TextView) view.findViewById(R.id.tvDateChoice);
        tvDateChoice.setOnClickListener(this);
        tvChoice = (TextView) view.findViewById(R.id.tvChoice);
        tvChoice.setOnClickListener(this);
        tvAllTime = (TextView) view.findViewById(R.id.tvAllTime);
        tvAllYearTime = (TextView) view.findViewById(R.id.tvAllYearTime);
        li1 = (LinearLayout) view.findViewById(R.id.li1);
    }

    private void initData(){
        durationControl = new DurationControl(activity);
        // The date is taken in the GMT+8 zone, not the device zone, so near midnight "today" can
        // differ from the local date.
        Time time = new Time("GMT+8");
         time.setToNow();

        year = time.year;
        // Time.month counts from 0, so one is added to get 1 to 12.
        month = time.month+1;
        day = time.monthDay;
        tvDateChoice.setText(year+"年"+month+"月");
        // An empty plan title means every plan of the month is counted and charted.
        showStatistics(year,month,day,"");
    }

    private void showStatistics(int year,int month,int day,String planTitle){
        // Hours keep two decimals, e.g. 5400 becomes 1.5, and the -1 second that each new plan's
        // marker row adds is rounded away; markers alone count as 0, never negative time. The key
        // is zero-padded as yyyy-MM, e.g. "2016-03".
        float time = Math.round(Math.max(0,durationControl.getDurationTimeByYearAndMonth(year+"-"+(month<10?"0"+month:month),planTitle))/36f)/100f;
        int taskNum = durationControl.getDurationTaskNumByYearAndMonth(year+"-"+(month<10?"0"+month:month),planTitle);

        // Hours round to two decimals, so a month with very little time and no finished tasks also
        // hides this line.
        if(time==0&&taskNum==0){
            tvAllTime.setVisibility(View.GONE);
        }else{
            tvAllTime.setText("本月用时:"+time+"h"+" "+"完成任务数:"+taskNum);
            tvAllTime.setVisibility(View.VISIBLE);
        }

        float timeAllYear = Math.round(Math.max(0,durationControl.getAllYear(planTitle))/36f)/100f;
        int taskNumAllYear = durationControl.getTaskNumAllYear(planTitle);

        if(timeAllYear==0&&taskNumAllYear==0){
            tvAllYearTime.setVisibility(View.GONE);
        }else{
            tvAllYearTime.setText("全部用时:"+timeAllYear+"h"+" "+"签到次数:"+taskNumAllYear);
            tvAllYearTime.setVisibility(View.VISIBLE);
        }

        // When only the all-time figures exist, they move into the first text slot, so the visible
        // line stays at the top.
        if(tvAllTime.getVisibility()==View.GONE&&tvAllYearTime.getVisibility()!=View.GONE) {
            tvAllTime.setText("全部用时:" + timeAllYear + "h" + " " + "签到次数:" + taskNumAllYear);
            tvAllTime.setVisibility(View.VISIBLE);
            tvAllYearTime.setVisibility(View.GONE);
        }

        durationList = durationControl.getDurationDataByYearAndMonth(year+"-"+(month<10?"0"+month:month));
        titleGroupList = durationControl.getPlanTitleGroup(year+"-"+(month<10?"0"+month:month));
        li1.removeAllViews();
        // The chart covers days 1 through xnum+1, so each series holds xnum+1 values. For example,
        // day 15 gives 15 points, dated 01 to 15.
        xnum = day-1;
        // A chosen plan replaces the month's title list with just that plan, so the chart shows a
        // single series.
        if(!planTitle.equals("")){
            titleGroupList.clear();
            titleGroupList.add(planTitle);
        }
        // With no plans, the placeholder title still yields one all-zero series, so the chart
        // keeps its axes.
        if(titleGroupList.size()==0){
            titleGroupList.add("暂无"+year+"."+
                    (month<10?"0"+month:month)+"的统计数据");
        }
        String[] titles = new String[titleGroupList.size()];
        ArrayList<double[]> value = new ArrayList<double[]>();//所有整合数据
        int[] x2;//横坐标

        int[] colors = new int[titleGroupList.size()];

        for(int i=0;i<titleGroupList.size();i++){
            titles[i] = titleGroupList.get(i);
            double[] data = new double[xnum+1];
            for(int ii = 0;ii<=xnum;ii++){
                // Builds a zero-padded yyyy-MM-dd key, e.g. 2016-03-05. It is compared with
                // equals, so rows stored in any other format match nothing and plot as 0.
                String datatime = year+"-"+(month<10?"0"+month:month)+"-"+(ii+1<10?"0"+(ii+1):(ii+1));
                // Going through the float's string form keeps the short decimal: 0.7f becomes 0.7
                // here, while plain widening gives 0.699999988079071.
                data[ii] = Double.parseDouble(getPercentByDateAndPlanTitle(datatime,titleGroupList.get(i))+"");
            }
            value.add(data);
            // Colors are drawn again on each redraw, so a plan's color changes every refresh and
            // two plans can look alike.
            colors[i] = Color.parseColor(getRandColorCode());
        }

        x2 = new int[xnum+1];
        for(int i=0;i<=xnum;i++){
            x2[i] = i+1;
        }

        // The x range runs half a unit past the first and the last day so no bar is cut off,
        // e.g. 0.5 to 15.5 for day 15. The y range is 0 to 1.
        li1.addView(xychar(titles,value,colors,6,1,new double[]{(x2[0]-0.5), x2[xnum]+0.5, 0.0, 1.0}, x2,"计划月度完成情况统计", true), new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        li1.setVisibility(View.GONE);
        li1.setVisibility(View.VISIBLE);
    }


    /**
     * 画柱状图
     * @param titles 要显示的数据类型
     * @param value 数据
     * @param colors 颜色
     * @param x 横坐标标签个数
     * @param y 竖坐标标签个数
     * @param range 显示范围
     * @param xLable 横坐标显示
     * @param xtitle 图表标题
     * @param f 是否显示数值
     * @return 图表视图
     */
    public GraphicalView xychar(String[] titles,ArrayList<double[]> value,int[] colors,int x,int y,double[] range,int[] xLable,String xtitle,boolean f){

        // Builds one series and one series renderer per title. titles, value and colors must be
        // the same length, and no value array may be longer than xLable, or the loop runs past an
        // array's end.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();//总的图片
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();//每条线 的数据
        for(int i=0;i<titles.length;i++){
            XYSeries series = new XYSeries(titles[i]);//每条线,设定名称
            double[] yLable = value.get(i);//每条线显示的数值
            for(int j = 0;j<yLable.length;j++){
                series.add(xLable[j],yLable[j]);//添加横纵坐标数据
            }
            dataset.addSeries(series);//添加一条线
            XYSeriesRenderer xyRenderer = new XYSeriesRenderer();//每条线显示样式
            xyRenderer.setColor(colors[i]);//线颜色
            xyRenderer.setPointStyle(PointStyle.SQUARE);//类型,方形,点型
            renderer.addSeriesRenderer(xyRenderer);
            // The later setPanEnabled(true, false) call overrides this, so only horizontal panning
            // stays on.
            renderer.setPanEnabled(true, true);//拖动
        }

        renderer.setXLabels(x);// 设置X轴线上X轴标签的个数
        renderer.setYLabels(y);// 设置Y轴线上Y轴标签的个数
        renderer.setXAxisMax(x-0.5);

        renderer.setAxesColor(Color.BLACK);//x,y轴颜色
        renderer.setXLabelsAlign(Paint.Align.CENTER);//X轴标签居中
        renderer.setYLabelsAlign(Paint.Align.RIGHT);//Y轴标签靠右
        renderer.setShowGrid(true);// 设置显示网格线
        renderer.setShowAxes(true);// 设置显示X轴 Y轴
        renderer.setBarSpacing(0.2);//直方图间距

        renderer.setInScroll(true);
        renderer.setPanEnabled(true,false);//允许x轴拉动,禁止y轴拉动

        renderer.setClickEnabled(false);

        // Read after every series renderer has been added, so the styling loop reaches each
        // series.
        int length = renderer.getSeriesRendererCount();
        // 设置基本属性
        renderer.setChartTitle(xtitle);// 设置表名
        renderer.setChartTitleTextSize(30);
        renderer.setLabelsColor(Color.RED);// 设置坐标标签颜色
        renderer.setLabelsTextSize(30);// 设置标签字体大小
        renderer.setLegendTextSize(25);// 图标字体大小
        renderer.setXLabelsColor(Color.RED);
        renderer.setYLabelsColor(0,Color.RED);//第一个y轴标签颜色设为红色

        // The array is {minX, maxX, minY, maxY}. It is set after the axis maximum, so these bounds
        // are the ones used.
        renderer.setRange(range);//设置显示试图范围

        renderer.setMarginsColor(0xff888888);//图形边缘颜色

        //设置每个系列renderer的一些属性
        for (int i = 0; i < length; i++){
            SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
            ssr.setChartValuesTextAlign(Paint.Align.RIGHT);
            ssr.setChartValuesTextSize(25);
            ssr.setDisplayChartValues(f);
        }

        // Uses the application context, not the activity, for the chart view.
        GraphicalView mChartView  = ChartFactory.getBarChartView(activity.getApplicationContext(),dataset, renderer,
                BarChart.Type.DEFAULT);
        return mChartView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvDateChoice://年月选择

                MyDialog myDialog = new MyDialog(activity, 2015, year,month);
                myDialog.setContent("");
                myDialog.show();
                // The callback is attached after show(); it only acts once the user confirms a
                // date.
                myDialog.setDialogCallback(new MyDialog.DialogDateTimecallback() {
                    @Override
                    public void changeDateTime(int year, int month) {
                        tvDateChoice.setText(year+"年"+month+"月");
                        int day = StatisticsFragment.this.day;
                        // Only the month number is compared. A different month always charts 31
                        // days, and the days it lacks plot as 0, e.g. February shows bars 29 to 31
                        // at zero. The same month in another year keeps the current day.
                        if(month!=StatisticsFragment.this.month){
                            day = 31;
                        }
                        StatisticsFragment.this.year = year;
                        StatisticsFragment.this.month = month;
                        StatisticsFragment.this.day = day;
                        // Picking a date clears any plan filter and shows all plans again.
                        showStatistics(year,month,day,"");
                    }
                });

                break;
            case R.id.tvChoice://计划选择

                // The placeholder entry means there is nothing to pick, so the picker is not
                // opened.
                if(titleGroupList.size()==1&&titleGroupList.get(0).contains("暂无")){
                    Toast.makeText(activity,"暂无当前月份统计数据",Toast.LENGTH_LONG).show();
                    return;
                }
                titleGroupList.clear();
                // Reloaded because showStatistics may have cut the list down to the one chosen
                // plan.
                titleGroupList = durationControl.getPlanTitleGroup(year+"-"+(month<10?"0"+month:month));
                MyDialog planDialog = new MyDialog(activity, titleGroupList);
                planDialog.setContent("");
                planDialog.show();
                planDialog.setPickerViewDialogCallback(new MyDialog.DialogPickerViewcallback() {
                    @Override
                    public void choiceData(String planTitle) {
                        int year = StatisticsFragment.this.year;
                        int month = StatisticsFragment.this.month;
                        int day = StatisticsFragment.this.day;

                        // Keeps the shown year, month and day; only the plan filter changes.
                        showStatistics(year,month,day,planTitle);
                    }
                });

                break;
        }
    }

    /**
     * 产生随机颜色
     * @return 颜色代码，如#1A2B3C
     */
    public static String getRandColorCode(){
        String r,g,b;
        // A new generator is made on each call.
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // A value below 16 gives one hex digit, e.g. 10 gives "A", which is padded to "0A". The
        // result is then always a seven-character #RRGGBB string that Color.parseColor accepts.
        r = r.length()==1 ? "0" + r :r ;
        g = g.length()==1 ? "0" + g :g ;
        b = b.length()==1 ? "0" + b :b ;

        return "#"+r+g+b;
    }

    /**
     * 根据计划标题和时间获取具体的完成度
     * @param datetime 日期
     * @param planTitle 计划标题
     * @return 完成度，未找到时为0
     */
    public float getPercentByDateAndPlanTitle(String datetime,String planTitle){

        // A linear scan in which the first row matching both plan and date wins; later duplicates
        // for the same day are ignored.
        for(Duration duration:durationList){
            if(duration.getPlan_title().equals(planTitle)&&duration.getDatetime().equals(datetime)){
                return duration.getPercent();
            }
        }
        // A day with no row for this plan counts as 0 percent.
        return 0;
    }
}
