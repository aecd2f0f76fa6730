/*
 * Stand-in for XPopup's com.lxj.xpopup.impl.LoadingPopupView (popup library no registry serves):
 * a centred popup with a spinning ProgressBar and the title text, built in code.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {
    private final CharSequence title;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate() {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.addView(new ProgressBar(getContext()));
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setPadding(pad, 0, 0, 0);
        row.addView(titleView);
        addView(row);
    }
}
