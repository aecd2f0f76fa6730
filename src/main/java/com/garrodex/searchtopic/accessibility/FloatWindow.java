/*
 * Shows one view with its LayoutParams, both supplied by FloatWindowBuilder, as a window in the
 * system WindowManager. The constructor installs a TouchListener that tells taps from drags by the
 * system touch slop. When move is enabled, a drag shifts mParams.x and y and updates the window; a
 * tap calls the click listener. add attaches once and shows the view, hide only sets it GONE while
 * it stays attached, and close detaches it. mAdded tracks attachment, and mHide holds what isHide
 * reports.
 */
package com.garrodex.searchtopic.accessibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * 通过 WindowManager 加在其他应用之上的悬浮窗，可拖动，点击（没有移动）时执行点击回调
 */
public class FloatWindow {

    private final WindowManager mWindowManager;
    private final View mView;
    /**
     * Shared with the window manager: the touch listener edits x and y in place and passes this
     * same object to updateViewLayout.
     */
    private final WindowManager.LayoutParams mParams;
    private final boolean mMove;
    private final View.OnClickListener mClickListener;
    /**
     * Whether mView is attached now; close resets it so that add can attach again.
     */
    private boolean mAdded;
    private boolean mHide;

    private FloatWindow(FloatWindowBuilder builder) {
        // The builder's fields are copied once here, so setting them after build has no effect on
        // this window.
        mWindowManager = (WindowManager) builder.mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mView = builder.mView;
        mParams = builder.mParams;
        mMove = builder.mMove;
        mClickListener = builder.mClickListener;
        // with() must be called before build(), because the listener is set on the view here.
        mView.setOnTouchListener(new TouchListener(ViewConfiguration.get(builder.mContext).getScaledTouchSlop()));
    }

    public static int getFloatWindowType() {
        // From Android 8.0 apps must use TYPE_APPLICATION_OVERLAY for such windows; earlier
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    public void add() {
        // Also undoes hide: mHide is cleared and the view shown whether or not it was already
        // attached.
        mHide = false;
        mView.setVisibility(View.VISIBLE);
        if (!mAdded) {
            // param() must have been set before the first add.
            mWindowManager.addView(mView, mParams);
            mAdded = true;
        }
    }

    /**
     * Leaves mHide unchanged; the next add resets it.
     */
    public void close() {
        if (mAdded) {
            mWindowManager.removeView(mView);
            mAdded = false;
        }
    }

    public void hide() {
        // The window stays attached, so add can bring it back without another addView.
        mHide = true;
        mView.setVisibility(View.GONE);
    }

    public boolean isHide() {
        return mHide;
    }

    private class TouchListener implements View.OnTouchListener {
        private final int mTouchSlop;
        private float mDownX, mDownY;
        private int mStartX, mStartY;
        private boolean mMoved;

        TouchListener(int touchSlop) {
            mTouchSlop = touchSlop;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    // The window position at touch down, so every move is an offset from it rather
                    // than from the previous move.
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    mMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates, which do not shift as the window itself moves.
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    // Once past the slop on either axis, the gesture stays a drag until the next
                    // down. Example: with slop 24, a move of (10, 30) counts as a drag.
                    if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                        mMoved = true;
                    }
                    // With mMove false, crossing the slop still cancels the click even though the
                    // window stays put.
                    if (mMove && mMoved && mAdded) {
                        // Example: window at (100, 300) and finger moved by (50, -20) gives
                        // position (150, 280).
                        mParams.x = mStartX + (int) dx;
                        mParams.y = mStartY + (int) dy;
                        mWindowManager.updateViewLayout(mView, mParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap is a lift with no move past the slop; the listener receives the
                    // touched view.
                    if (!mMoved && mClickListener != null) {
                        mClickListener.onClick(v);
                    }
                    break;
            }
            // Consumes every event, so the view's own click handling never runs and clicks arrive
            // only through mClickListener.
            return true;
        }
    }

    /**
     * Every setter returns the builder for chaining; move and withClick are optional and default
     * to false and null.
     */
    public static class FloatWindowBuilder {
        private final Context mContext;
        private View mView;
        private WindowManager.LayoutParams mParams;
        private boolean mMove;
        private View.OnClickListener mClickListener;

        public FloatWindowBuilder(Context context) {
            mContext = context;
        }

        public FloatWindowBuilder with(View view) {
            mView = view;
            return this;
        }

        public FloatWindowBuilder param(WindowManager.LayoutParams params) {
            mParams = params;
            return this;
        }

        public FloatWindowBuilder move(boolean move) {
            mMove = move;
            return this;
        }

        public FloatWindowBuilder withClick(View.OnClickListener clickListener) {
            mClickListener = clickListener;
            return this;
        }

        public FloatWindow build() {
            return new FloatWindow(this);
        }
    }
}
