// Stand-in for the 7moor SDK's MoorActivity: written from this app's callers; the chat service is not available here.
package com.m7.imkfsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MoorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setText("在线客服暂不可用");
        setContentView(text);
    }
}
