package com.zensanex.gym.common.utility;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimationUtils {
    /**
     * STATE_SHOW fades the view in and leaves it VISIBLE; STATE_HIDDEN fades it out and ends in
     * GONE.
     */
    public static void fadeView(final View view, final AnimationState state, long duration) {

        float startAlpha=0.0f;
        float endAlpha=0.0f;

        if(state==AnimationState.STATE_SHOW)
        {
            startAlpha=0.0f;
            endAlpha=1.0f;

            view.setVisibility(View.VISIBLE);
        }
        else if(state==AnimationState.STATE_HIDDEN)
        {
            startAlpha=1.0f;
            endAlpha=0.0f;
        }

        AlphaAnimation animation = new AlphaAnimation(startAlpha, endAlpha);// view渐变
        // 动画时间
        animation.setDuration(duration);
        animation.setFillAfter(true);//view在播放动画之后所处的状态。如果设为true，该view的状态会保持在该动画结束时候的状态

        animation.setAnimationListener(new Animation.AnimationListener() {//AnimationListener动画处理接口。动画监听器的回调方法

            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the animation drops the fill-after state, so a hidden view is then
                // made GONE and a shown one stays VISIBLE.
                view.clearAnimation();
                view.setVisibility(state == AnimationState.STATE_SHOW ? View.VISIBLE : View.GONE);
            }
        });
        view.setAnimation(animation);
        animation.start();//启动动画
    }

    public enum AnimationState
    {
        STATE_SHOW,
        /**
         * Any state not listed here keeps both alphas at 0.
         */
        STATE_HIDDEN;
    }
}
