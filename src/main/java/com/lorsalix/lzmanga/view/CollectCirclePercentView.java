/*
 * Circular progress view read from the CirclePercentView styled attributes. Measuring fixes size
 * and center. Drawing stacks a background disc, a 5 px white ring, a clockwise pie wedge from the
 * top, a covering inner disc and a centered label. The wedge rect is derived from
 * AppMain.quarterWidth and quarterHeight with a 10dp padding and no extra margin. setPercent drops
 * values above 100 without logging. The executor task maps -1 to an empty wedge with a 30 px
 * label, and any other value to that progress with a 0 px label, before posting a redraw.
 */
package com.lorsalix.lzmanga.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.utils.CommonUtils;

public class CollectCirclePercentView extends View {
    private float radius;//整个圆的半径
    private float strokeWidth; //圆环的宽度
    private int progress;  //圆弧的进度
    private int progressColor; //进度的颜色
    private int arcColor;  //圆弧的颜色
    private int backgroundColor; //背景的颜色
    private float textSize; //字体的大小
    private float centerX; //中心座标xy
    private float centerY;
    private int sweepAngle;
    private int width;  //整个圆形的高度、宽度
    private int height;
    /**
     * Last value stored by setCurPercent; -1 is the waiting marker the task checks.
     */
    private int percent;    //当前的进度
    public CollectCirclePercentView(Context context,  AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public CollectCirclePercentView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化attrs参数
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyleAttr, 0);
        strokeWidth = a.getDimension(R.styleable.CirclePercentView_cpv_strokeWidth, CommonUtils.dp2px(0, context));// 进度条宽度
        progress = a.getInteger(R.styleable.CirclePercentView_cpv_progress, 0);// 当前进度
        progressColor = a.getColor(R.styleable.CirclePercentView_cpv_ringColor, getResources().getColor(R.color.progress_curve)); //进度颜色
        arcColor = a.getColor(R.styleable.CirclePercentView_cpv_ringColor, getResources().getColor(R.color.progress_curve));//圆弧颜色
        backgroundColor = a.getColor(R.styleable.CirclePercentView_cpv_background, getResources().getColor(R.color.transparent)); //背景颜色
        // The default 0 size hides the label until the waiting state raises it to 30.
        textSize = a.getDimensionPixelSize(R.styleable.CirclePercentView_cpv_fontSize, CommonUtils.sp2px(0, context)); //字体大小
        radius = a.getDimensionPixelSize(R.styleable.CirclePercentView_cpv_radius, CommonUtils.dp2px(20, context)); //圆的半径
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽高的模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //获取宽高的尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // If both modes are EXACTLY, the given sizes are used. Any other combination, such as an
        // exact width with a wrap_content height, measures to the diameter.
        if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY){
            //宽高都是精确值时：取宽高的一半作为半径
            radius = widthSize/2;
            centerX = radius;
            centerY = heightSize/2;
            width = widthSize;
            height = heightSize;
        } else {
            // 宽高不都是精确值时（如wrap_content）：取半径作为宽高值
            width = (int) (radius * 2);
            height = (int) (radius * 2);
            centerX = radius;
            centerY = radius;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress 50 gives 180 degrees, half the circle on the right side.
        sweepAngle = (int) (progress * 3.6);
        // 背景颜色区域定义
        Paint mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(backgroundColor);
        canvas.drawCircle(centerX, centerY, radius, mBackgroundPaint);
        /**
         * 圆环
         */
        Paint mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(Color.WHITE);
        // The ring is centered 5 px inside the radius, so its stroke stays within the background
        // disc.
        int stroke_width = 5;
        mArcPaint.setStrokeWidth(stroke_width);
        mArcPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius -stroke_width, mArcPaint);
        /**
         * 进度
         */
        Paint mProgressPaint = new Paint();
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setAntiAlias(true);
        //rectF最终决定我扇形的范围 从该范围的中心点出发 radius
        //确定好一个矩形 最后角度为270
        //总屏幕_矩形宽/2 = 区域差值 每个item矩形高度/2 - 区域差值 = 偏移量
        int measureWidth = AppMain.quarterWidth/2;
        int measureHeight = AppMain.quarterHeight/2;
        // A 10dp inset in pixels, taken from the application's display metrics.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, AppMain.getInstance().getResources().getDisplayMetrics());
        int offsetY = measureHeight - measureWidth + padding;
        //width:当前控件
        // 确定好矩形非常的重要 确保后面能根据这个矩形画圆
        RectF rectF = new RectF(
                padding,
                offsetY,
                width - padding,
                height - offsetY);
        //最后一个参数 false画圆弧 true圆饼
        canvas.drawArc(rectF, 270, sweepAngle, true, mProgressPaint);
        /**
         * 内层背景
         */
        Paint mCenterPaint = new Paint();
        mCenterPaint.setAntiAlias(true);
        mCenterPaint.setColor(backgroundColor);
        // Must follow the wedge; it leaves an outer band strokeWidth wide.
        canvas.drawCircle(centerX, centerY, radius-strokeWidth, mCenterPaint);
        /**
         *text
         */
        Paint mTextPaint = new Paint();
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(Color.WHITE);
        Rect bounds = new Rect();
        String string = "等待中";
        mTextPaint.getTextBounds(string, 0, string.length(), bounds);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // For height 120, top -21 and bottom 5 the baseline is (120 - 5 - 21) / 2 + 21 = 68.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // 水平居中
        canvas.drawText(string, getMeasuredWidth() / 2 - bounds.width() / 2, baseline, mTextPaint);

    }
    /**
     * 设置当前进度
     *
     * @param percent
     */
    public void setPercent(int percent) {
        // Values above 100 are discarded silently; negatives, including -1, go on to
        // setCurPercent.
        if (percent > 100) {
            //nothing
        } else {
            //设置当前的进度
        	setCurPercent(percent);
        }
    }
    /**
     * The field is assigned before the task runs, and the task reads the field rather than the
     * parameter.
     */
    private void setCurPercent(final int percent) {
    	this.percent = percent;
    	ThreadUtils.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				if(CollectCirclePercentView.this.percent == -1){
					progress = 0 ;
			    	textSize = 30;
				}else{
					progress = CollectCirclePercentView.this.percent;
			    	textSize = 0;
				}
				// postInvalidate queues the redraw on the UI thread, so the executor task may call
				// it.
				postInvalidate();
			}
		});

    }

	
	public float getmRadius() {
		return radius;
	}

	/**
	 * No redraw or layout follows, and onMeasure reassigns radius only for exact sizes.
	 */
	public void setmRadius(float mRadius) {
		this.radius = mRadius;
	}

	public int getmHeight() {
		return height;
	}

	/**
	 * Replaced on the next measure in both branches.
	 */
	public void setmHeight(int mHeight) {
		this.height = mHeight;
	}

	public int getmWidth() {
		return width;
	}

	/**
	 * Replaced on the next measure in both branches.
	 */
	public void setmWidth(int mWidth) {
		this.width = mWidth;
	}
	
}
