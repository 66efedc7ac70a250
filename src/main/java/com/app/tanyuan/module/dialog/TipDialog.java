package com.app.tanyuan.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.app.tanyuan.R;

/**
 * Single-button tip. It shows itself when built; OK runs the listener (if any) and closes it.
 */
public class TipDialog extends Dialog {

    private IClickListener listener;

    public TipDialog(Context context, String message) {
        super(context);
        // Shares the confirm dialog's layout with the cancel button hidden.
        setContentView(R.layout.dialog_cancel_or_ok);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.tv_dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onOkClickListener();
            }
        });
        show();
    }

    public void setOnOKClickListener(IClickListener listener) {
        this.listener = listener;
    }

    public interface IClickListener {
        void onOkClickListener();
    }
}
