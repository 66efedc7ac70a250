/* Stand-in for ExpandableTextView (com.ctetin.expandabletextviewlibrary): text shown collapsed to a few lines; a tap expands or collapses it. */
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 4;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        });
    }

    /**
     * Plain text only; the library's setContent also parses links and adds an expand/collapse
     * label.
     */
    public void setContent(String content) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(content);
    }
}
