/*
 * Draws a smooth curve through a fixed number of evenly spaced values around a horizontal centre
 * line, with an optional reference line. The point count, colours and line visibility come from
 * XML attributes in the constructor, and the count fixes the length of values. setValue updates
 * one entry and schedules a redraw; onDraw then maps values to pixel positions, builds Bézier
 * control points with buildControlPoints and joins them into a path with appendCurves.
 */
package velredor.com.velredor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import velredor.com.velredor.R;

import java.util.ArrayList;
import java.util.List;

public class GainView extends View {
    private int[] values;
    private Paint paint;
    private boolean lineShow;
    private int lineColor;
    private int quantity;
    private int curveColor;

    /**
     * 构造函数1：简化调用，默认传递null作为属性集参数
     * 用于在代码中直接创建View时使用，等同于调用 new GainView(context, null)
     */
    public GainView(Context context) {
        this(context, null); // 调用带AttributeSet参数的构造函数
    }

    /**
     * 构造函数2：简化调用，默认传递0作为样式资源参数
     * 用于在布局文件中使用，等同于调用 new GainView(context, attrs, 0)
     */
    public GainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0); // 调用完整参数的构造函数
    }

    /**
     * 核心构造函数：处理所有初始化逻辑
     * 负责初始化控件属性、绘图工具等核心功能
     */
    public GainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); // 调用父类构造方法

        // 获取自定义属性的TypedArray，用于读取xml中配置的属性值
        // R.styleable.GainView是在attrs.xml中定义的styleable名称
        TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.GainView,defStyleAttr,0);

        // 读取自定义属性值，若xml未设置则使用默认值
        quantity=ta.getInteger(R.styleable.GainView_quantity,8);  // 数据点数量，默认8个
        lineColor=ta.getColor(R.styleable.GainView_lineColor, Color.parseColor("#959595")); // 参考线颜色
        curveColor=ta.getColor(R.styleable.GainView_curveColor,getResources().getColor(R.color.effect_green)); // 曲线颜色
        lineShow=ta.getBoolean(R.styleable.GainView_lineShow,true); // 是否显示参考线

        ta.recycle(); // 释放TypedArray，防止内存泄漏

        // 初始化数据数组，长度由quantity决定
        values=new int[quantity];

        // 初始化画笔，用于后续绘制操作
        paint=new Paint();
    }


    //转换为贝塞尔曲线的控制点
    private List<PointF> buildControlPoints(PointF[] points) {

        // Produces two control points per curve segment, 2n-2 for n points, e.g. 14 for the
        // default 8. The first and last controls keep the end point's height, so the curve leaves
        // and meets the ends flat. Each inner point gets two controls on a line through it whose
        // slope is that between its two neighbours, placed 30% of the way towards each neighbour
        // in x, which keeps the joins smooth. Needs at least two points.
        List<PointF> controls=new ArrayList<>();
        PointF firstP=points[0];
        float cX = firstP.x + (points[1].x - firstP.x) * 0.3f; //第一个点的控制点1
        float cY = firstP.y;
        controls.add(new PointF(cX, cY));  //第一个点的控制点1
        for (int i = 1; i<points.length-1;i++) {
            float k = (points[i + 1].y - points[i - 1].y) / (points[i + 1].x - points[i - 1].x);//斜率
            float b = points[i].y - points[i].x * k;
            cX = points[i].x - (points[i].x- points[i - 1].x) * 0.3f;
            cY = k * cX + b;
            controls.add(new PointF(cX, cY));//每一个点的控制点1
            cX = points[i].x + (points[i + 1].x- points[i].x) * 0.3f;
            cY = k * cX + b;
            controls.add(new PointF(cX, cY));//每一个点的控制点2
        }
        //最后一个点的控制点2
        PointF endP = points[points.length - 1];
        cX = endP.x - (endP.x - points[points.length - 2].x)* 0.3f;
        cY = endP.y;
        controls.add(new PointF(cX, cY));

        return controls;
    }

    private int[] getXIndex() {
        int[] xIndex=new int[quantity];
        // Spreads the points across the content width with an integer step; e.g. 700 px of content
        // and 8 points gives a step of 100 and x values 0 to 700. The divisor quantity-1 means at
        // least two points are required.
        int width=(getWidth()-getPaddingLeft()-getPaddingRight())/(quantity-1);
        for (int i = 0; i < xIndex.length;++i) {
            xIndex[i]=i*width;
        }
        return xIndex;
    }

    void appendCurves(List<PointF> control, PointF[] points, Path mPath) {
        // Segment i runs from point i to point i+1 using controls 2i and 2i+1 from
        // buildControlPoints; each segment starts with its own moveTo.
        for(int i=0;i<points.length-1;++i) {
            mPath.moveTo(points[i].x, points[i].y);
            mPath.cubicTo(control.get(2 * i).x,control.get(2 * i).y,control.get(2 * i + 1).x,control.get(2 * i + 1).y,points[i+1].x,points[i+1].y);
        }
    }

    /**
     * index must be below quantity; postInvalidate lets this be called off the UI thread.
     */
    public void setValue(int index,int value){
        values[index]=value;
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Values are negated because screen y grows downward, so a positive value rises above the
        // centre line.
        int[] nums = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            nums[i] = -values[i];
        }
        int[] xIndex =getXIndex();
        int[] yIndex =new int[xIndex.length];
        int halfH = ((getHeight()-getPaddingTop()- getPaddingBottom())/2);
        for (int i = 0; i<yIndex.length;++i) {
            // Scales so that ±12 reaches the top or bottom edge of the content area; e.g. with
            // halfH 100, value 6 gives -6*100/12+100 = 50, and value -12 gives 200.
            yIndex[i]=nums[i]*halfH/12+halfH;
        }
        //获取最大值与最小值
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        for (int i : xIndex) {
            if(i > max) {
                max = i;
            }
            if(i < min) {
                min = i;
            }
        }
        int saveCount = canvas.save();
        // Drawing uses content coordinates from here on; restoreToCount below undoes the
        // translation.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(lineColor);
        if (lineShow) {
            // The reference line marks value 0 and stops 5 px short of the right content edge.
            canvas.drawLine(0, halfH, getWidth() - getPaddingRight() - getPaddingLeft() - 5, halfH, paint);
        }

        PointF[] mPoints=new PointF[xIndex.length];
        for (int i = 0; i < mPoints.length; ++i) {
            mPoints[i] = new PointF();
            mPoints[i].x=xIndex[i];
            mPoints[i].y=yIndex[i];

        }
        List<PointF> control=buildControlPoints(mPoints);


        paint.setStrokeWidth(3);
        paint.setColor(curveColor);
        Path mPath=new Path();

        appendCurves(control,mPoints,mPath);
        canvas.drawPath(mPath,paint);
        canvas.restoreToCount(saveCount);

    }
}
