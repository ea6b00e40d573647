package com.telrolia.jsyIM.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.activity.WebActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.UniqueIDUtil;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	private View title_bar;
	
	private TextView detailsation, detailsleft_button, wlyctext,companyname,englishcompy;

	private ImageView detailsright_button;

	private String orgId,copyrightChina,copyrightEngland;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The translucent status flag is added before the layout is set.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.aboutwhat);
		//get copyright info
		orgId = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
		copyrightChina = SharePreferenceUtil.getInstance(this).getString("copyrightChinese_"+orgId,"0");
		copyrightEngland = SharePreferenceUtil.getInstance(this).getString("copyrightEnglish_"+orgId,"0");
		init();
	}
	
	private void init(){
		title_bar = (View) findViewById(R.id.title_bar);

		detailsleft_button=(TextView) findViewById(R.id.detailsleft_button);
		wlyctext = (TextView) findViewById(R.id.wlyctext);
		englishcompy = (TextView) findViewById(R.id.englishcompy);
		companyname = (TextView) findViewById(R.id.companyname);
		// Both texts must differ from the "0" default; if either is missing, both fields keep
		// their layout text, so the two languages never mix.
		if(!copyrightChina.equals("0")&&!copyrightEngland.equals("0")){
			englishcompy.setText(copyrightEngland);
			companyname.setText(copyrightChina);
		}
		detailsright_button=(ImageView) findViewById(R.id.detailsright_button);
		// The right-hand title button is hidden on this screen.
		detailsright_button.setVisibility(View.GONE);
		detailsleft_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		detailsation=(TextView) findViewById(R.id.detailsation);
		detailsation.setTextSize(20);
		detailsation.getPaint().setFakeBoldText(true);
		detailsation.setText("关于水库云");

		// Shows the app name followed by the installed version name.
		wlyctext.setText("水库云 " + AndroidUtil.getAppVersionName(this));
		ImHelper.getInstance().setTitleMoudle(title_bar, this);

		this.findViewById(R.id.img_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 快速连击图标时显示版本和设备信息
				if (ButtonUtils.isFastDoubleClick()) {
					// The toast shows the version code and the stored ID from UniqueIDUtil,
					// followed by a fixed login_info tag.
					Toast.makeText(AboutActivity.this, "当前系统 versioncode=" + AndroidUtil.getAppVersionCode(AboutActivity.this)
                            + "uuid=" + UniqueIDUtil.getUniqueID() + ",login_info=logininfo_180524", Toast.LENGTH_SHORT).show();
				}
			}
		});

		this.findViewById(R.id.hilPrivacyPolicy).setOnClickListener(this);
		this.findViewById(R.id.hilServiceContract).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two policy link IDs are handled; any other view ID falls through with no
		// action.
		switch (v.getId()) {
			case R.id.hilPrivacyPolicy:
				goWebActivity("隐私政策", "http://www.site.example/privacy/sky_privacy.html");
				break;
			case R.id.hilServiceContract:
				goWebActivity("服务协议", "http://www.site.example/privacy/sky_service.html");
				break;
		}
	}

	/**
	 * Passes the title, URL and a "web" type under the extra keys title, weburl and webtype.
	 */
	private void goWebActivity(String title, String url) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("weburl", url);
		intent.putExtra("webtype", "web");
		startActivity(intent);
	}
}
