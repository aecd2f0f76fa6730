/*
 * Draws a custom bottom tab bar: a filled background shape whose top edge dips into a recessed
 * middle, with four icon tabs and a center icon inflated from a layout. init finds the child
 * views, fixes the corner points and selects tab 0. onDraw recomputes the notch points from the
 * stored width on every pass and fills the path with a shadow. Clicks go through onClick, which
 * calls the listener first, then moves the selection with setCurrentPage and setUnSelect, and
 * finally syncs an optional ViewPager to currentPosition. The setters change colors, titles or
 * icons and invalidate so the next draw uses them.
 */
package com.garrodex.searchtopic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar2 extends LinearLayout implements View.OnClickListener{

    private ViewPager viewPager;
    private LinearLayout ll_1,ll_2,ll_3,ll_4;
    private ImageButton img1,img2,img3,img4,imgCenter;
    private TextView tv_first, tv_second, tv_third, tv_fourth;
    /**
     * Icon resources indexed by tab position 0–3. setCurrentPage reads selectIcon[position] and
     * setUnSelect reads normalIcon[0..3], so replacement arrays need at least four entries.
     */
    private int[] selectIcon = {R.drawable.nav_like_on, R.drawable.nav_web_on, R.drawable.nav_download_on, R.drawable.nav_me_on};
    private int[] normalIcon = {R.drawable.nav_like_off, R.drawable.nav_web_off, R.drawable.nav_download_off, R.drawable.nav_me_off};
    private String[] titles = {"首页", "资料站", "收藏", "我的"};
    /**
     * Title views in tab order, filled once in init. setTextColor and setIcon walk this list, so
     * index i matches titles[i].
     */
    private final List<TextView> listTv = new ArrayList<>();
    private int textColor = Color.parseColor("#1CA361");
    /**
     * Index of the selected tab: 0–3, or -1 after setCurrentPage(-1). onClick passes it to the
     * ViewPager after every click.
     */
    private int currentPosition = 0;
    private onBottomNavClickListener listener;

    private Path path;
    private Paint paint;
    /**
     * Display width in pixels, read once in init and never updated afterwards, so the drawn shape
     * spans the screen width rather than the view's measured width.
     */
    private float width;//屏幕宽度
    private int bgColor = Color.WHITE;
    private int shadowColor = Color.parseColor("#d4d5d9");

    private PointF notchLeftStart,notchMidStart,notchRightStart;//底部导航栏“小尖角”的起始位置
    private PointF notchLeftControl,notchMidControl,notchRightControl;//底部导航栏各个塞尔贝斯曲线锚点的控制点的位置
    private PointF notchLeftEnd,notchMidEnd,notchRightEnd;//底部导航栏“小尖角”的终点位置
    /**
     * The corner points are fixed once in init; only the notch points are recomputed in onDraw.
     */
    private PointF cornerLeftStart,cornerRightStart,cornerLeftControl,cornerRightControl,cornerLeftEnd,cornerRightEnd;//底部导航栏左右两边圆角的起点、控制点和终点位置

    public BottomNavigationBar2(Context context) {
        super(context);
        init(context);
    }

    public BottomNavigationBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Only stored here; onDraw copies it into the paint's shadow layer, and invalidate schedules
     * that draw.
     */
    public void setShadowColor(int shadowColor){
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setNavBackgroundColor(int navBackgroundColor){
        this.bgColor = navBackgroundColor;
        invalidate();
    }

    public void setTextColor(int textColor){
        this.textColor = textColor;
        for(TextView tv :listTv){
            tv.setTextColor(this.textColor);
        }
        invalidate();
    }

    /**
     * Only the title views change immediately; the new icon arrays take effect on the next
     * setCurrentPage or setUnSelect call. Titles beyond the four views are ignored, and a shorter
     * array leaves the remaining titles unchanged.
     */
    public void setIcon(int[] selectIcon , int[] normalIcon , String[] titles){
        this.selectIcon = selectIcon;
        this.normalIcon = normalIcon;
        this.titles = titles;
        int i = 0;
        for(TextView tv :listTv){
            if(i < titles.length) {
                tv.setText(titles[i]);
            }
            i++;
        }
        invalidate();
    }

    public void setTitles(String[] titles) {
        // Any array that is not exactly four long is dropped without changing anything.
        if(titles.length != 4){
            return;
        }
        this.titles = titles;
        tv_first.setText(titles[0]);
        tv_second.setText(titles[1]);
        tv_third.setText(titles[2]);
        tv_fourth.setText(titles[3]);
        invalidate();
    }

    public void setCenterIcon(int resID){
        if(imgCenter != null){
            imgCenter.setImageResource(resID);
        }
    }

    /**
     * GONE removes the item from layout rather than leaving an empty slot. Positions outside 0–3
     * change nothing.
     */
    public void setNavItemVisibility(int position , boolean isShow){
        switch (position){
            case 0:
                ll_1.setVisibility(isShow?View.VISIBLE:View.GONE);
                break;
            case 1:
                ll_2.setVisibility(isShow?View.VISIBLE:View.GONE);
                break;
            case 2:
                ll_3.setVisibility(isShow?View.VISIBLE:View.GONE);
                break;
            case 3:
                ll_4.setVisibility(isShow?View.VISIBLE:View.GONE);
                break;
            default:
                break;
        }
        invalidate();
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);

        // Inflating with this as root attaches the layout's children directly to this bar, so
        // findViewById on this and on layout search the same tree.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_nav_bar2, this);

        img1 = layout.findViewById(R.id.first);
        img2 = layout.findViewById(R.id.second);
        imgCenter = layout.findViewById(R.id.centerIcon);
        img3 = layout.findViewById(R.id.third);
        img4 = layout.findViewById(R.id.fourth);

        ll_1 = findViewById(R.id.ll_first);
        ll_2 = findViewById(R.id.ll_second);
        ll_3 = findViewById(R.id.ll_third);
        ll_4 = findViewById(R.id.ll_fourth);

        //开启onDraw绘制
        setWillNotDraw(false);
        width = getResources().getDisplayMetrics().widthPixels ;
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        imgCenter.setOnClickListener(this);

        tv_first = findViewById(R.id.tv_first);
        tv_second = findViewById(R.id.tv_second);
        tv_third = findViewById(R.id.tv_third);
        tv_fourth = findViewById(R.id.tv_fourth);
        tv_first.setTextColor(textColor);
        tv_second.setTextColor(textColor);
        tv_third.setTextColor(textColor);
        tv_fourth.setTextColor(textColor);

        listTv.add(tv_first);
        listTv.add(tv_second);
        listTv.add(tv_third);
        listTv.add(tv_fourth);

        notchLeftStart = new PointF(0, 0);//“小尖角”的起始位置
        notchLeftControl = new PointF(0, 0);//“小尖角”的控制点的位置
        notchLeftEnd = new PointF(0, 0);//“小尖角”的终点位置

        notchMidStart = new PointF(0, 0);//“小尖角”的起始位置
        notchMidControl = new PointF(0, 0);//“小尖角”的控制点的位置
        notchMidEnd = new PointF(0, 0);//“小尖角”的终点位置

        notchRightStart = new PointF(0, 0);//“小尖角”的起始位置
        notchRightControl = new PointF(0, 0);//“小尖角”的控制点的位置
        notchRightEnd = new PointF(0, 0);//“小尖角”的终点位置

        // The left corner runs up the left edge from 55dp, then curves through (0,30dp) to
        // (35dp,30dp), where the flat top edge begins.
        cornerLeftStart = new PointF(0, dip2px(55));//左圆角的起始点位置
        cornerLeftControl = new PointF(0, dip2px(30));//左圆角的控制点
        cornerLeftEnd = new PointF(dip2px(35), dip2px(30));//左圆角的终点

        // Mirrors the left corner: it starts 35dp in from the right edge and ends at (width,55dp).
        // It depends on width already being set above.
        cornerRightStart = new PointF(width - cornerLeftEnd.x, dip2px(30));//右圆角的起始点位置
        cornerRightControl = new PointF(width, dip2px(30));//右圆角的控制点
        cornerRightEnd = new PointF(width, cornerLeftStart.y);//右圆角的终点

        //设置默认选中标签
        setCurrentPage(0);
    }

    /**
     * Example with width 1080px and density 2: notchWidth is 450, and the left notch runs from
     * (300,60) down to (450,110) with its control at (390,60). The middle curve ends at (630,110)
     * with its control at (540,172), and the right notch climbs to (780,60) with its control at
     * (690,60). The ±60 control offsets are raw pixels, not dp, so the notch shape changes with
     * density.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        /**重置各点坐标*/

        //底部导航栏的“小尖角”尺寸
        int notchWidth = (int) (this.width/2.4);
        //底部导航栏的“小尖角”起始X轴坐标值
        notchLeftStart.x =  (int) (width/3.6);
        //底部导航栏的“小尖角”起始Y轴坐标值
        notchLeftStart.y = dip2px(30);

        //底部导航栏的“小尖角”控制点X轴坐标值
        notchLeftControl.x = notchWidth -60;
        //底部导航栏的“小尖角”控制点Y轴坐标值
        notchLeftControl.y = dip2px(30);

        //底部导航栏的“小尖角”终点X轴坐标值
        notchLeftEnd.x = (int)(width/2.4);
        //底部导航栏的“小尖角”终点Y轴坐标值
        notchLeftEnd.y = dip2px(55);

        /*---------------------------------------------------*/
        // 终点的x坐标就是起始点的x坐标
        notchMidStart.x = notchLeftEnd.x;//原来的左尖角终点为中间的左尖角开始点
        //底部导航栏的“小尖角”起始Y轴坐标值
        notchMidStart.y = notchLeftEnd.y;

        // This control point at 86dp lies below both 55dp endpoints, so the middle curve sags
        // further. Its lowest point is at the halfway parameter: 0.25·55 + 0.5·86 + 0.25·55 =
        // 70.5dp.
        notchMidControl.x = width/2;
        notchMidControl.y = dip2px(86);//中间带弧的控制点Y坐标

        // Symmetric about width/2: with width 1080 and a left end at 450, the middle ends at 630.
        notchMidEnd.x = width - notchLeftEnd.x;
        notchMidEnd.y = dip2px(55);
        /*---------------------------------------------------*/
        //底部导航栏的“小尖角”起始X轴坐标值
        notchRightStart.x =  notchMidEnd.x;//原来的中间的左尖角终点也是右边的右尖角开始点
        //底部导航栏的“小尖角”起始Y轴坐标值
        notchRightStart.y = notchMidEnd.y;

        //底部导航栏的“小尖角”控制点X轴坐标值
        notchRightControl.x = width - notchWidth +60;
        //底部导航栏的“小尖角”控制点Y轴坐标值
        notchRightControl.y = notchLeftControl.y;

        //底部导航栏的“小尖角”终点X轴坐标值
        notchRightEnd.x = width - notchLeftStart.x;
        //底部导航栏的“小尖角”终点Y轴坐标值
        notchRightEnd.y = dip2px(30);

        // 绘制底部导航栏阴影,阴影模糊半径为30，X轴偏移量为0，Y轴偏移量为20
        paint.setColor(bgColor);
        // The shadow layer is set on the same paint as the fill, so the shadow follows the path
        // outline.
        paint.setShadowLayer(30, 0, 20, shadowColor);

        //绘制底部导航栏背景
        //从(0,60dp)点开始绘制
        path.reset();
        // Starting at 60dp and moving to cornerLeftStart at 55dp leaves a short vertical segment
        // on the left edge.
        path.moveTo(0,dip2px(60));
        path.lineTo(cornerLeftStart.x, cornerLeftStart.y);
        //绘制左边圆角
        path.quadTo(cornerLeftControl.x, cornerLeftControl.y, cornerLeftEnd.x, cornerLeftEnd.y);
        //绘制第左边“小尖角”
        path.lineTo(notchLeftStart.x, notchLeftStart.y);
        // Each quadTo continues from the previous end point. The right curve therefore starts at
        // notchMidEnd, which notchRightStart only copies and is never passed to the path.
        path.quadTo(notchLeftControl.x, notchLeftControl.y, notchLeftEnd.x, notchLeftEnd.y);

//中间带波浪弧度
        path.quadTo(notchMidControl.x, notchMidControl.y, notchMidEnd.x, notchMidEnd.y);

        //绘制右边”小尖角“
        path.quadTo(notchRightControl.x, notchRightControl.y, notchRightEnd.x, notchRightEnd.y);
        //绘制右圆角
        path.lineTo(cornerRightStart.x, cornerRightStart.y);
        // The line before this runs from notchRightEnd to cornerRightStart along y 30dp, mirroring
        // the flat segment on the left.
        path.quadTo(cornerRightControl.x, cornerRightControl.y, cornerRightEnd.x, cornerRightEnd.y);

        // Closing the shape at 100dp fixes the filled height, whatever height the view itself has.
        path.lineTo(width, dip2px(100));//到达右下角
        //绘制底部
        path.lineTo(0, dip2px(100));//到达左下角
        path.close();

        canvas.drawPath(path, paint);
        // Children are dispatched after onDraw returns, so the tabs appear over the background
        // shape.
        super.onDraw(canvas);
    }


    //dp转px函数
    private int dip2px(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 30dp at density 2.75 is
        // 82.5, plus 0.5 gives 83.
        return (int) (0.5F + getResources().getDisplayMetrics().density * dp);
    }

    //px转dp函数
    private int pxToDp(float px) {
        return (int) (0.5F + px / getResources().getDisplayMetrics().density);
    }

    /**
     * The listener runs before setCurrentPage, so during onIconClick currentPosition still holds
     * the previous tab. The center icon only notifies the listener and leaves the selection
     * unchanged, but the ViewPager is still set to the current page.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.first) {
            // setCurrentPage also unselects the old position, so the same icon and title are reset
            // twice.
            setUnSelect(currentPosition);
            if (listener != null) {
                listener.onIconClick(view.getId(), 0);
            }
            setCurrentPage(0);
        } else if (view.getId() == R.id.second) {
            setUnSelect(currentPosition);
            if (listener != null) {
                listener.onIconClick(view.getId(), 1);
            }
            setCurrentPage(1);
        } else if (view.getId() == R.id.third) {
            setUnSelect(currentPosition);
            if (listener != null) {
                listener.onIconClick(view.getId(), 2);
            }
            setCurrentPage(2);
        } else if (view.getId() == R.id.fourth) {
            setUnSelect(currentPosition);
            if (listener != null) {
                listener.onIconClick(view.getId(), 3);
            }
            setCurrentPage(3);
        } else if (view.getId() == R.id.centerIcon){
            if(listener != null){
                listener.onCenterIconClick();
            }
        }
        // After setCurrentPage(-1) no tab is selected, and the pager stays where it is.
        if (viewPager != null && currentPosition >= 0) {
            viewPager.setCurrentItem(currentPosition, true);
        }

    }

    /**
     * Clears the previous tab, then shows the selected icon and title for positions 0–3. For -1 it
     * leaves every tab unselected and stores -1; any other value is stored but changes no view.
     * This method never moves the ViewPager; only onClick does.
     */
    public void setCurrentPage(int position) {
        setUnSelect(this.currentPosition);
        this.currentPosition = position;

        if (this.currentPosition == 0) {
            img1.setImageResource(selectIcon[position]);
            tv_first.setVisibility(VISIBLE);
        } else if (position == 1) {
            img2.setImageResource(selectIcon[position]);
            tv_second.setVisibility(VISIBLE);
        } else if (position == 2) {
            img3.setImageResource(selectIcon[position]);
            tv_third.setVisibility(VISIBLE);
        } else if (position == 3) {
            img4.setImageResource(selectIcon[position]);
            tv_fourth.setVisibility(VISIBLE);
        } else if (position == -1){
            setUnSelect(0);
            setUnSelect(1);
            setUnSelect(2);
            setUnSelect(3);
        }
    }

    /**
     * Positions outside 0–3, including -1, are ignored.
     */
    private void setUnSelect(int position) {
        switch (position) {
            case 0:
                img1.setImageResource(normalIcon[0]);
                tv_first.setVisibility(GONE);
                break;
            case 1:
                img2.setImageResource(normalIcon[1]);
                tv_second.setVisibility(GONE);
                break;
            case 2:
                img3.setImageResource(normalIcon[2]);
                tv_third.setVisibility(GONE);
                break;
            case 3:
                img4.setImageResource(normalIcon[3]);
                tv_fourth.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setOnListener(onBottomNavClickListener listener){
        this.listener = listener;
    }

    /**
     * onIconClick receives the clicked view's id and its tab index 0–3. The center icon has its
     * own callback, with no index.
     */
    public interface onBottomNavClickListener{
        void onIconClick(int viewId , int position);
        void onCenterIconClick();
    }

    private void drawRoundedCorners(){

    }
}
