// Stand-in for AndroidTagView (co.lujun.androidtagview): one rounded text tag and the tag click listener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

public class TagView extends TextView {

    /**
     * Colours, radius, padding and text size are fixed here; in AndroidTagView the tag container
     * sets them per tag.
     */
    TagView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF0F0F0);
        background.setCornerRadius(15 * density);
        setBackground(background);
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFF666666);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setText(text);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
