/*
 * Single shared spinner dialog held in static fields: show builds a fresh non-cancelable Dialog
 * for the given activity and starts a rotate animation, and dismiss closes it and drops both
 * references.
 */
package com.belnedor.vgame.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.vgame.sdk.util.ResourceUtil;

/**
 * 加载中弹窗
 */
public class LoadingDialog {

    /**
     * Static, so there is one loading dialog for the process; dismiss clears it so the activity is
     * not held after use.
     */
    private static Activity activity;
    private static Dialog dialog;

    public static void show(Activity activity) {
        LoadingDialog.activity = activity;
        createDialog();
        dialog.show();
    }

    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }

    private static void createDialog() {
        dialog = new Dialog(activity, ResourceUtil.getStyleResourceId(activity, "game_sdk_dialog_loading_style"));
        View view = View.inflate(activity, ResourceUtil.getLayoutResourceId(activity, "game_sdk_dialog_loading"), null);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        ImageView ivLoading = view.findViewById(ResourceUtil.getIdResourceId(activity, "iv_loading"));
        TextView tvHint = view.findViewById(ResourceUtil.getIdResourceId(activity, "tv_loading_hint"));
        // The hint text is hidden, leaving only the spinning image visible.
        tvHint.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(activity, ResourceUtil.getResourceIdByName(activity, "anim", "game_sdk_loading_rotate"));
        ivLoading.startAnimation(animation);
    }
}
