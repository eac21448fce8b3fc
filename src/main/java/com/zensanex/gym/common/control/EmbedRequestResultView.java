package com.zensanex.gym.common.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensanex.gym.R;
import com.zensanex.gym.common.utility.DisplayUtils;

import java.lang.ref.WeakReference;

/**
 * 内嵌的请求结果提示: the error state (with a retry button) or the no-result state, laid over a
 * screen's content. It starts hidden; the screen makes it visible after showError / showNoResult.
 */
public class EmbedRequestResultView extends FrameLayout {

    /**
     * Lets a screen replace the no-result tip: 0 / null / false keep the defaults.
     */
    public interface ResultViewDelegate {
        int noResultTipImageID();

        String noResultTipText();

        boolean showExtraBtn();

        /**
         * The space in dp between the tip image and the tip text.
         */
        int margin();
    }

    /**
     * In dp. At density 2, setTipMargin turns 25 into (int)(50 + 0.5) = 50 px.
     */
    private static final int DEFAULT_MARGIN = 25;

    public Button retryButton;
    /**
     * Shown when the delegate asks for it. It passes taps on to this view's own click listener
     * unless a screen gives it a listener of its own.
     */
    public Button extraButton;

    private ImageView tipImage;
    private TextView tipText;
    private WeakReference<ResultViewDelegate> delegate;

    public EmbedRequestResultView(Context context) {
        this(context, null);
    }

    public EmbedRequestResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_request_result_view, this, true);
        tipImage = (ImageView) findViewById(R.id.common_result_tip_image);
        tipText = (TextView) findViewById(R.id.common_result_tip_text);
        retryButton = (Button) findViewById(R.id.common_result_retry_button);
        extraButton = (Button) findViewById(R.id.common_result_extra_button);
        // Not clickable by itself, so taps fall through to this view. setOnClickListener makes a
        // view clickable again, which is how a screen takes the taps.
        extraButton.setClickable(false);
        setVisibility(View.GONE);
    }

    /**
     * Held weakly, so the view never keeps a finished screen alive; null clears it.
     */
    public void setDelegate(WeakReference<ResultViewDelegate> delegate) {
        this.delegate = delegate;
    }

    public void showError() {
        tipImage.setImageResource(android.R.drawable.ic_dialog_alert);
        tipText.setText("网络不给力，请稍后重试");
        // The same view switches between states, so each state resets what applyDelegate may have
        // changed.
        setTipMargin(DEFAULT_MARGIN);
        retryButton.setVisibility(View.VISIBLE);
        extraButton.setVisibility(View.GONE);
    }

    public void showNoResult() {
        tipImage.setImageResource(android.R.drawable.ic_dialog_info);
        tipText.setText("暂无数据");
        setTipMargin(DEFAULT_MARGIN);
        retryButton.setVisibility(View.GONE);
        extraButton.setVisibility(View.GONE);
    }

    /**
     * Puts the delegate's tip image, text, extra button and margin over the defaults.
     */
    public void applyDelegate() {
        // Call this after showNoResult, because showNoResult resets the image, text and margin and
        // hides the extra button.
        ResultViewDelegate d = delegate == null ? null : delegate.get();
        if (d == null) {
            return;
        }
        if (d.noResultTipImageID() != 0) {
            tipImage.setImageResource(d.noResultTipImageID());
        }
        if (d.noResultTipText() != null) {
            tipText.setText(d.noResultTipText());
        }
        extraButton.setVisibility(d.showExtraBtn() ? View.VISIBLE : View.GONE);
        // The delegate's margin is always applied, so a delegate decides the spacing whenever one
        // is set.
        setTipMargin(d.margin());
    }

    private void setTipMargin(int marginDp) {
        // This cast holds only while the tip text sits in a LinearLayout in
        // common_request_result_view; any other parent throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipText.getLayoutParams();
        params.topMargin = DisplayUtils.dpToPx(getContext(), marginDp);
        tipText.setLayoutParams(params);
    }
}
