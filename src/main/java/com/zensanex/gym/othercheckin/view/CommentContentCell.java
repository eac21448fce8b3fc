/*
 * Renders one comment row with avatar, author name, comment text and time, all taken from a
 * CommentVO through setData. The child views are looked up once, after the layout is inflated into
 * this frame.
 */
package com.zensanex.gym.othercheckin.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensanex.gym.R;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.home.view.RoundImageView;
import com.zensanex.gym.othercheckin.vo.CommentVO;

public class CommentContentCell extends FrameLayout {

    private RoundImageView imageView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;

    public CommentContentCell(Context context) {
        this(context, null);
    }

    public CommentContentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.comment_content_cell_view, this, true);
        imageView = (RoundImageView) findViewById(R.id.other_photo);
        nameView = (TextView) findViewById(R.id.other_name);
        contentView = (TextView) findViewById(R.id.other_chart_content);
        timeView = (TextView) findViewById(R.id.other_chart_time);
    }

    public void setData(CommentVO commentVO) {
        if (commentVO == null) {
            return;
        }
        // With a null author the avatar and name are left untouched, so they keep whatever they
        // showed last.
        if (commentVO.author != null) {
            // Without an avatar URL a built-in picture is chosen by gender. Only 1 picks the male
            // image; every other value, including 0, picks the female one.
            if (TextUtils.isEmpty(commentVO.author.avatar)) {
                int img_resid = R.mipmap.comment_default_female2x;
                if (commentVO.author.gender == 1) {
                    img_resid = R.mipmap.comment_default_man2x;
                }
                imageView.setImageResource(img_resid);
            } else
                imageView.setImgUrl(TextHelper.resolveStaticUrl(commentVO.author.avatar));
            nameView.setText(commentVO.author.name);
        }
        if (TextUtils.isEmpty(commentVO.reply_to)) {
            contentView.setText(commentVO.content);
        } else {
            //回复xxx:......
            String textPrefix = "回复 " + commentVO.reply_to + "：";
            SpannableStringBuilder ssb = new SpannableStringBuilder(textPrefix + commentVO.content);
            // Only the prefix is tinted. For reply_to "ab" the text is "回复 ab：" followed by the
            // content, and the span covers indices 0 to 6.
            ssb.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.AppC102)),
                    0, textPrefix.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(ssb);
        }
        // The datetime string is shown as received, with no formatting.
        timeView.setText(commentVO.datetime);
    }

}
