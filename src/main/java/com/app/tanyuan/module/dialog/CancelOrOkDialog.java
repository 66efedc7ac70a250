/*
 * Builds, fills and shows the dialog in a single constructor call. The listeners are plain fields
 * read at click time, so setting them right after construction still covers the first click.
 */
package com.app.tanyuan.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.app.tanyuan.R;

/**
 * Confirm dialog with a message, a cancel and an OK button. It shows itself when built; a later
 * show() does nothing. Either button runs its listener (if any) and closes the dialog.
 */
public class CancelOrOkDialog extends Dialog {

    private IClickListener onOKClickListener;
    private ICancelClickListener onCancelClickListener;

    public CancelOrOkDialog(Context context, String message) {
        super(context);
        setContentView(R.layout.dialog_cancel_or_ok);
        // A transparent window background leaves only the layout's own shape visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the cancel listener, if one is set, runs
                // afterwards.
                dismiss();
                if (onCancelClickListener != null) onCancelClickListener.onCancelClick();
            }
        });
        findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the OK listener runs, the same order as for
                // cancel.
                dismiss();
                if (onOKClickListener != null) onOKClickListener.onOkClickListener();
            }
        });
        // Because show() is called here, the dialog is already on screen when the constructor
        // returns.
        show();
    }

    /**
     * Only the OK listener has a getter. The cancel listener can be set but not read back.
     */
    public IClickListener getOnOKClickListener() {
        return onOKClickListener;
    }

    public void setOnOKClickListener(IClickListener listener) {
        onOKClickListener = listener;
    }

    public void setOnCancelClickListener(ICancelClickListener listener) {
        onCancelClickListener = listener;
    }

    public interface IClickListener {
        void onOkClickListener();
    }

    public interface ICancelClickListener {
        void onCancelClick();
    }
}
