/*
 * Takes a snapshot of the active window's text nodes through the running
 * SearchAccessibilityService. Each node's screen bounds and text are kept at the same index in two
 * parallel lists. add fills the lists and attaches a full-screen BoundsView once through
 * WindowManager, using the window type FloatWindow chooses. BoundsView draws the stored
 * rectangles; on the first finger lift it picks the text under the finger, detaches itself and
 * opens SearchTopicListActivity with that text in Config.Keyword. mAdded keeps the view from being
 * attached or removed twice.
 */
package com.garrodex.searchtopic.accessibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.activity.SearchTopicListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏覆盖层：画出当前窗口里带文字的节点的边框，点击节点用它的文字搜题，点击别处关闭
 */
public class BoundsLayoutHierarchy {

    /**
     * Application context, so the overlay and the activity it starts are not tied to an Activity.
     */
    private final Context mContext;
    private final WindowManager mWindowManager;
    private final BoundsView mView;
    /**
     * Parallel with mTexts: mTexts.get(i) is the text of the node whose screen rectangle is
     * mBounds.get(i), and collect adds to both together.
     */
    private final List<Rect> mBounds = new ArrayList<>();
    private final List<String> mTexts = new ArrayList<>();
    /**
     * True while mView is attached; add and remove check it so that addView and removeView each
     * run once per showing.
     */
    private boolean mAdded;

    public BoundsLayoutHierarchy(Context context) {
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = new BoundsView(mContext);
    }

    /**
     * 读取当前窗口的文字节点并显示覆盖层，已显示时只刷新
     */
    public void add() {
        // Null until the service connects, so the user must have enabled it first.
        SearchAccessibilityService service = SearchAccessibilityService.sInstance;
        if (service == null) {
            Toast.makeText(mContext, "无障碍服务未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared before each walk so a refresh shows only the current window's nodes.
        mBounds.clear();
        mTexts.clear();
        // getRootInActiveWindow can return null, which collect treats as an empty tree.
        collect(service.getRootInActiveWindow());
        if (!mAdded) {
            // The window covers the screen. FLAG_NOT_FOCUSABLE leaves key input to the app below
            // while touches still reach this view. The layout flags let it be laid out against the
            // whole screen.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    FloatWindow.getFloatWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            // Needs the overlay permission that SettingsCompat.manageDrawOverlays leads to;
            // without it addView throws.
            mWindowManager.addView(mView, params);
            mAdded = true;
        }
        // Redraws even when already attached, since the lists may have changed.
        mView.invalidate();
    }

    /**
     * Pre-order walk: each node is recorded before its children, the order that onTouchEvent's
     * last-match rule depends on.
     */
    private void collect(AccessibilityNodeInfo node) {
        if (node == null) return;
        // Nodes without text are not recorded but are still walked into.
        if (!TextUtils.isEmpty(node.getText())) {
            Rect rect = new Rect();
            node.getBoundsInScreen(rect);
            mBounds.add(rect);
            mTexts.add(node.getText().toString());
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            // getChild can return null, which the check at the top absorbs.
            collect(node.getChild(i));
        }
    }

    /**
     * Does nothing when not attached, so a repeated call has no effect.
     */
    private void remove() {
        if (mAdded) {
            mWindowManager.removeView(mView);
            mAdded = false;
        }
    }

    private class BoundsView extends View {
        private final Paint mPaint = new Paint();
        /**
         * Reused buffer for getLocationOnScreen, avoiding an allocation on every draw.
         */
        private final int[] mLocation = new int[2];

        BoundsView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setColor(Color.RED);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Dims the screen with translucent black before the outlines are drawn.
            canvas.drawColor(0x33000000);
            //节点边框是屏幕坐标，换算到本 View 的坐标
            getLocationOnScreen(mLocation);
            canvas.save();
            // Example: with the view at screen (0, 60), a node whose screen top is 200 is drawn at
            // y 140.
            canvas.translate(-mLocation[0], -mLocation[1]);
            for (Rect rect : mBounds) {
                canvas.drawRect(rect, mPaint);
            }
            canvas.restore();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down and move are consumed with no action, and only the lift selects; returning true
            // for down is what keeps the rest of the gesture coming.
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            //后遍历到的节点在里层，取最后一个包含点击位置的
            String text = null;
            for (int i = 0; i < mBounds.size(); i++) {
                // Raw coordinates are in screen space, like the stored bounds. Example: a list at
                // (0,0,1080,200) and a row inside it at (20,40,500,90) both contain (100,60); the
                // row was recorded later, so it wins.
                if (mBounds.get(i).contains((int) event.getRawX(), (int) event.getRawY())) {
                    text = mTexts.get(i);
                }
            }
            // Detaches on every lift, whether or not a node was hit.
            remove();
            if (text != null) {
                // SearchTopicListActivity reads its query from Config.Keyword, as it does when
                // started from SearchTopicActivity.
                Config.Keyword = text;
                Intent intent = new Intent(mContext, SearchTopicListActivity.class);
                // Required because mContext is the application context, not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            return true;
        }
    }
}
