/*
 * Bottom sheet that collects the two options for high-accuracy text recognition, whether to detect
 * image orientation and a language type, and hands them to an OnConfirmListener. The radio-group
 * listeners write the choices into mDetectDirection and mLanguageType as the user taps. The
 * confirm button reads those fields after dismissing the sheet, while cancel reports only the
 * cancellation.
 */
package com.garrodex.searchtopic.photograph;

import android.content.Context;
import android.widget.RadioButton;

import com.lxj.xpopup.core.BottomPopupView;
import com.garrodex.searchtopic.R;

import baidu.aip.imageprocess.util.UtilsExtend;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class AccurateBasicPopup extends BottomPopupView {
    OnConfirmListener mOnConfirmListener;
    /**
     * Set only by the direction group, and stays false unless a button labelled 是 is checked.
     */
    boolean mDetectDirection;
    /**
     * Language code that UtilsExtend derives from the checked button's label; it is null until a
     * language button is checked.
     */
    String mLanguageType;

    /**
     * @param onConfirmListener 点击确认或取消并关闭弹窗后回调
     */
    public AccurateBasicPopup(Context context, OnConfirmListener onConfirmListener) {
        super(context);
        mOnConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Dismisses before calling back, so the listener receives the values held at the moment of
        // the tap.
        findViewById(R.id.confirm).setOnClickListener(v -> {
            dismiss();
            if (mOnConfirmListener != null) {
                mOnConfirmListener.confirm(mDetectDirection, mLanguageType);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
            if (mOnConfirmListener != null) {
                mOnConfirmListener.cancel();
            }
        });

        //设置检测图片朝向的RadioButton
        RadioGroupPlus directionRadioGroupPlus = findViewById(R.id.directionRadioGroupPlus);
        directionRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                try {
                    RadioButton radioButton = findViewById(checkedId);
                    String text = radioButton.getText().toString();
                    // Only these two labels change the flag; any other label leaves the previous
                    // value in place.
                    if (text.equals("是")) {
                        mDetectDirection = true;
                    } else if (text.equals("否")) {
                        mDetectDirection = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The defaults are checked after the listeners are attached, so this selection can reach
        // the handlers that fill the fields.
        RadioButton directionRadioButton = findViewById(R.id.directionRadio2);
        directionRadioButton.setChecked(true);

        //语言类型的选择
        //设置语言
        RadioGroupPlus languageRadioGroupPlus = findViewById(R.id.languageRadioGroupPlus);
        languageRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                try {
                    RadioButton radioButton = findViewById(checkedId);
                    mLanguageType = UtilsExtend.getAccurateBasicLanguageType(radioButton.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RadioButton languageRadioButton = findViewById(R.id.languageRadio2);
        languageRadioButton.setChecked(true);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_accurate_basic;
    }

    public interface OnConfirmListener {
        void confirm(boolean detectDirection, String languageType);
        void cancel();
    }
}
