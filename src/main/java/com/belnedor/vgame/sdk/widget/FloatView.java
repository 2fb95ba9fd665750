/*
 * Floating menu button in its own panel window over an activity: the user can drag it, it snaps to
 * the nearer screen side on release, and later it slides half off that side. The constructor adds
 * the view to the WindowManager and hides it, and callers make it appear with show(). Touch
 * handling moves the window. A Timer schedules dock messages that a Handler applies on the
 * constructing thread, and the dockPending flag decides whether such a message still does
 * anything. Tapping the logo toggles a menu; entries whose config URL is empty are hidden, and
 * callers attach actions through the setOn...ClickListener methods.
 */
package com.belnedor.vgame.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnedor.vgame.sdk.account.ServerInfo;
import com.belnedor.vgame.sdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Message codes for handler: MSG_DOCK half-hides the button at its side, MSG_HIDE_DONE clears
     * firstShow.
     */
    private final int MSG_DOCK = 100;
    private final int MSG_HIDE_DONE = 101;

    private Context context;
    private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ImageView logoView;
    private FrameLayout floatLayout;
    private RelativeLayout rootLayout;
    private LinearLayout menuLayout;
    private LinearLayout refreshLayout;
    private LinearLayout giftLayout;
    private LinearLayout messageLayout;
    private LinearLayout serviceLayout;
    private LinearLayout personalCenterLayout;
    private OnClickListener refreshClickListener;
    private OnClickListener giftClickListener;
    private OnClickListener messageClickListener;
    private OnClickListener serviceClickListener;
    private OnClickListener personalCenterClickListener;

    // 屏幕宽
    private int screenWidth;
    // 屏幕高
    private int screenHeight;

    /**
     * Touch-down point relative to the view; it is used both to detect a drag and to keep the
     * finger on the same spot of the button while moving.
     */
    private float downX;
    private float downY;
    // 是否属于拖动
    private boolean dragged;

    /**
     * dockTask is the current timer job. dockPending is true from scheduleDock until the first
     * dock message is applied, so later ticks of the repeating task change nothing.
     */
    private TimerTask dockTask;
    private Timer timer;
    private boolean dockPending;
    private boolean atRightEdge;// true表明右侧，false表明左侧
    /**
     * Limits the opacity reset and the dock scheduling in show() to the first time the button
     * appears.
     */
    private boolean firstShow = true;

    private ServerInfo config;

    /**
     * Handler() binds to the looper of the constructing thread, so FloatView must be created on a
     * thread that has one, normally the UI thread. Timer jobs post here so that view and window
     * updates leave the timer thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DOCK) {
                if (dockPending) {
                    dockPending = false;
                    FrameLayout.LayoutParams logoLayoutParams = (FrameLayout.LayoutParams) logoView.getLayoutParams();
                    if (atRightEdge) {
                        // A negative margin of half the logo width pushes half of it past the
                        // edge: a 120 px logo gets a margin of -60.
                        logoLayoutParams.rightMargin = -logoView.getWidth() / 2;
                    } else {
                        logoLayoutParams.leftMargin = -(logoView.getWidth() / 2);
                    }
                    logoView.setLayoutParams(logoLayoutParams);
                    layoutParams.alpha = 1.0f;
                    // The window is re-laid out so the margin change and full opacity take effect.
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                    onDockChanged(atRightEdge);
                }
            } else if (msg.what == MSG_HIDE_DONE) {
                firstShow = false;
            }
            super.handleMessage(msg);
        }
    };

    public FloatView(Activity activity, ServerInfo config) {
        super(activity);
        // config must be set before attachToWindow, because inflateLayout reads it to hide menu
        // entries.
        this.config = config;
        attachToWindow(activity);
    }

    private void onDockChanged(boolean atRightEdge) {

    }

    /**
     * 附加到窗口
     */
    private void attachToWindow(Activity activity) {
        this.activity = activity;
        // The application context kept here is later used for resource id lookups in onClick.
        this.context = activity.getApplicationContext();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        // A panel type makes the button a sub-window of the activity's window, and
        // FLAG_NOT_FOCUSABLE leaves key input with the game.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are pixel offsets of the window's top-left corner from
        // the screen's top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 默认位于左侧中间
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        layoutParams.x = 0;
        // The button's top edge starts at half the display height, for example y = 960 on a 1920
        // px tall display.
        layoutParams.y = screenHeight / 2;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        addView(inflateLayout(activity));

        // hide() posts MSG_DOCK while dockPending is still false, so that message does nothing.
        // A failed add throws to the caller, so no unusable button is kept.
        windowManager.addView(this, layoutParams);
        // The timer must exist before show() or scheduleDock run; hide() itself never uses it.
        timer = new Timer();
        hide();
    }

    /**
     * Removed from the window when the game's activity ends: the timer thread stops and queued
     * messages are dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;

        int xTemp = layoutParams.x;
        int yTemp = layoutParams.y;

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (atRightEdge) {
                    layoutParams.x = this.screenWidth;
                    layoutParams.y = yTemp;
                } else {
                    layoutParams.x = xTemp;
                    layoutParams.y = yTemp;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (atRightEdge) {
                    layoutParams.x = this.screenWidth;
                    layoutParams.y = yTemp;
                } else {
                    layoutParams.x = xTemp;
                    layoutParams.y = yTemp;
                }
                break;
            default:
                break;
        }

        windowManager.updateViewLayout(FloatView.this, layoutParams);
    }

    /**
     * Layout and view ids are resolved by name through ResourceUtil, so these names must exist
     * among the app's resources.
     */
    private View inflateLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutResourceId(context, "game_sdk_weight_float_view"), null);
        logoView = view
                .findViewById(ResourceUtil.getIdResourceId(context, "iv_float_view_logo"));

        menuLayout = view
                .findViewById(ResourceUtil.getIdResourceId(context, "ll_float_view_menu"));
        floatLayout = view
                .findViewById(ResourceUtil.getIdResourceId(context, "fl_float_view"));
        rootLayout = view
                .findViewById(ResourceUtil.getIdResourceId(context, "rl_float_view_root"));
        refreshLayout = view
                .findViewById(ResourceUtil.getIdResourceId(context, "ll_refresh"));
        giftLayout = view
                .findViewById(ResourceUtil.getIdResourceId(context, "ll_gift"));
        messageLayout = view
                .findViewById(ResourceUtil.getIdResourceId(context, "ll_message"));
        serviceLayout = view
                .findViewById(ResourceUtil.getIdResourceId(context, "ll_customer_service"));
        personalCenterLayout = view
                .findViewById(ResourceUtil.getIdResourceId(context, "ll_personal_center"));

        // Drags are tracked by the touch listener on the inflated view, and menu taps by the click
        // listener on the root layout.
        view.setOnTouchListener(this);
        rootLayout.setOnClickListener(this);
        // Each menu entry is hidden when its page address in the config is null or empty.
        if (TextUtils.isEmpty(config.getGiftUrl())) {
            giftLayout.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(config.getPersonalCenterUrl())) {
            personalCenterLayout.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(config.getMessageUrl())) {
            messageLayout.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(config.getCustomerServiceUrl())) {
            serviceLayout.setVisibility(GONE);
        }
        return view;
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending dock job, and release schedules a new one. Every case
        // returns false, leaving the event to normal view handling so clicks can still fire.
        cancelDockTask();
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            // 手指第一次触屏时刻
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点
                downX = event.getX();
                downY = event.getY();
                layoutParams.alpha = 1.0f;
                windowManager.updateViewLayout(FloatView.this, layoutParams);
                dragged = false;

                FrameLayout.LayoutParams logoLayoutParams = (FrameLayout.LayoutParams) logoView.getLayoutParams();
                // Margins are reset so the logo is fully visible while touched, undoing any
                // half-hidden dock.
                logoLayoutParams.leftMargin = 0;
                logoLayoutParams.rightMargin = 0;
                logoView.setLayoutParams(logoLayoutParams);
                break;
            // 手指释放的时刻
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The button snaps by the window's left edge: with screenWidth 1080, x = 600 (at
                // least 540) becomes 1080 on the right side, and x = 300 becomes 0 on the left
                // side.
                if (layoutParams.x >= screenWidth / 2) {
                    layoutParams.x = screenWidth;
                    atRightEdge = true;
                } else if (layoutParams.x < screenWidth / 2) {
                    atRightEdge = false;
                    layoutParams.x = 0;
                }

                onDockChanged(atRightEdge);
                // After release the half-hide is queued again, so it happens 6 s later unless
                // another touch cancels it.
                scheduleDock();

                windowManager.updateViewLayout(FloatView.this, layoutParams);

                // The touch-down point is cleared so the next gesture starts fresh.
                downX = 0;
                downY = 0;
                break;
            // 移动时刻
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX();
                float dy = event.getY();
                // 移动超过阈值才视为拖动
                if (Math.abs(downX - dx) > 3 || Math.abs(downY - dy) > 3) {
                    dragged = true;
                    // Subtracting the touch-down offset keeps the grabbed point under the finger:
                    // rawX 500 with downX 20 puts the window at x 480.
                    layoutParams.x = (int) (rawX - downX);
                    layoutParams.y = (int) (rawY - downY);
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                    // The menu is collapsed while dragging so it does not trail the moving button.
                    menuLayout.setVisibility(View.GONE);
                    return false;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void cancelDockTask() {
        if (dockTask != null) {
            dockTask.cancel();
            dockTask = null;
        }
    }

    /**
     * 隐藏按钮
     */
    public void hide() {
        // If a dock is pending, the queued MSG_DOCK applies it at once instead of waiting for the
        // timer, and the timer job is then cancelled.
        setVisibility(View.GONE);
        Message msg = handler.obtainMessage();
        msg.what = MSG_DOCK;
        handler.sendMessage(msg);
        cancelDockTask();
    }

    /**
     * 显示按钮
     */
    public void show() {
        // Repeat calls while visible do nothing. Only the first appearance resets opacity, starts
        // the dock countdown and posts MSG_HIDE_DONE 3 s later.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (firstShow) {
                layoutParams.alpha = 1.0f;
                windowManager.updateViewLayout(FloatView.this, layoutParams);
                scheduleDock();
                firstShow = false;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MSG_HIDE_DONE);
                    }
                }, 3000);
            }
        }
    }

    public void collapseMenu() {
        menuLayout.setVisibility(View.GONE);
    }

    /**
     * 定时将按钮贴边半隐藏
     */
    private void scheduleDock() {
        dockPending = true;
        // Any earlier job is cancelled so that only one dock timer is active.
        if (dockTask != null) {
            try {
                dockTask.cancel();
                dockTask = null;
            } catch (Exception ae) {
            }
        }
        dockTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = MSG_DOCK;
                handler.sendMessage(msg);
            }
        };
        if (dockPending) {
            // The first tick comes after 6 s and later ticks every 3 s until cancelled; only the
            // first tick while dockPending is true changes anything.
            timer.schedule(dockTask, 6000, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resource ids looked up by name, because ids come from ResourceUtil
        // rather than R.
        if (v.getId() == ResourceUtil.getIdResourceId(context, "rl_float_view_root")) {
            // dragged stays true from the last touch-down when that gesture moved the button, so a
            // drag ending on the root does not toggle the menu.
            if (!dragged) {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.setVisibility(View.GONE);
                } else {
                    RelativeLayout.LayoutParams flP = (RelativeLayout.LayoutParams) floatLayout.getLayoutParams();
                    RelativeLayout.LayoutParams llP = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
                    // On the right side the order becomes space, menu, logo, so the menu opens
                    // toward the screen centre; on the left side it is space, logo, menu.
                    if (atRightEdge) {
                        llP.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getIdResourceId(context, "space"));
                        flP.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getIdResourceId(context, "ll_float_view_menu"));
                    } else {
                        flP.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getIdResourceId(context, "space"));
                        llP.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getIdResourceId(context, "fl_float_view"));
                    }

                    floatLayout.setLayoutParams(flP);
                    menuLayout.setLayoutParams(llP);
                    menuLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The listener is stored and attached to the refresh entry. The layouts are found during
     * construction, so the null check matters only if the layout lacks that id.
     */
    public void setOnRefreshClickListener(OnClickListener listener) {
        this.refreshClickListener = listener;
        if (refreshLayout != null) {
            refreshLayout.setOnClickListener(refreshClickListener);
        }
    }

    /**
     * Uses the same pattern for the gift entry; an entry hidden for lack of a URL still gets the
     * listener but cannot be tapped while GONE.
     */
    public void setOnGiftClickListener(OnClickListener listener) {
        this.giftClickListener = listener;
        if (giftLayout != null) {
            giftLayout.setOnClickListener(giftClickListener);
        }
    }

    public void setOnMessageClickListener(OnClickListener listener) {
        this.messageClickListener = listener;
        if (messageLayout != null) {
            messageLayout.setOnClickListener(messageClickListener);
        }
    }

    public void setOnCustomerServiceClickListener(OnClickListener listener) {
        this.serviceClickListener = listener;
        if (serviceLayout != null) {
            serviceLayout.setOnClickListener(serviceClickListener);
        }
    }

    public void setOnPersonalCenterClickListener(OnClickListener listener) {
        this.personalCenterClickListener = listener;
        if (personalCenterLayout != null) {
            personalCenterLayout.setOnClickListener(personalCenterClickListener);
        }
    }
}
