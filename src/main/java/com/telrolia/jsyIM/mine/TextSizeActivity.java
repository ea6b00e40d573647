/*
 * Shows a preview of a notification detail screen and lets the user pick one of six text-size
 * levels (0 to 5) with a slider. On creation it fills the preview with the current user's name,
 * today's date, the stored group name and a gender-based avatar. It then reads the saved level
 * under "tsize" (default 1) and applies it through setSize. Moving the slider re-applies the same
 * size table to the preview at once and records the index in size. That index is written back to
 * "tsize" only when the user leaves by the back arrow or the back key, and only if the slider was
 * moved.
 */
package com.telrolia.jsyIM.mine;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.PatchedTextView;
import com.telrolia.jsyIM.widget.SlideSelectView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextSizeActivity extends Activity implements View.OnClickListener {
    private TextView title_back;

    private TextView title_self_title;
    private View title_self_state;

    private SlideSelectView slideSelectView;
    private ImageView head;
    private TextView timeinfo;
    private TextView name;
    private TextView groupinfo;
    private EditText titlecontent;
    private EditText contentinfo;
    private TextView classifylable;
    /**
     * Slider captions, one per size level.
     */
    private String[] textStrings;
    /**
     * Index last picked on the slider, starting at level 1; it is persisted only once isput is
     * true.
     */
    private int size = 1;
    /**
     * Level loaded from preferences in init and read by setSize; the slider callback never updates
     * it.
     */
    private int tsize;

    /**
     * Set on the first slider selection and never cleared; leaving without touching the slider
     * keeps the stored level unchanged.
     */
    private boolean isput = false;
    private PatchedTextView right_text;
    private PatchedTextView left_text1;
    private PatchedTextView left_text2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//增加，使状态栏透明
            setContentView(R.layout.activity_textsize);
        } else {
            setContentView(R.layout.activity_textsizelow);
        }
        // init must run after setContentView, since every view it looks up comes from the chosen
        // layout.
        init();
        ApiLogHelper.submitApiLog("设置", "设置字体大小");
    }

    private void init() {
        title_self_state = (View) findViewById(R.id.title_self_state);
        slideSelectView = (SlideSelectView) findViewById(R.id.slideSelectView);
        // Six entries match levels 0 to 5; only level 1, the default, has a caption.
        textStrings = new String[]{"", "标准", "", "", "", ""};
        slideSelectView.setString(textStrings);
        slideSelectView.setOnSelectListener(onSelect);
        head = (ImageView) findViewById(R.id.head);

        timeinfo = (TextView) findViewById(R.id.timeinfo);
        name = (TextView) findViewById(R.id.name);
        groupinfo = (TextView) findViewById(R.id.groupinfo);
        titlecontent = (EditText) findViewById(R.id.titlecontent);
        contentinfo = (EditText) findViewById(R.id.contentinfo);
        classifylable = (TextView) findViewById(R.id.classifylable);
        titlecontent.getPaint().setFakeBoldText(true);

        // Falls back to an empty name when the user record has no "name" value.
        String user = AVUser.getCurrentUser().getString("name");
        if (null == user) {
            user = "";
        }
        name.setText(user);

        // The yy/MM/dd pattern shows a two-digit year, month and day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yy/MM/dd");
        timeinfo.setText(simpleDateFormat.format(new Date()));
        contentinfo.setText("　　拖动下面的滑块，可设置字体大小，设置后，会改变通知详情中的字体大小。如果在使用过程中存在问题或意见，可反馈给水库云团队。");
        // Looks up the user's own Person by the id stored under "mechainsmid". No record gives the
        // male avatar, and a gender matching neither value keeps the layout's default image.
        Person person = ImHelper.getInstance(). getMine(
                TextSizeActivity.this,
                SharePreferenceUtil.getInstance(this).getString(
                        "mechainsmid", ""));
        if (person == null) {
            head.setImageResource(com.telrolia.jsyIM.R.drawable.icon_man);
        } else {
            if ("女".equals(person.getGender())) {
                head.setImageResource(com.telrolia.jsyIM.R.drawable.icon_woman);
            } else if ("男".equals(person.getGender())) {
                head.setImageResource(com.telrolia.jsyIM.R.drawable.icon_man);
            }
        }

        classifylable.setText("通知类型");
        groupinfo.setText(SharePreferenceUtil.getInstance(this).getString(
                "jgname", ""));

        title_back = (TextView) findViewById(R.id.title_back);

        title_self_title = (TextView) findViewById(R.id.title_self_title);
        title_self_title.setText("字体大小");
        title_self_title.setTextSize(20f);
        title_self_title.getPaint().setFakeBoldText(true);

        title_back.setVisibility(View.VISIBLE);
        title_back.setText("返回");

        title_back.setOnClickListener(this);
        // Stored level, or 1 when nothing has been saved yet; it must be read before setSize
        // below.
        tsize = SharePreferenceUtil.getInstance(this).getInt("tsize", 1);
        ImHelper.getInstance().setTitleMoudle(title_self_state, TextSizeActivity.this);

        setSize();
    }

    /**
     * Applies level tsize to the preview. The avatar is a square 42 units of the integer density
     * wide, changed by -1, 0, +2, +6, +10 or +14 units for levels 0 to 5. Each text view gets a
     * fixed sp size that grows by one per level up to level 2 and by two per level after that. For
     * example, density 3.0 gives border 3, so level 0 makes a 123 px avatar, level 1 a 126 px
     * avatar and level 3 a 144 px avatar.
     */
    public void setSize() {
        ViewGroup.LayoutParams layoutParams = head
                .getLayoutParams();
        // Density is truncated to int, so a density of 1.5 gives border 1 and a 42 px avatar at
        // level 1.
        int border = (int) ImHelper.getInstance().getDensity(TextSizeActivity.this);
        Log.d("ssadadadadad", border + "layout height0: " + layoutParams.height);
        Log.d("ssadadadadad", border + "layout width0: " + layoutParams.width);
        if (tsize == 0) {
            layoutParams.height = 42 * border - border;
            // Width copies height to keep the avatar square, and setLayoutParams makes the view
            // lay out again with the new size.
            layoutParams.width = layoutParams.height;
            head.setLayoutParams(layoutParams);
            name.setTextSize(18);
            groupinfo.setTextSize(15);
            timeinfo.setTextSize(14);
            classifylable.setTextSize(14);
            titlecontent.setTextSize(17);
            contentinfo.setTextSize(17);
        } else if (tsize == 1) {
            layoutParams.height = 42 * border;
            layoutParams.width = layoutParams.height;
            head.setLayoutParams(layoutParams);
            name.setTextSize(19);
            groupinfo.setTextSize(16);
            timeinfo.setTextSize(15);
            classifylable.setTextSize(15);
            titlecontent.setTextSize(18);
            contentinfo.setTextSize(18);
        } else if (tsize == 2) {
            layoutParams.height = 42 * border + 2 * border;
            layoutParams.width = layoutParams.height;
            head.setLayoutParams(layoutParams);
            name.setTextSize(20);
            groupinfo.setTextSize(17);
            timeinfo.setTextSize(16);
            classifylable.setTextSize(16);
            titlecontent.setTextSize(19);
            contentinfo.setTextSize(19);
        } else if (tsize == 3) {
            layoutParams.height = 42 * border + 6 * border;
            layoutParams.width = layoutParams.height;
            head.setLayoutParams(layoutParams);
            name.setTextSize(22);
            groupinfo.setTextSize(19);
            timeinfo.setTextSize(18);
            classifylable.setTextSize(18);
            titlecontent.setTextSize(21);
            contentinfo.setTextSize(21);
        } else if (tsize == 4) {
            layoutParams.height = 42 * border + 10 * border;
            layoutParams.width = layoutParams.height;
            head.setLayoutParams(layoutParams);
            name.setTextSize(24);
            groupinfo.setTextSize(21);
            timeinfo.setTextSize(20);
            classifylable.setTextSize(20);
            titlecontent.setTextSize(23);
            contentinfo.setTextSize(23);
        } else {
            layoutParams.height = 42 * border + 14 * border;
            layoutParams.width = layoutParams.height;
            head.setLayoutParams(layoutParams);
            name.setTextSize(26);
            groupinfo.setTextSize(23);
            timeinfo.setTextSize(22);
            classifylable.setTextSize(22);
            titlecontent.setTextSize(25);
            contentinfo.setTextSize(25);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            // Saves only when the slider was moved, so the next init reads the new level.
            if (isput) {
                SharePreferenceUtil.getInstance(this).setValue("tsize", size);
            }
            finish();
        }
    }

    /**
     * Slider callback that keeps the index for saving and restyles the preview at once. It uses
     * the same per-level table as setSize but keys on index rather than tsize, so both tables must
     * be changed together.
     */
    private SlideSelectView.onSelectListener onSelect = new SlideSelectView.onSelectListener() {

        @Override
        public void onSelect(int index) {
            size = index;
            isput = true;
            ViewGroup.LayoutParams layoutParams = head
                    .getLayoutParams();
            int border = (int) ImHelper.getInstance().getDensity(TextSizeActivity.this);
            Log.d("ssadadadadad", border + "layout height0: " + layoutParams.height);
            Log.d("ssadadadadad", border + "layout width0: " + layoutParams.width);
            if (index == 0) {
                layoutParams.height = 42 * border - border;
                layoutParams.width = layoutParams.height;
                head.setLayoutParams(layoutParams);
                name.setTextSize(18);
                groupinfo.setTextSize(15);
                timeinfo.setTextSize(14);
                classifylable.setTextSize(14);
                titlecontent.setTextSize(17);
                contentinfo.setTextSize(17);
            } else if (index == 1) {
                layoutParams.height = 42 * border;
                layoutParams.width = layoutParams.height;
                head.setLayoutParams(layoutParams);
                name.setTextSize(19);
                groupinfo.setTextSize(16);
                timeinfo.setTextSize(15);
                classifylable.setTextSize(15);
                titlecontent.setTextSize(18);
                contentinfo.setTextSize(18);
            } else if (index == 2) {
                layoutParams.height = 42 * border + 2 * border;
                layoutParams.width = layoutParams.height;
                head.setLayoutParams(layoutParams);
                name.setTextSize(20);
                groupinfo.setTextSize(17);
                timeinfo.setTextSize(16);
                classifylable.setTextSize(16);
                titlecontent.setTextSize(19);
                contentinfo.setTextSize(19);
            } else if (index == 3) {
                layoutParams.height = 42 * border + 6 * border;
                layoutParams.width = layoutParams.height;
                head.setLayoutParams(layoutParams);
                name.setTextSize(22);
                groupinfo.setTextSize(19);
                timeinfo.setTextSize(18);
                classifylable.setTextSize(18);
                titlecontent.setTextSize(21);
                contentinfo.setTextSize(21);
            } else if (index == 4) {
                layoutParams.height = 42 * border + 10 * border;
                layoutParams.width = layoutParams.height;
                head.setLayoutParams(layoutParams);
                name.setTextSize(24);
                groupinfo.setTextSize(21);
                timeinfo.setTextSize(20);
                classifylable.setTextSize(20);
                titlecontent.setTextSize(23);
                contentinfo.setTextSize(23);
            } else {
                layoutParams.height = 42 * border + 14 * border;
                layoutParams.width = layoutParams.height;
                head.setLayoutParams(layoutParams);
                name.setTextSize(26);
                groupinfo.setTextSize(23);
                timeinfo.setTextSize(22);
                classifylable.setTextSize(22);
                titlecontent.setTextSize(25);
                contentinfo.setTextSize(25);
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Same conditional save as the back arrow in onClick.
        if (isput) {
            SharePreferenceUtil.getInstance(this).setValue("tsize", size);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, the reverse of the order in onResume.
        MobclickAgent.onPageEnd("TextSizeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TextSizeActivity");
        MobclickAgent.onResume(this);
    }

}
