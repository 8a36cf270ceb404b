/*
 * A progress dialog: onCreate sets its content, finds the text, close image and progress bar, and
 * makes the close image dismiss it. setMessage and setProgress use views found in onCreate, so
 * they work only after the dialog has been created.
 */
package com.up360.student.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up360.student.android.activity.R;

public class UpdateDialog extends Dialog {
    private ProgressBar progress;
    private ImageView close;
    private TextView message;

    public UpdateDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // A touch outside the dialog does not dismiss it; the close image does.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        message = (TextView) findViewById(R.id.update_progress_text);
        close = (ImageView) findViewById(R.id.update_close);
        progress = (ProgressBar) findViewById(R.id.progress_update);
    }

    public void setMessage(String str) {
        message.setText(str);
    }

    public void setProgress(int progresss) {
        // Passes the value straight to the ProgressBar, which uses its own range.
        progress.setProgress(progresss);
    }
}
