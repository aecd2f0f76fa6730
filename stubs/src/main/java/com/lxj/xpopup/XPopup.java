/*
 * Stand-in for XPopup's com.lxj.xpopup.XPopup (popup library no registry serves): only the Builder
 * options and popup factories the app calls. The options are handed to the popup it returns.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean moveUpToKeyboard = true;
        private boolean autoOpenSoftInput = false;
        private boolean autoFocusEditText = true;
        private boolean isDestroyOnDismiss = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            this.moveUpToKeyboard = moveUpToKeyboard;
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder autoFocusEditText(boolean autoFocusEditText) {
            this.autoFocusEditText = autoFocusEditText;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            this.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return apply(popupView);
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return apply(new LoadingPopupView(context, title));
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content,
                                          CharSequence cancelBtnText, CharSequence confirmBtnText,
                                          OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return apply(new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel));
        }

        /**
         * This stub copies only these four flags onto the popup when it is built, so later Builder
         * calls do not reach it, unlike XPopup, which gives the popup the Builder's own PopupInfo
         * object.
         */
        private <T extends BasePopupView> T apply(T popupView) {
            popupView.moveUpToKeyboard = moveUpToKeyboard;
            popupView.autoOpenSoftInput = autoOpenSoftInput;
            popupView.autoFocusEditText = autoFocusEditText;
            popupView.isDestroyOnDismiss = isDestroyOnDismiss;
            return popupView;
        }
    }
}
