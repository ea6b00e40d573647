/*
 * Shows a set of images full screen in a swipeable pager, starting at a given page, and closes
 * when an image is tapped. inview reads the URL list from the "infromurl" extra and the start
 * index from "informchioce" and sets up the pager adapter; initEvent then binds the circle page
 * indicator to that pager. Each page is built on demand by PhotoViewAdapter, which loads its URL
 * with Picasso and attaches a zoom handler whose tap listener is this activity. onResume and
 * onPause report page start and end to the analytics agent.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.widget.PageIndicator;
import com.telrolia.jsyIM.widget.PhotoViewPager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DetailsImageActivity extends Activity implements PhotoViewAttacher.OnViewTapListener{

	private PhotoViewAttacher mAttacher;
	private PhotoViewAdapter mAdapter;
	private PhotoViewPager mViewPager;
	private PhotoView mPhotoView;
	private int mCurrentUrl;
	private List<String> mImgUrls;
	private Intent imageintent;
	private PageIndicator indicator;
	private Dialog dialog2;
	private int oldcount;
	private RelativeLayout choice_color;
	private ImageView informright_button;
	private int INFORMIMAGECHOICE = 6;
	private LinearLayout onlongclick;
	private View view_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailimage);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		inview();
		initEvent();
	}

	private void inview() {
		imageintent = getIntent();
		mCurrentUrl = imageintent.getIntExtra("informchioce",0);
		mImgUrls = (List<String>) imageintent.getSerializableExtra("infromurl");
		// The URL list extra is required; getCount and every page read from it.
		oldcount = mImgUrls.size();
		mViewPager = (PhotoViewPager) findViewById(R.id_2.view_pager);
		mPhotoView = (PhotoView) findViewById(R.id_2.photo);
		mAdapter = new PhotoViewAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mCurrentUrl);
		indicator = (PageIndicator) findViewById(R.id_2.indicator);
		choice_color= (RelativeLayout) findViewById(R.id_2.choice_color);
		informright_button = (ImageView) findViewById(R.id_2.informright_button);
		informright_button = (ImageView) findViewById(R.id_2.informright_button);
	}

	private void initEvent() {
		indicator.setViewPager(mViewPager);
		indicator.setIndicatorType(PageIndicator.IndicatorType.CIRCLE);
	}

	class PhotoViewAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int arg1) {
			View parent = View.inflate(DetailsImageActivity.this, R.layout.item_photo_view, null);
			mPhotoView = (PhotoView) parent.findViewById(R.id_2.photo);
			Picasso.with(DetailsImageActivity.this).load(mImgUrls.get(arg1)).config(Bitmap.Config.RGB_565)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mPhotoView, new Callback() {
				@Override
				public void onSuccess() {
				}@Override
				public void onError() {
				}
			});
			Log.d("INFORMIMAGEEEE",""+arg1);
			// mAttacher keeps only the attacher of the page built last.
			mAttacher = new PhotoViewAttacher(mPhotoView);
			mAttacher.setOnViewTapListener(DetailsImageActivity.this);//点击监听
			container.addView(parent);
			return parent;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clears the last attacher and removes the page view that instantiateItem returned.
			mAttacher = null;
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mImgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InfromImageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InfromImageActivity");
		MobclickAgent.onResume(this);
	}



	//点击事件
	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}

	/**
	 * Builds a Picasso transformation that scales an image narrower than the screen up to the
	 * screen width, keeping its aspect ratio, and limits the height to the screen height. Images
	 * wider than the screen, or with zero width, are returned unchanged.
	 */
	private static Transformation getTransformation(final ImageView view, final Activity activity) {
		Transformation transformation = new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				Display localDisplay = activity.getWindowManager().getDefaultDisplay();
				int heightpx = localDisplay.getHeight();
				int widthpx = localDisplay.getWidth();
				int desiredHeight = heightpx;
				int desiredWidth = widthpx;
				int targetWidth = desiredWidth;
				if (source.getWidth() == 0) {
					return source;
				}
				if (source.getWidth() > desiredWidth) {
					return source;
				}
				// Example on a 1080x1920 screen with a 540x1200 image: the ratio 2.0 gives a
				// height of 2400, above 1920, so the height becomes 1920, the ratio becomes 1.6
				// and the width 864, giving an 864x1920 result. targetWidth holds the height here.
				double aspectRatio = (double) desiredWidth / (double) source.getWidth();
				targetWidth = (int) ((double) source.getHeight() * aspectRatio);
				if (targetWidth > desiredHeight) {
					targetWidth = desiredHeight;
					aspectRatio = (double) desiredHeight / (double) source.getHeight();
					desiredWidth = (int) ((double) source.getWidth() * aspectRatio);
				}
				// Stops here if rounding left a zero size, which createScaledBitmap would reject.
				if (targetWidth == 0 || desiredWidth == 0) {
					return source;
				}
				Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, targetWidth, false);
				// The source is recycled only when scaling produced a different bitmap, so the
				// bitmap returned is never one that was recycled.
				if (result != source) {
					source.recycle(); // 释放Bitmap的native像素数组
				}
				return result;
			}

			@Override
			public String key() {
				return "transformation desiredWidth";
			}
		};
		return transformation;
	}
}
