/*
 * Collects text segments, each with its own size and color, and renders them into one TextView as
 * a single styled string. appendSegment converts the size from dp to pixels and queues the
 * segment; apply joins all segments in order, then marks each segment's character range with
 * color, size and, when a listener is present, a click span. Segments stay in the builder after
 * apply, so a second apply renders them again together with any added since.
 */
package com.calrolix.cheyihui.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class SpannableTextBuilder {

    private List<TextSegment> segments;

    private class TextSegment {

        public String text;

        public int textSize;

        public int color;

        public OnClickListener listener;

    }

    private Context context;

    public SpannableTextBuilder(Context cxt) {
        segments = new LinkedList<SpannableTextBuilder.TextSegment>();
        this.context = cxt;
    }
    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 15 dp at density 1.5 gives
     * 22.5 + 0.5 = 23.0, which becomes 23.
     */
    public int dpToPx(Context context, float dp) {
        Resources res = context.getResources();
        float px = dp * res.getDisplayMetrics().density + 0.5f;
        return (int) px;
    }

    public SpannableTextBuilder appendSegment(String text, int size, int color) {
        // A null text is skipped without error, and the builder is still returned for chaining.
        if (text != null) {
            TextSegment segment = new TextSegment();
            segment.text = text;
            segment.textSize = dpToPx(this.context,size);
            segment.color = color;
            segments.add(segment);
        }
        return this;
    }

    public void apply(TextView text) {
        StringBuilder buffer = new StringBuilder();
        for (TextSegment segmentt : segments) {
            buffer.append(segmentt.text);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(buffer);

        // Running offset into the joined text: segments "Hi " and "there" get ranges 0 to 3 and 3
        // to 8.
        int seg_begin = 0;
        for (TextSegment segmentt : segments) {
            // A click span is added only for segments with a listener; appendSegment sets none
            // itself.
            if (segmentt.listener != null) {
                spannableStringBuilder.setSpan(
                        new ClickableTextSpan(segmentt.listener),
                        seg_begin,
                        seg_begin
                                + segmentt.text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // EXCLUSIVE_INCLUSIVE makes text inserted right after a segment take on its color and
            // size.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(segmentt.color), seg_begin,
                    seg_begin + segmentt.text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(segmentt.textSize), seg_begin, seg_begin + segmentt.text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            seg_begin += segmentt.text.length();
        }
        // Without LinkMovementMethod the TextView does not route touches to the click spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(spannableStringBuilder);
    }

    private static class ClickableTextSpan extends ClickableSpan {
        private OnClickListener listener;

        public ClickableTextSpan(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        /**
         * Left empty so ClickableSpan's default link color and underline are not applied, leaving
         * the segment's own color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
