/*
 * Shows a customer-service dialog: its close button dismisses it, and a long press on the service
 * button copies the literal text "support_account" through ShareUtils.copy.
 */
package com.velvevex.ppxiaohua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.ShareUtils;

public class KeFuDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {
    public KeFuDialog(Context context) {
        super(context, R.style.DialogRoundBg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kefu);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        findViewById(R.id.kefu_close).setOnClickListener(this);
        findViewById(R.id.kefu_btn).setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the close view has a click listener, so every click that arrives here dismisses.
        dismiss();
    }


    @Override
    public boolean onLongClick(View v) {
        ShareUtils.copy("support_account", getContext());
        // Returning false reports the long press as unhandled, so it is not consumed by this
        // listener.
        return false;
    }
}
