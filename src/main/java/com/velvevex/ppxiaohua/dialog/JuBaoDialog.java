/*
 * Lets the user report an item for one of six reasons and sends the choice to the report endpoint.
 * The six rows are held in parallel arrays indexed 0–5; tapping a row stores its index in selecter
 * and highlights only that row. Confirm posts the item id, its type and the 1-based reason number,
 * then dismisses on either a response or a network error. Because the dialog is not cancelable,
 * only close, a response or an error removes it.
 */
package com.velvevex.ppxiaohua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.ApiUtils;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.utils.PostStringRequest;
import com.velvevex.ppxiaohua.view.JubaoCircle;

import java.util.HashMap;
import java.util.Map;

public class JuBaoDialog extends Dialog implements View.OnClickListener {

    /**
     * The parameter map lives as long as the dialog, and each confirm overwrites the same three
     * keys rather than adding new ones.
     */
    Map<String,String> Keys = new HashMap<>();
    private int id,type;
    int selecter;
    /**
     * Index i in Iv, Tv and Layout always refers to the same reason row, and selecter is that
     * index.
     */
    JubaoCircle[] Iv = new JubaoCircle[6];
    TextView[] Tv = new TextView[6];
    LinearLayout[] Layout = new LinearLayout[6];
    public JuBaoDialog(Context context, int id, int type) {
        super(context, R.style.DialogRoundBg);
        this.id = id;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jubao);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // With cancel disabled, the back key and outside taps do nothing; the close button is the
        // only user way out.
        setCancelable(false);
        Iv[0] = (JubaoCircle) findViewById(R.id.jubao_laji_iv);
        Tv[0] = (TextView) findViewById(R.id.jubao_laji_tv);
        Iv[1] = (JubaoCircle) findViewById(R.id.jubao_se_iv);
        Tv[1] = (TextView) findViewById(R.id.jubao_se_tv);
        Iv[2] = (JubaoCircle) findViewById(R.id.jubao_shan_iv);
        Tv[2] = (TextView) findViewById(R.id.jubao_shan_tv);
        Iv[3] = (JubaoCircle) findViewById(R.id.jubao_yi_iv);
        Tv[3] = (TextView) findViewById(R.id.jubao_yi_tv);
        Iv[4] = (JubaoCircle) findViewById(R.id.jubao_chao_iv);
        Tv[4] = (TextView) findViewById(R.id.jubao_chao_tv);
        Iv[5] = (JubaoCircle) findViewById(R.id.jubao_qita_iv);
        Tv[5] = (TextView) findViewById(R.id.jubao_qita_tv);
        // The first reason is preselected so confirm always has a valid index even if no row is
        // tapped.
        selecter = 0;
        Iv[0].setSelected(true);
        Tv[0].setSelected(true);
        Layout[0] = (LinearLayout) findViewById(R.id.jubao_laji_layout);
        Layout[1] = (LinearLayout) findViewById(R.id.jubao_se_layout);
        Layout[2] = (LinearLayout) findViewById(R.id.jubao_shan_layout);
        Layout[3] = (LinearLayout) findViewById(R.id.jubao_yi_layout);
        Layout[4] = (LinearLayout) findViewById(R.id.jubao_chao_layout);
        Layout[5] = (LinearLayout) findViewById(R.id.jubao_qita_layout);
        Layout[0].setOnClickListener(this);
        Layout[1].setOnClickListener(this);
        Layout[2].setOnClickListener(this);
        Layout[3].setOnClickListener(this);
        Layout[4].setOnClickListener(this);
        Layout[5].setOnClickListener(this);
        findViewById(R.id.jubao_sure).setOnClickListener(this);
        findViewById(R.id.jubao_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jubao_close:
                dismiss();
                break;
            case R.id.jubao_laji_layout:
                // Each row case stores its index and repaints the selection; setNormal must
                // receive the same index or the highlight and the sent reason would differ.
                selecter = 0;
                setNormal(0);
                break;
            case R.id.jubao_se_layout:
                selecter = 1;
                setNormal(1);
                break;
            case R.id.jubao_shan_layout:
                selecter = 2;
                setNormal(2);
                break;
            case R.id.jubao_yi_layout:
                selecter = 3;
                setNormal(3);
                break;
            case R.id.jubao_chao_layout:
                selecter = 4;
                setNormal(4);
                break;
            case R.id.jubao_qita_layout:
                selecter = 5;
                setNormal(5);
                break;
            case R.id.jubao_sure:
                Keys.put("id", id + "");
                Keys.put("type", type + "");
                // The server reason id is one more than the array index: selecting the third row
                // (selecter 2) sends rid "3".
                Keys.put("rid", (selecter + 1) + "");
                PostStringRequest popRequest = new PostStringRequest("http://api.jokes-app.example/Info/Report",
                        Keys, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The raw response goes through the shared error check and status handling
                        // before the dialog closes.
                        ApiUtils.checkError("http://api.jokes-app.example/Info/Report", s);
                        LoginUtils.jsonStatus(s, getContext());
                        dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed request shows a short toast and still closes the dialog, so
                        // nothing is retried.
                        Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
                // The request is handed to GlobApp.getJsonStr, which runs it; the listeners above
                // fire later, after this click handler has returned.
                GlobApp.getJsonStr(getContext(), popRequest);
                break;
        }
    }

    /**
     * Clears the selected state on all six rows, then sets it on row i, so exactly one row appears
     * selected afterward.
     */
    private void setNormal(int i) {

        // The loop is bounded by Tv.length but also indexes Iv, relying on both arrays having six
        // entries.
        for (int j = 0;j <Tv.length;j++){
            Iv[j].setSelected(false);
            Tv[j].setSelected(false);
        }
        Iv[i].setSelected(true);
        Tv[i].setSelected(true);
    }
}
