// Stand-in for EaseUI (com.hyphenate.easeui.widget): input menu of the chat screen, built in code: a text field with a
// send button, a press-to-speak button and the extend-menu buttons (camera, album).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

import static com.hyphenate.easeui.utils.EaseCommonUtils.viewId;

public class EaseChatInputMenu extends LinearLayout {
    protected EditText editText;
    protected LinearLayout buttons;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout primary = new LinearLayout(context);
        editText = new EditText(context);
        editText.setId(viewId(context, "et_sendmessage"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onTyping(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        primary.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(viewId(context, "btn_send"));
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = editText.getText().toString();
                if (s.isEmpty() || listener == null) return;
                editText.setText("");
                listener.onSendMessage(s);
            }
        });
        primary.addView(send);
        addView(primary);
        buttons = new LinearLayout(context);
        Button speak = new Button(context);
        speak.setId(viewId(context, "btn_press_to_speak"));
        speak.setText("按住 说话");
        speak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        buttons.addView(speak, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /** Adds an extend-menu button; idName names its view id when the app declares one. */
    public void registerExtendMenuItem(String name, String idName, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
        // In this stub an extend-menu item is a plain text button whose view id is looked up from
        // idName. EaseUI's registerExtendMenuItem takes a drawable resource and shows the item
        // with an icon.
        Button b = new Button(getContext());
        b.setId(viewId(getContext(), idName));
        b.setText(name);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(itemId, v);
            }
        });
        buttons.addView(b);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    public interface ChatInputMenuListener {
        void onTyping(CharSequence s, int start, int before, int count);

        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        /**
         * Nothing in this stub calls this, because it has no emoji or big-expression pane.
         * EaseUI's input menu calls it when a big expression is tapped.
         */
        void onBigExpressionClicked(EaseEmojicon emojicon);
    }
}
