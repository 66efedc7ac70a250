/*
 * Stand-in for the RichEditor view (jp.wasabeef.richeditor, app variant with insertImageTitle and a focus
 * listener): a WebView showing a contenteditable page. The html field holds what was typed (reported by the
 * page through a JavaScript bridge) and what insert* appended; getHtml() returns it.
 */
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Keeps the content in a Java field and reloads the whole page on every setter or insert, whereas
 * RichEditor loads its editor page once and changes it through JavaScript calls; insertImage here
 * appends the image at the end of the content instead of at the caret.
 */
public class RichEditor extends WebView {
    public interface OnEditFocusChangeListener {
        void onEditFocusChange(boolean isFocus);
    }

    private String html = "";
    private String placeholder = "";
    private int editorHeight, fontSize = 16, fontColor = 0xFF000000;
    private OnEditFocusChangeListener focusListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "RE");
        render();
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        render();
    }

    public void insertHtml(String fragment) {
        html += fragment;
        render();
    }

    public void insertImage(String url, String alt) {
        insertHtml("<img src=\"" + TextUtils.htmlEncode(url) + "\" alt=\"" + TextUtils.htmlEncode(alt) + "\" style=\"max-width:100%\"/>");
    }

    public void insertImageTitle(String title) {
        insertHtml("<p style=\"text-align:center;color:#999999\">" + TextUtils.htmlEncode(title) + "</p>");
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        render();
    }

    public void setEditorHeight(int px) {
        editorHeight = px;
        render();
    }

    public void setEditorFontSize(int px) {
        fontSize = px;
        render();
    }

    public void setEditorFontColor(int color) {
        fontColor = color;
        render();
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener listener) {
        focusListener = listener;
    }

    private void render() {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>"
                + "#e{min-height:" + editorHeight + "px;font-size:" + fontSize + "px;color:"
                + String.format(Locale.US, "#%06X", 0xFFFFFF & fontColor) + ";outline:0}"
                + "#e:empty:before{content:attr(placeholder);color:#AAAAAA}</style></head><body>"
                + "<div id=\"e\" contenteditable=\"true\" placeholder=\"" + TextUtils.htmlEncode(placeholder) + "\""
                + " oninput=\"RE.onInput(this.innerHTML)\" onfocus=\"RE.onFocus(true)\" onblur=\"RE.onFocus(false)\">"
                + html + "</div></body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    private final class Bridge {
        @JavascriptInterface
        public void onInput(String contents) {
            post(() -> html = contents);
        }

        @JavascriptInterface
        public void onFocus(boolean focused) {
            post(() -> {
                if (focusListener != null) focusListener.onEditFocusChange(focused);
            });
        }
    }
}
