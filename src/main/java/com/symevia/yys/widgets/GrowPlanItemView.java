/*
 * Draws one numbered plan entry as a custom View: a stroked bracket of two horizontal lines joined
 * by a half circle on the left or right, a filled circle holding the number on that side, and a
 * colored rounded bar with a small pointer carrying the content text across the middle. The mode
 * field picks the side, and also picks solid lines in the done color or dashed lines in the undo
 * color. In the completed modes, num also picks the bar color. onMeasure fixes the size and the
 * derived centre and arc values that onDraw reads. The setters only store values, so callers must
 * call refresh to redraw.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.symevia.yys.R;
import com.symevia.yys.bean.GrowPlanItemOV;

public class GrowPlanItemView extends View {
    //自定义的虚线宽度
    private int SolidW = 15;
    private int hollowW = 15;
    //虚线的位移
    private int offset = 0;
    /**
     * Built once in each constructor from SolidW, hollowW and offset, giving 15 px on and 15 px
     * off from phase 0; only the two dotted modes attach it to the stroke paint, so changing those
     * fields later has no effect.
     */
    private PathEffect effects;
    /**
     * Mode values read by onDraw; any other value skips the lines, circle, pointer and number,
     * leaving only the bar and the content text in the default Paint color.
     */
    public final static int MODE_LEFT_FULL_LINE = 0;//已完成
    public final static int MODE_RIGHT_FULL_LINE = 1;//已完成
    public final static int MODE_LEFT_DOTTED_LINE = 2;//未完成
    public final static int MODE_RIGHT_DOTTED_LINE = 3;//未完成
    /**
     * Resolved color values; in the completed modes onDraw overwrites colorTextBgDone on every
     * draw from colors and num, so the value set in the constructors is only a starting one.
     */
    private int colorLineDone,colorLineUndo,colorNum,colorTextDone,colorTextUndo,colorTextBgDone,colorTextBgUndo;
    private int width;
    private int height;
    private int middelW,middelH;
    private int mode;
    private int lineWidth;
    private int num;
    private int numSize;
    /**
     * Passed to drawCircle as the radius, and also scales the bar, which is 4*numDiameter tall and
     * inset 4*numDiameter from each side.
     */
    private int numDiameter;
    /**
     * lineLeftPadding adds numDiameter to the left padding dimension, so a circle centred there
     * starts exactly at that padding; e.g. padding 10 and numDiameter 20 give centre x 30 and a
     * circle spanning 10 to 50.
     */
    private int lineLeftPadding,lineTopPadding;
    /**
     * Set in onMeasure to the height minus both top paddings, so the half circle's ends meet the
     * upper and lower lines.
     */
    private int arcDiameter;
    private String content;
    private int contentSize;
    private GrowPlanItemOV bean;
    /**
     * Color resource IDs, not color values; onDraw resolves one of them per draw.
     */
    private int[] colors;
    /**
     * Sizes the pointer beside the bar; it reuses the top padding dimension.
     */
    private int arrowSide;
    /**
     * All three constructors repeat the same setup, so any change to a default must be made in
     * each of them; mode starts as MODE_RIGHT_FULL_LINE.
     */
    public GrowPlanItemView(Context context) {
        super(context);
        //实例化路径
        effects = new DashPathEffect(new float[]{SolidW,hollowW,SolidW,hollowW},offset);
        lineWidth = getResources().getDimensionPixelOffset(R.dimen.tablayout_line_height);
        mode = MODE_RIGHT_FULL_LINE;
        colorLineDone = getResources().getColor(R.color.colorPrimary);
        colorLineUndo = getResources().getColor(R.color.index_all_unsel);
        colorNum = getResources().getColor(R.color.text_important_white);
        colorTextDone = getResources().getColor(R.color.text_important_white);
        colorTextUndo = getResources().getColor(R.color.text_important_white);
        colorTextBgDone = getResources().getColor(R.color.colorPrimary);
        colorTextBgUndo = getResources().getColor(R.color.index_all_unsel);
        numSize = getResources().getDimensionPixelOffset(R.dimen.textSize_24px);
        contentSize = getResources().getDimensionPixelOffset(R.dimen.textSize_28px);
        numDiameter = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_num_diameter);
        lineLeftPadding = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_padding_left)+numDiameter;
        lineTopPadding = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_padding_top);
        arrowSide = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_padding_top);
        colors = new int[]{R.color.homeColor1,R.color.homeColor2,R.color.homeColor3,R.color.homeColor4,R.color.homeColor5};

    }
    public GrowPlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //实例化路径
        effects = new DashPathEffect(new float[]{SolidW,hollowW,SolidW,hollowW},offset);
        lineWidth = getResources().getDimensionPixelOffset(R.dimen.tablayout_line_height);
        mode = MODE_RIGHT_FULL_LINE;
        colorLineDone = getResources().getColor(R.color.colorPrimary);
        colorLineUndo = getResources().getColor(R.color.index_all_unsel);
        colorNum = getResources().getColor(R.color.text_important_white);
        colorTextDone = getResources().getColor(R.color.text_important_white);
        colorTextUndo = getResources().getColor(R.color.text_important_white);
        colorTextBgDone = getResources().getColor(R.color.colorPrimary);
        colorTextBgUndo = getResources().getColor(R.color.index_all_unsel);
        numSize = getResources().getDimensionPixelOffset(R.dimen.textSize_24px);
        contentSize = getResources().getDimensionPixelOffset(R.dimen.textSize_28px);
        numDiameter = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_num_diameter);
        lineLeftPadding = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_padding_left)+numDiameter;
        lineTopPadding = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_padding_top);
        arrowSide = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_padding_top);
        colors = new int[]{R.color.homeColor1,R.color.homeColor2,R.color.homeColor3,R.color.homeColor4,R.color.homeColor5};
    }

    public GrowPlanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //实例化路径
        effects = new DashPathEffect(new float[]{SolidW,hollowW,SolidW,hollowW},offset);
        lineWidth = getResources().getDimensionPixelOffset(R.dimen.tablayout_line_height);
        mode = MODE_RIGHT_FULL_LINE;
        colorLineDone = getResources().getColor(R.color.colorPrimary);
        colorLineUndo = getResources().getColor(R.color.index_all_unsel);
        colorNum = getResources().getColor(R.color.text_important_white);
        colorTextDone = getResources().getColor(R.color.text_important_white);
        colorTextUndo = getResources().getColor(R.color.text_important_white);
        colorTextBgDone = getResources().getColor(R.color.colorPrimary);
        colorTextBgUndo = getResources().getColor(R.color.index_all_unsel);
        numSize = getResources().getDimensionPixelOffset(R.dimen.textSize_24px);
        contentSize = getResources().getDimensionPixelOffset(R.dimen.textSize_28px);
        numDiameter = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_num_diameter);
        lineLeftPadding = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_padding_left)+numDiameter;
        lineTopPadding = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_padding_top);
        arrowSide = getResources().getDimensionPixelOffset(R.dimen.grow_plan_item_view_padding_top);
        colors = new int[]{R.color.homeColor1,R.color.homeColor2,R.color.homeColor3,R.color.homeColor4,R.color.homeColor5};
    }

    /**
     * onDraw never reads the bean; drawing comes from mode, num and content.
     */
    public GrowPlanItemOV getBean() {
        return bean;
    }

    public void setBean(GrowPlanItemOV bean) {
        this.bean = bean;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure helpers return the offered spec size in every spec mode, so the view takes
        // the whole size the parent allows.
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);//在这里修改高度值
        middelW = width/2;
        middelH = height/2;
        // The arc's box runs from lineTopPadding to height-lineTopPadding, so its vertical centre
        // equals middelH up to integer rounding; e.g. height 120 and padding 10 give arcDiameter
        // 100 and centre 60.
        arcDiameter = height-2*lineTopPadding;
        setMeasuredDimension(width, height);
    }
    /**
     * Like setNum and setContent, this only stores the value; call refresh afterwards to redraw.
     */
    public void setMode(int mode){
        this.mode = mode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private int measureWidth(int measureSpec)
    {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        //warp_content
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else{
            result = specSize;
        }

        return result;
    }

    private int measureHeight(int measureSpec){
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        //warp_content
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        else{
            result = specSize;
        }

        return result;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint on each draw means the dash effect set for a dotted mode never carries into
        // a later solid draw.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        if (mode == MODE_LEFT_FULL_LINE){
            //左边实线
            paint.setColor(colorLineDone);
            Path path = new Path();
            //画上横线
            path.moveTo(arcDiameter/2+lineLeftPadding, lineTopPadding);
            path.lineTo(width/2, lineTopPadding);
            canvas.drawPath(path, paint);
            //画下横线
            path.moveTo(arcDiameter/2+lineLeftPadding, height-lineTopPadding);
            path.lineTo(width/2, height-lineTopPadding);
            canvas.drawPath(path, paint);
            //画圆弧
            RectF rectF = new RectF(lineLeftPadding, lineTopPadding, lineLeftPadding+arcDiameter, lineTopPadding+arcDiameter);
            // Start 90 with sweep 180 runs clockwise from the bottom through the leftmost point to
            // the top, closing the bracket; that leftmost point is (lineLeftPadding, middelH), the
            // centre of the number circle.
            canvas.drawArc(rectF,90,180,false,paint);
        }else if (mode == MODE_RIGHT_FULL_LINE){
            //右边实线
            paint.setColor(colorLineDone);
            Path path = new Path();
            //画上横线
            path.moveTo(width-arcDiameter/2-lineLeftPadding, lineTopPadding);
            path.lineTo(width/2, lineTopPadding);
            canvas.drawPath(path, paint);
            //画下横线
            path.moveTo(width-arcDiameter/2-lineLeftPadding, height-lineTopPadding);
            path.lineTo(width/2, height-lineTopPadding);
            canvas.drawPath(path, paint);
            //画圆弧
            RectF rectF = new RectF(width-arcDiameter-lineLeftPadding, lineTopPadding, width-lineLeftPadding, lineTopPadding+arcDiameter);
            // A sweep of -180 runs counterclockwise from the bottom through the rightmost point,
            // mirroring the left arc; its outermost x is width-lineLeftPadding, where the right
            // circle is centred.
            canvas.drawArc(rectF,90,-180,false,paint);
        }else if (mode == MODE_LEFT_DOTTED_LINE){
            //左边虚线
            paint.setColor(colorLineUndo);
            paint.setPathEffect(effects);
            Path path = new Path();
            //画上横线
            path.moveTo(arcDiameter/2+lineLeftPadding, lineTopPadding);
            path.lineTo(width/2, lineTopPadding);
            canvas.drawPath(path, paint);
            //画下横线
            path.moveTo(arcDiameter/2+lineLeftPadding, height-lineTopPadding);
            path.lineTo(width/2, height-lineTopPadding);
            canvas.drawPath(path, paint);
            //画圆弧
            RectF rectF = new RectF(lineLeftPadding, lineTopPadding, lineLeftPadding+arcDiameter, lineTopPadding+arcDiameter);
            canvas.drawArc(rectF,90,180,false,paint);
        }else if (mode == MODE_RIGHT_DOTTED_LINE){
            //右边虚线
            paint.setColor(colorLineUndo);
            paint.setPathEffect(effects);
            Path path = new Path();
            //画上横线
            path.moveTo(width-arcDiameter/2-lineLeftPadding, lineTopPadding);
            path.lineTo(width/2, lineTopPadding);
            canvas.drawPath(path, paint);
            //画下横线
            path.moveTo(width-arcDiameter/2-lineLeftPadding, height-lineTopPadding);
            path.lineTo(width/2, height-lineTopPadding);
            canvas.drawPath(path, paint);
            //画圆弧
            RectF rectF = new RectF(width-arcDiameter-lineLeftPadding, lineTopPadding, width-lineLeftPadding, lineTopPadding+arcDiameter);
            canvas.drawArc(rectF,90,-180,false,paint);
        }

        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        if (mode == MODE_LEFT_FULL_LINE){
            //左边
            circlePaint.setColor(colorLineDone);
            // Centred on the arc's outermost point, with numDiameter as the radius.
            canvas.drawCircle(lineLeftPadding, middelH, numDiameter, circlePaint);
        }else if (mode == MODE_RIGHT_FULL_LINE){
            //右边
            circlePaint.setColor(colorLineDone);
            canvas.drawCircle(width-lineLeftPadding, middelH, numDiameter, circlePaint);
        }else if (mode == MODE_LEFT_DOTTED_LINE){
            //左边
            circlePaint.setColor(colorLineUndo);
            canvas.drawCircle(lineLeftPadding, middelH, numDiameter, circlePaint);
        }else if (mode == MODE_RIGHT_DOTTED_LINE){
            //右边
            circlePaint.setColor(colorLineUndo);
            canvas.drawCircle(width-lineLeftPadding, middelH, numDiameter, circlePaint);
        }
        //画有颜色框
        Paint textBgPaint = new Paint();
        textBgPaint.setAntiAlias(true);
        textBgPaint.setStyle(Paint.Style.FILL);
        int rr = middelH+2*numDiameter;
        // rl reduces to 4*numDiameter, e.g. middelH 60 and numDiameter 10 give rr 80 and rl 80-40
        // = 40; it becomes the bar's corner radius, and rr has no other use.
        int rl = rr-(middelH-2*numDiameter);
        // rpl and rpt both equal 4*numDiameter, the bar's horizontal inset.
        int rpl = 4*numDiameter;
        int rpt = 4*numDiameter;
        if (mode == MODE_LEFT_FULL_LINE || mode == MODE_RIGHT_FULL_LINE){
            // Maps num to a palette entry in cycles of five: remainders 1 to 4 pick colors[0] to
            // colors[3], while multiples of 5 or any negative remainder fall to colors[4]; e.g.
            // num 7 gives colors[1], num 10 gives colors[4].
            if (num%5 == 1){
                colorTextBgDone = getResources().getColor(colors[0]);
            }else if (num%5 == 2){
                colorTextBgDone = getResources().getColor(colors[1]);
            }else if (num%5 == 3){
                colorTextBgDone = getResources().getColor(colors[2]);
            }else if (num%5 == 4){
                colorTextBgDone = getResources().getColor(colors[3]);
            }else {
                colorTextBgDone = getResources().getColor(colors[4]);
            }

            textBgPaint.setColor(colorTextBgDone);
            if (mode == MODE_LEFT_FULL_LINE){
                Path leftPath = new Path();
                // The pointer is filled in the bar's color and drawn before the bar so the two
                // merge; its tip sits arrowSide*1.414 left of the bar's left edge, and its back
                // corners lie 10 px inside the bar.
                leftPath.moveTo(rpl,middelH);
                leftPath.lineTo(rpl+10,middelH-arrowSide);
                leftPath.lineTo((float) (rpl-arrowSide*1.414),middelH);
                leftPath.lineTo(rpl+10,middelH+arrowSide);
                leftPath.close();
                canvas.drawPath(leftPath,textBgPaint);
            }else {
                //右边
                Path leftPath = new Path();
                leftPath.moveTo(rpt,middelH);
                leftPath.lineTo(width-rpt-10,middelH-arrowSide);
                // For the right-hand modes the tip lies at width-rpt+arrowSide*1.414, beyond the
                // bar's right edge.
                leftPath.lineTo((float) (width-(rpt-arrowSide*1.414)),middelH);
                leftPath.lineTo(width-rpt-10,middelH+arrowSide);
                leftPath.close();
                canvas.drawPath(leftPath,textBgPaint);
            }
        }else if (mode == MODE_LEFT_DOTTED_LINE || mode == MODE_RIGHT_DOTTED_LINE){
            textBgPaint.setColor(colorTextBgUndo);
            if (mode == MODE_LEFT_DOTTED_LINE){
                //左边
                Path leftPath = new Path();
                leftPath.moveTo(rpl,middelH);
                leftPath.lineTo(rpl+10,middelH-arrowSide);
                leftPath.lineTo((float) (rpl-arrowSide*1.414),middelH);
                leftPath.lineTo(rpl+10,middelH+arrowSide);
                leftPath.close();
                canvas.drawPath(leftPath,textBgPaint);
            }else if (mode == MODE_RIGHT_DOTTED_LINE){
                //右边
                Path leftPath = new Path();
                leftPath.moveTo(rpt,middelH);
                leftPath.lineTo(width-rpt-10,middelH-arrowSide);
                leftPath.lineTo((float) (width-(rpt-arrowSide*1.414)),middelH);
                leftPath.lineTo(width-rpt-10,middelH+arrowSide);
                leftPath.close();
                canvas.drawPath(leftPath,textBgPaint);
            }
        }
        // Drawn for every mode with whatever color textBgPaint holds, spanning rpl to width-rpl
        // and 4*numDiameter tall around middelH.
        RectF textBg = new RectF(rpl,middelH-2*numDiameter,width-rpl,middelH+2*numDiameter);
        canvas.drawRoundRect(textBg,rl,rl,textBgPaint);

        Paint numPaint = new Paint();
        numPaint.setTextSize(numSize);
        numPaint.setColor(colorNum);
        //字的颜色
        numPaint.setAntiAlias(true);
        numPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics ft=numPaint.getFontMetrics();
        // Shifts the baseline so the font's top-to-bottom box is centred on middelH; e.g. top -30
        // and bottom 8 give 38/2-8 = 11, so the baseline is middelH+11.
        float dy=((ft.bottom - ft.top)/2-ft.bottom);
        float baselineY=middelH+dy;
        // Centre alignment puts the number on the circle's centre, on the left or right according
        // to mode.
        if (mode == MODE_LEFT_FULL_LINE){
            //左边
            canvas.drawText(""+num,lineLeftPadding,baselineY,numPaint);
        }else if (mode == MODE_RIGHT_FULL_LINE){
            //右边
            canvas.drawText(""+num,width-lineLeftPadding,baselineY,numPaint);
        }else if (mode == MODE_LEFT_DOTTED_LINE){
            canvas.drawText(""+num,lineLeftPadding,baselineY,numPaint);
        }else if (mode == MODE_RIGHT_DOTTED_LINE){
            canvas.drawText(""+num,width-lineLeftPadding,baselineY,numPaint);
        }
        Paint contentPaint = new Paint();
        contentPaint.setTextSize(contentSize);
        contentPaint.setAntiAlias(true);
        contentPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics ftc=contentPaint.getFontMetrics();
        float dyc=((ftc.bottom - ftc.top)/2-ftc.bottom);
        // Same centring as the number, using the larger content font's metrics.
        float baselineYc=middelH+dyc;
        if (mode == MODE_LEFT_FULL_LINE){
            //左边
            contentPaint.setColor(colorTextDone);
        }else if (mode == MODE_RIGHT_FULL_LINE){
            //右边
            contentPaint.setColor(colorTextDone);
        }else if (mode == MODE_LEFT_DOTTED_LINE){
            contentPaint.setColor(colorTextUndo);
        }else if (mode == MODE_RIGHT_DOTTED_LINE){
            contentPaint.setColor(colorTextUndo);
        }
        // content starts null and is passed straight to drawText, so set it before the view is
        // first drawn; the text is centred on middelW.
        canvas.drawText(content,middelW,baselineYc,contentPaint);

    }

    /**
     * Requests a redraw, which is needed after the setters because none of them invalidates.
     */
    public void refresh(){
        invalidate();
    }
}
