/*
 * Stand-in for XPopup's com.lxj.xpopup.core.BottomPopupView (popup library no registry serves):
 * a BasePopupView whose Dialog window sits at the bottom of the screen at full width.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
        gravity = Gravity.BOTTOM;
    }
}
