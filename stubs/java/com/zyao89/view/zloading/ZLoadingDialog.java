// Stand-in for ZLoading (com.zyao89.view.zloading), not the real library; written from the app's calls.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: a spinner in the loading color with a hint text under it, on a colored box.
 * Set up with the fluent setters, then show() and dismiss(). The dialog is built on the first
 * show(); later shows reuse it with the current settings. The spinner turns at the platform's
 * speed, so the duration time is kept but not applied.
 */
public class ZLoadingDialog {

    private final Context mContext;
    private Z_TYPE mLoadingBuilderType;
    private int mLoadingBuilderColor = Color.BLACK;
    private String mHintText;
    private float mHintTextSize = -1;
    private Integer mHintTextColor;
    private double mDurationTimePercent = 1.0;
    private Integer mDialogBackgroundColor;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;

    private Dialog mDialog;
    private LinearLayout mBox;
    private ProgressBar mSpinner;
    private TextView mHint;

    public ZLoadingDialog(Context context) {
        mContext = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        mLoadingBuilderType = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        mLoadingBuilderColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        mHintText = text;
        return this;
    }

    /**
     * In sp.
     */
    public ZLoadingDialog setHintTextSize(float size) {
        mHintTextSize = size;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        mHintTextColor = color;
        return this;
    }

    public ZLoadingDialog setDurationTime(double percent) {
        mDurationTimePercent = percent;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        mDialogBackgroundColor = color;
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public Dialog show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            mBox = new LinearLayout(mContext);
            mBox.setOrientation(LinearLayout.VERTICAL);
            mBox.setGravity(Gravity.CENTER);
            mBox.setPadding(padding, padding, padding, padding);
            mSpinner = new ProgressBar(mContext);
            mSpinner.setIndeterminate(true);
            mHint = new TextView(mContext);
            mHint.setGravity(Gravity.CENTER);
            mBox.addView(mSpinner);
            mBox.addView(mHint);
            mDialog.setContentView(mBox);
            if (mDialog.getWindow() != null) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (mDialogBackgroundColor != null) {
            mBox.setBackgroundColor(mDialogBackgroundColor);
        }
        mSpinner.setIndeterminateTintList(ColorStateList.valueOf(mLoadingBuilderColor));
        mHint.setText(mHintText);
        mHint.setVisibility(mHintText == null || mHintText.isEmpty() ? TextView.GONE : TextView.VISIBLE);
        if (mHintTextSize > 0) {
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, mHintTextSize);
        }
        if (mHintTextColor != null) {
            mHint.setTextColor(mHintTextColor);
        }
        mDialog.setCancelable(mCancelable);
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mDialog.show();
        return mDialog;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
