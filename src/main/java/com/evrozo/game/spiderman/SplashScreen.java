/*
 * Shows a startup screen in the activity, plays the welcome animation on it, and starts the game
 * from a cached or default URL once that animation ends. show adds a full-screen loading view and
 * a centered logo to the content area. showOverlay instead lays a full-screen logo on white over
 * the window's decor view. Both store the activity and then call startAnimation, whose end
 * callback posts to a handler that picks the URL and hands it to the game manager. One shared
 * instance keeps the views and activity between these calls.
 */
package com.evrozo.game.spiderman;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gznzhy.zzcr.R;
import com.evrozo.game.spiderman.util.CacheStore;

public class SplashScreen implements Animation.AnimationListener {
    private static SplashScreen instance = null;
    /**
     * Rebuilt on every startAnimation call, with this object as its listener, so onAnimationEnd
     * fires for whichever views received it.
     */
    private Animation welcomeAnim = null;
    private ViewGroup decorView;
    private ImageView splashView;
    private FrameLayout.LayoutParams splashParams;
    private MainActivity activity;
    private LoadingView loadingView;
    private ImageView logoView;

    /**
     * Returns the single shared instance, creating it on first call.
     */
    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
        }
        return instance;
    }

    public void show(MainActivity activity) {
        this.activity = activity;

        Display display = activity.getWindowManager().getDefaultDisplay();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingView = new LoadingView(activity);


        // Added before the logo, so the logo, added later to the same frame, draws above it.
        activity.addContentView(loadingView, params);
        // 创建一个ImageView
        logoView = new ImageView(activity);
        //设置ImageView的布局和显示样式
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.CENTER;
        // Integer division runs first: a 1080-pixel-wide display gives 1080 / 10 = 108, times 6 =
        // 648 pixels.
        logoParams.width = display.getWidth() / 10 * 6;
        // With CENTER gravity a bottom margin lifts the logo above the vertical center; a
        // 1920-pixel-tall display gives 120 pixels.
        logoParams.bottomMargin = display.getHeight() / 16;
        logoView.setImageResource(R.drawable.mainlogo);

        logoView.setLayoutParams(logoParams);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.addContentView(logoView, logoParams);


        // Runs after both views exist, since startAnimation attaches the animation only to views
        // that are already created.
        startAnimation();
    }

    /**
     * One Animation object drives every startup view on screen, so they fade in step and one
     * listener callback covers them all.
     */
    public void startAnimation() {
        welcomeAnim = AnimationUtils.loadAnimation(activity, R.anim.welcome);
        // Fill-after keeps the views in the animation's final state once it ends instead of
        // returning them to their start state.
        welcomeAnim.setFillEnabled(true);
        welcomeAnim.setFillAfter(true);
        // show sets loadingView and logoView, showOverlay sets splashView.
        if (loadingView != null) {
            loadingView.setAnimation(welcomeAnim);
            logoView.setAnimation(welcomeAnim);
        }
        if (splashView != null) {
            splashView.setAnimation(welcomeAnim);
        }
        // The end callback reached through this listener is what leads to the game start.
        welcomeAnim.setAnimationListener(this);
    }


    public void hide() {
    }

    public void showOverlay(MainActivity activity) {
        this.activity = activity;
        // Adding to the decor view rather than the content area lets the image span the whole
        // window.
        decorView = (ViewGroup) this.activity.getWindow().getDecorView();
        splashView = new ImageView(this.activity);
        splashParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        splashView.setLayoutParams(splashParams);

        // 闪屏logo
        splashView.setImageResource(R.drawable.mainlogo);
        // White fills the space left around the logo, since FIT_CENTER keeps the image's aspect
        // ratio.
        splashView.setBackgroundColor(Color.parseColor("#ffffff"));
        splashView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        decorView.addView(splashView);

        startAnimation();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Defers the game start by 100 ms through the handler instead of starting it inside the
        // animation callback.
        handler.sendEmptyMessageDelayed(0, 100);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Default used when the cache holds no gameUrl entry.
            String url = "http://localhost/Weiduan/game/index.html";

            // A non-null cached gameUrl replaces the default through toString.
            Object objUrl = CacheStore.loadCache().get("gameUrl");
            if (objUrl != null) {
                url = objUrl.toString();
            }
            EgretManager.getInstance().startGame(url);
        }
    };

}
