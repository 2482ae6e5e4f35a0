/*
 * Shows the history of completion times for one Schulte grid size and type as a zoomable line
 * chart, or shows an empty-state view when there is too little data. The grid size and type come
 * from the launching intent. They select the records fetched from GreenDaoManager, and each record
 * becomes one x label (its timestamp) and one y value (its time in seconds). Everything happens in
 * onCreate. The chart data is built first, then the axes, grid, cross line, marker, points, tip
 * bubble, title, level line and legend are styled, and finally the data is set again before the
 * animation starts.
 */
package com.sun.schulte.activity.schulte

import android.content.res.Resources
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View

import com.daivd.chart.core.LineChart
import com.daivd.chart.data.ChartData
import com.daivd.chart.data.LineData
import com.daivd.chart.data.style.FontStyle
import com.daivd.chart.provider.component.cross.VerticalCross
import com.daivd.chart.provider.component.level.LevelLine
import com.daivd.chart.provider.component.point.LegendPoint
import com.daivd.chart.provider.component.point.Point
import com.daivd.chart.provider.component.tip.MultiLineBubbleTip
import com.daivd.chart.utils.DensityUtils
import com.sun.schulte.R
import com.sun.schulte.bean.SchulteDaoEntity
import com.sun.schulte.greendao.GreenDaoManager
import com.sun.schulte.view.CustomMarkView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SchulteStatisticsActivity : AppCompatActivity() {

    /**
     * Holds the grid size used in the query and in the series name; the 5 here is also the
     * fallback when the intent carries no "current_dimension" extra.
     */
    var currentDimension = 5
    /**
     * Replaced in onCreate by the "schulte_type" intent extra and passed to the query as the
     * record type.
     */
    var schulteType = SchulteDaoEntity.SCHULTER_TYPE_STANDARD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schulte_statistics)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "舒尔特数据统计"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        currentDimension = intent.getIntExtra("current_dimension",5)
        schulteType = intent.getStringExtra("schulte_type")
        val lineChart = findViewById<LineChart>(R.id.lineChart)
        val emptyTip = findViewById<View>(R.id.empty_tip)
        lineChart.setZoom(true)

        val queryTypeSchulteDataByRow = GreenDaoManager.instance.queryTypeSchulteDataByRow(schulteType,currentDimension)
        // A chart is drawn only when there are at least two records; with null, zero or one record
        // the empty tip is shown and the chart is hidden.
        if (queryTypeSchulteDataByRow==null || queryTypeSchulteDataByRow.size<=1){
            emptyTip.visibility = View.VISIBLE
            lineChart.visibility = View.GONE
        }else{
            emptyTip.visibility = View.GONE
            lineChart.visibility = View.VISIBLE

            val chartXDataList = ArrayList<String>()
            queryTypeSchulteDataByRow.forEach {
                val data = Date(it.timestamp)
                // Labels use the device's default time zone and read like year-month-day
                // hour:minute:second, so one label is about 19 characters long.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val strDate = format.format(data)
                chartXDataList.add(strDate)
            }

            val lineDataList = ArrayList<LineData>()
            val timeList = ArrayList<Double>()
            // completeTime is treated as milliseconds: for example, 15678 becomes 15.678, is
            // formatted as "15.68" and is stored as 15.68 seconds.
            queryTypeSchulteDataByRow.forEach {
                // Fixed locale so the rounded text always parses back as a number
                val toDouble = String.format(Locale.US, "%.2f",it.completeTime.toDouble()/1000).toDouble()
                timeList.add(toDouble)
            }
            // The name "5x5" (for dimension 5) and the unit "s" are what the tip bubble's format
            // method reads back later.
            val timeLineData = LineData("${currentDimension}x${currentDimension}", "s", 4, resources.getColor(R.color.colorPrimary), timeList)
            lineDataList.add(timeLineData)

            // X labels and y values line up by index, because both lists were filled from the same
            // query result in the same order.
            val chartData = ChartData("Line chart", chartXDataList, lineDataList)
            lineChart.chartData = chartData

            val res: Resources = resources
            FontStyle.setDefaultTextSpSize(this, 12)
            lineChart.lineModel = 1

            val leftVerticalAxis = lineChart.leftVerticalAxis
            val horizontalAxis = lineChart.horizontalAxis
            lineChart.rightVerticalAxis.isStartZero = true

            //自定义样式
            leftVerticalAxis.axisDirection = 3
            leftVerticalAxis.isDrawGrid = true
            horizontalAxis.axisDirection = 2
            horizontalAxis.isDrawGrid = true

            leftVerticalAxis.axisStyle.setWidth(this, 1)   //自定义竖轴宽度
            // DashPathEffect intervals alternate on and off lengths: 1 on, 2 off, 4 on, 8 off,
            // starting at phase 1.
            val effects = DashPathEffect(floatArrayOf(1F, 2F, 4F, 8F), 1F) //自定义线样式
            leftVerticalAxis.gridStyle.setWidth(this, 1).setColor(res.getColor(R.color.colorPrimary)).setEffect(effects)
            horizontalAxis.gridStyle.setWidth(this, 1).setColor(res.getColor(R.color.colorPrimary)).setEffect(effects)

            val verticalCross = VerticalCross()
            verticalCross.crossStyle.setWidth(this, 1).setColor(res.getColor(R.color.colorPrimary))
            // The vertical cross takes effect only because setOpenCross(true) is called below.
            lineChart.provider.cross = verticalCross

            //开启支持左右滑动
            lineChart.setZoom(true)
            //开启默认交叉线//开启默认标记
            lineChart.provider.setOpenCross(true)
            lineChart.provider.setOpenMark(true)
            //自定义标记View
            lineChart.provider.setMarkView(CustomMarkView(this))

            //线点样式
            val point = Point()
            point.pointStyle.setShape(0)
            lineChart.provider.point = point

            //自定义提示样式
            val paint = Paint()
            paint.isAntiAlias = true
            // sp2px converts 13sp into pixels for this screen's density, so the tip text scales
            // with the user's font settings.
            paint.textSize = DensityUtils.sp2px(this@SchulteStatisticsActivity, 13f).toFloat()
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            val tip = object : MultiLineBubbleTip<LineData>(this, R.mipmap.round_rect, R.mipmap.triangle, paint) {

                // Only the data point at index 2, the third record, gets a bubble, so charts with
                // exactly two records show none.
                override fun isShowTip(lineData: LineData, position: Int): Boolean {
                    return position == 2
                }

                override fun format(lineData: LineData,
                                    position: Int): Array<String> {
                    val title = lineData.name
                    // For a value of 15.68 the bubble reads the series name, such as "5x5", above
                    // "15.68s".
                    val value = "" + lineData.chartYDataList[position] + lineData.unit
                    return arrayOf(title, value)
                }
            }

            // The bubble images are tinted with this colour and drawn at 80% opacity.
            tip.setColorFilter(Color.parseColor("#FA8072"))
            tip.alpha = 0.8f
            lineChart.provider.tip = tip
            lineChart.setShowChartName(true)
            val helper = lineChart.matrixHelper
            helper.widthMultiple = 3f
            val chartTitle = lineChart.chartTitle
            chartTitle.direction = 1
            chartTitle.percent = 0.2f
            chartTitle.fontStyle.setTextColor(res.getColor(R.color.colorPrimary)).setTextSpSize(this, 15)

            //Level line
            val levelLine = LevelLine(20.0)
            val effects2 = DashPathEffect(floatArrayOf(1F, 2F, 2F, 4F), 1F) //自定义线样式
            levelLine.lineStyle.setWidth(this, 1).setColor(res.getColor(R.color.colorPrimary)).setEffect(effects)        //自定义样式
            levelLine.lineStyle.setEffect(effects2)        //自定义样式
            lineChart.provider.addLevelLine(levelLine)

            val legend = lineChart.legend
            legend.direction = 3
            (legend.point as LegendPoint).pointStyle.setShape(2)
            legend.percent = 0.2f
            // The labels are tilted because the long date-time strings would overlap if drawn
            // flat.
            lineChart.horizontalAxis.rotateAngle = -45

            lineChart.isFirstAnim = false
            // The data is set again after all the styling above, and startChartAnim then draws it
            // with the animation duration given.
            lineChart.chartData = chartData
            lineChart.startChartAnim(1000)

            lineChart.setOnClickColumnListener { lineData, position ->

            }
        }

    }



}
