/*
 * Stand-in for XPopup's com.lxj.xpopup.interfaces.OnCancelListener (popup library no registry
 * serves): called when the cancel button of XPopup.Builder.asConfirm is pressed.
 */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
