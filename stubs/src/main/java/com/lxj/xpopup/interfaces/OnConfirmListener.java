/*
 * Stand-in for XPopup's com.lxj.xpopup.interfaces.OnConfirmListener (popup library no registry
 * serves): called when the confirm button of XPopup.Builder.asConfirm is pressed.
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
