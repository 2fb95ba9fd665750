/*
 * Text input whose right compound drawable works as a clear button: tapping it empties the field.
 * The icon comes from the XML drawableRight, or from a default resource when none is set. It is
 * shown or hidden by swapping only the right slot of the compound drawables, so the left, top and
 * bottom drawables stay as set. Visibility follows the text length on every edit and the focus
 * state on focus changes.
 */
package com.belnedor.vgame.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belnedor.vgame.sdk.util.DensityUtil;
import com.belnedor.vgame.sdk.util.ResourceUtil;

/**
 * 功能：带删除按钮的输入框
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /** 删除按钮的引用 */
    private Drawable clearDrawable;
    private Context context;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight, 假如没有设置我们就使用默认的图片
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getResources().getDrawable(
                    ResourceUtil.getDrawableResourceId(context, "game_sdk_close_click"));
        }
        // Fixed 15 dp bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with whatever bounds the drawable already has.
        clearDrawable.setBounds(0, 0, DensityUtil.dpToPx(context, 15), DensityUtil.dpToPx(context, 15));
        // This replaces any padding from the style or XML, with zero top and bottom.
        setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 8), 0);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) { // 如果尾部Drawable不为空
            if (event.getAction() == MotionEvent.ACTION_UP) { // 手指抬起时
                boolean rightOfIconLeftEdge = event.getX() > (getWidth() - getPaddingRight() - clearDrawable
                        .getIntrinsicWidth()); // 在删除图标左边界的右侧
                boolean leftOfIconRightEdge = event.getX() < (getWidth() - getPaddingRight()); // 在删除图标右边界的左侧
                // The hit zone is a strip of the icon's intrinsic width ending at the right
                // padding, checked on release only; for width 300, right padding 24 and intrinsic
                // width 40 it is 236 < x < 276.
                if (rightOfIconLeftEdge && leftOfIconRightEdge) {
                    // Clearing fires onTextChanged with empty text, which hides the icon again.
                    this.setText("");// 清空EditText
                }
            }
        }
        // The event still reaches EditText, so cursor placement and focus behave as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus the icon appears only if the field already holds text.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /** 设置删除图标的显示与隐藏 */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Runs on every edit, even without focus, so a programmatic setText with content also
        // shows the icon.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
