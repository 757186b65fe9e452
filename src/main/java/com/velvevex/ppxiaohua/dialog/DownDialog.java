/*
 * Shows an update prompt whose close button dismisses it and whose download button starts
 * UpdataService with the URL given at construction. The download path first switches the window
 * animation, then posts a message delayed by 300 ms; the handler then starts the service with the
 * URL in the "downloadUrl" extra and dismisses the dialog.
 */
package com.velvevex.ppxiaohua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.service.UpdataService;

public class DownDialog extends Dialog implements View.OnClickListener {

    LinearLayout root;
    String url;
    Context mContext;
    public DownDialog(Context context, String url) {
        super(context, R.style.DialogRoundBg);
        mContext = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        root = (LinearLayout) findViewById(R.id.root_dialog_layout);
        TextView down = (TextView) findViewById(R.id.updata_down);
        // The download view is looked up and guarded against null, so a layout without it still
        // shows and can be closed.
        if(down != null)down.setOnClickListener(this);
        findViewById(R.id.update_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update_close:
                dismiss();
                break;
            case R.id.updata_down:
                // The animation is changed before dismissal so the window leaves with
                // dialogDownAnim instead of its default style.
                getWindow().setWindowAnimations(R.style.dialogDownAnim);
                // The empty message only carries the 300 ms delay; its contents are never read.
                handler.sendMessageDelayed(Message.obtain(), 300);
                break;
        }
    }

    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * constructing the dialog. Every message it receives starts the service and dismisses, so two
     * download taps within 300 ms queue two messages and start the service twice.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(mContext, UpdataService.class);
            intent.putExtra("downloadUrl", url);
            mContext.startService(intent);
            DownDialog.this.dismiss();
        }
    };
}
