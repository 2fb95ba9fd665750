/*
 * Base for the SDK's fragment dialogs: a subclass supplies a layout name and binds its views in
 * initViews, while this class inflates the layout, drops the title bar and, on each resume, makes
 * the window non-cancelable with a transparent, undimmed background.
 */
package com.belnedor.vgame.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belnedor.vgame.sdk.util.ResourceUtil;

/**
 * 弹窗基类
 */
public abstract class BaseDialog extends DialogFragment {

    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces any activity a subclass constructor stored, so from here on it is the host the
        // fragment is attached to.
        activity = getActivity();
        //加载布局
        View view = inflater.inflate(ResourceUtil.getLayoutResourceId(activity, getLayoutName()), null);
        //初始化控件
        initViews(view);
        //去除标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * 设置dialog窗口样式
     */
    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside taps then do not close it; only dismissDialog or dismiss does.
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);//取消圆角和边框
        Window window = getDialog().getWindow();                    //得到Dialog的Window对象
        WindowManager.LayoutParams lp = window.getAttributes();     //获取对话框当前的参数值
        // FLAG_DIM_BEHIND is set but with amount 0.0, so the screen behind is not darkened.
        lp.dimAmount = 0.0f;                                        //背景变暗程度为0.0
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;     //启用背景变暗
        window.setAttributes(lp);                                   //将属性设置给窗口
    }

    /**
     * 从activity中显示dialog
     */
    public void showFromActivity(Activity activity) {
        showInManager(activity.getFragmentManager());
    }

    /**
     * 显示Dialog
     */
    public void showInManager(FragmentManager manager) {
        // toString() without an override is class name plus hash code, giving each instance its
        // own tag.
        show(manager, toString());
    }

    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        // getDialog() is null until the dialog is shown, so this does nothing on an instance never
        // shown.
        if (getDialog() != null) {
            dismiss();
        }
    }

    /**
     * 初始化View
     */
    protected abstract void initViews(View view);

    /**
     * 获取布局文件名
     */
    protected abstract String getLayoutName();
}
