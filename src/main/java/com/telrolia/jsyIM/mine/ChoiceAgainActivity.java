/*
 * Shows an organization-switch screen. onCreate sets the layout, makes the status bar translucent
 * on KitKat and later, then calls init, which titles the screen "切换机构", labels the back text "返回",
 * and makes a tap on it finish the activity.
 */
package com.telrolia.jsyIM.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;

public class ChoiceAgainActivity extends BaseActivity {
    private TextView back,title;
    private ListView choice_list;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        init();
    }

    /**
     * Must run after setContentView, since every findViewById here looks in that layout.
     */
    public void init(){
        back = (TextView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_self_title);
        choice_list = (ListView) findViewById(R.id.choice_list);


        title.setText("切换机构");
        back.setText("返回");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
