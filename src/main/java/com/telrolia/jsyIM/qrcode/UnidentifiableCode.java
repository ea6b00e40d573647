/*
 * Shows a fixed notice, opened by LoginQRCode, when a scanned code is not an accepted login URL.
 * The layout carries the message, the title bar's middle text and right icon are hidden, and the
 * left button closes the screen.
 */
package com.telrolia.jsyIM.qrcode;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;

public class UnidentifiableCode extends BaseActivity{
    View title_bar;
    TextView detailsation;
    TextView detailsleft_button;
    ImageView detailsright_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_unidentifiablecode);
        title_bar = findViewById(R.id.title_bar);
        detailsation = (TextView) findViewById(R.id.detailsation);
        detailsleft_button = (TextView) findViewById(R.id.detailsleft_button);
        detailsright_button = (ImageView) findViewById(R.id.detailsright_button);
        // As in LoginError, only the shared title bar's left button stays visible; it is the
        // single way out besides Back.
        detailsation.setVisibility(View.GONE);
        detailsright_button.setVisibility(View.GONE);
        detailsleft_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        ImHelper.getInstance().setTitleMoudle(title_bar, this);
    }
}
