/*
 * Shows text in one color and recolors each non-overlapping occurrence of a substring with a
 * ForegroundColorSpan.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 部分文字变色的TextView：全文用一种颜色，其中出现的关键字用另一种颜色（搜索联想词中高亮关键字）
 */
public class PartColorTextView extends AppCompatTextView {

    public PartColorTextView(Context context) {
        super(context);
    }

    public PartColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param text      全部文字
     * @param partText  要变色的文字，每一处出现都变色；为空时全部用normalColor
     * @param normalColor 普通文字颜色
     * @param partColor 变色文字颜色
     */
    public void setPartText(String text, String partText, int normalColor, int partColor) {
        // The base color is set first, so null text or no match still leaves normalColor applied.
        setTextColor(normalColor);
        if (text == null) {
            setText("");
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (partText != null && partText.length() > 0) {
            // Matching uses String.indexOf, so it is exact and case-sensitive.
            int index = text.indexOf(partText);
            while (index >= 0) {
                // Each occurrence gets its own span instance. EXCLUSIVE_EXCLUSIVE keeps a span
                // from growing if text is inserted at its edges.
                spannable.setSpan(new ForegroundColorSpan(partColor), index, index + partText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the end of the match, so matches never overlap: "aaa"
                // searched for "aa" colors only the first two characters.
                index = text.indexOf(partText, index + partText.length());
            }
        }
        setText(spannable);
    }
}
