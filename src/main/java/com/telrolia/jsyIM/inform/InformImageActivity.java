/*
 * Shows a full-screen, swipeable pager of images passed in by intent, lets the user delete the
 * image on screen, and hands the shortened list back as an activity result. onCreate picks a
 * layout by API level and calls inview, which reads the list and starting index, builds a
 * PhotoViewAdapter over the shared mImgUrls list and wires up the delete, back and page-change
 * handlers. Each of these handlers reads or changes mImgUrls, and the "n/total" title is rebuilt
 * from it. Comparing the list size with oldcount decides whether leaving returns a result. Tapping
 * an image toggles the title bar.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.widget.PhotoViewPager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Registered as the tap listener on every page's PhotoViewAttacher, so a tap on any image reaches
 * onViewTap.
 */
public class InformImageActivity extends Activity implements PhotoViewAttacher.OnViewTapListener {

    private Intent imageintent;
    private PhotoViewPager mViewPager;
    private PhotoView mPhotoView;
    private PhotoViewAttacher mAttacher;
    private PhotoViewAdapter mAdapter;
    /**
     * Read by the adapter, the title and the result; inview replaces it with the list from the
     * intent.
     */
    private List<String> mImgUrls = new ArrayList<String>();
    /**
     * Starts as the zero-based page index from the intent, then becomes the one-based number shown
     * in the title.
     */
    private int mCurrentUrl;
    private RelativeLayout custom_title_bar;
    private TextView informleft_button;
    private ImageView informright_button;
    private TextView infomation;
    private View title_self_state;
    private View title_self_state1;
    private View title_self_state2;
    private RelativeLayout choice_color;
    private LinearLayout choice_line;
    /**
     * Result code sent with the shortened list; the caller has to check for this value rather than
     * RESULT_OK.
     */
    private int INFORMIMAGECHOICE = 6;
    /**
     * Image count at launch; the list only shrinks, so a smaller current size means something was
     * deleted.
     */
    private int oldcount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            // 打开透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_chatimage);
        } else {
            // 版本低于4.4不设置透明状态栏
            setContentView(R.layout.activity_chatimagelow);
        }
        inview();
    }

    private void inview() {
        //自定义标题栏，初始化控件
        imageintent = getIntent();
        mCurrentUrl = imageintent.getIntExtra("informchioce", 0);
        mImgUrls = (List<String>) imageintent.getSerializableExtra("infromurl");
        // Needs the "infromurl" extra; without it the list is null and this size call throws.
        oldcount = mImgUrls.size();
        mViewPager = (PhotoViewPager) findViewById(R.id.view_pager);
        mPhotoView = (PhotoView) findViewById(R.id.photo);
        mAdapter = new PhotoViewAdapter();
        mViewPager.setAdapter(mAdapter);
        //定位显示图片
        mViewPager.setCurrentItem(mCurrentUrl);
        informleft_button = (TextView) findViewById(R.id.informleft_button);
        title_self_state = findViewById(R.id.title_self_state);
        choice_color = (RelativeLayout) findViewById(R.id.choice_color);
        infomation = (TextView) findViewById(R.id.infomimage);
        choice_line = (LinearLayout) findViewById(R.id.choice_line);
        informright_button = (ImageView) findViewById(R.id.informright_button);
        // Makes the title one-based: index 2 with 5 images shows "3/5".
        mCurrentUrl++;
        infomation.setText(mCurrentUrl + "/" + oldcount);
        infomation.setTextSize(18);
        ImHelper.getInstance().setTitleMoudle(title_self_state, this);

        infomation.getPaint().setFakeBoldText(true);
        informleft_button.setText("返回");
        informleft_button.setVisibility(View.VISIBLE);
        //删除功能
        informright_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so the user must press one of the two buttons;
                // the negative one only dismisses it.
                new AlertDialog(InformImageActivity.this).builder().setCancelable(false).setMsg("是否确定删除？")
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //获取当前图片的位置
                                int indsdex = mViewPager.getCurrentItem();
                                //删除图片
                                mImgUrls.remove(indsdex);
                                //刷新适配器
                                if (mImgUrls.size() > 0) {
                                    // A fresh adapter makes the pager rebuild every page from the
                                    // shortened list.
                                    PhotoViewAdapter adapter = new PhotoViewAdapter();
                                    mViewPager.setAdapter(adapter);
                                    // Deleting any page but the first moves back one: deleting
                                    // index 3 of 5 shows index 2 and the title "3/4", which is the
                                    // old index.
                                    if (indsdex > 0) {
                                        mViewPager.setCurrentItem(indsdex - 1);
                                        infomation.setText((indsdex) + "/" + mImgUrls.size());
                                    } else {
                                        // Deleting the first page keeps index 0, which now holds
                                        // the former second image, titled "1/n".
                                        mViewPager.setCurrentItem(indsdex);
                                        indsdex++;
                                        infomation.setText(indsdex + "/" + mImgUrls.size());
                                    }
                                } else {
                                    // With the last image deleted there is nothing left to show,
                                    // so the empty list goes back with result code 6 and the
                                    // activity closes.
                                    Intent intent = new Intent(InformImageActivity.this, SendNotificationActivity.class);
                                    intent.putExtra("infromurl", (Serializable) mImgUrls);
                                    setResult(INFORMIMAGECHOICE, intent);
                                    finish();
                                }
                            }
                        }).show();

            }
        });

        //返回
        informleft_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is sent only when images were deleted; otherwise the activity just
                // finishes.
                if (oldcount > mImgUrls.size()) {
                    Intent intent = new Intent(InformImageActivity.this, SendNotificationActivity.class);
                    intent.putExtra("infromurl", (Serializable) mImgUrls);
                    setResult(INFORMIMAGECHOICE, intent);
                    finish();
                } else if (oldcount == mImgUrls.size()) {
                    finish();
                }
            }
        });
        //设置页面切换的监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // position is zero-based, so page 0 of 4 reads "1/4".
            @Override
            public void onPageSelected(int position) {
                //切换页面的时候设置更改标题
                infomation.setText((Integer) (position + 1) + "/" + mImgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

    }

    /**
     * Builds each page on demand from mImgUrls; each position gets its own inflated PhotoView and
     * attacher.
     */
    class PhotoViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = ViewGroup.inflate(InformImageActivity.this, R.layout.item_photo_view, null);
            // Overwritten for every page built, so mPhotoView and mAttacher refer to the most
            // recently built page, which may not be the visible one.
            mPhotoView = (PhotoView) convertView.findViewById(R.id.photo);
            // Any string containing "http" is loaded as a URL; anything else is taken as a local
            // file path.
            if (mImgUrls.get(position).contains("http")) {//判断是否为网络url
                // RGB_565 uses 2 bytes per pixel instead of 4, and the two memory policies skip
                // both reading and writing Picasso's memory cache.
                Picasso.with(container.getContext())
                        .load(mImgUrls.get(position))
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(mPhotoView);

            } else {
                Picasso.with(container.getContext())
                        .load(new File(mImgUrls.get(position)))
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(mPhotoView);
            }
            mAttacher = new PhotoViewAttacher(mPhotoView);
            mAttacher.setOnViewTapListener(InformImageActivity.this);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAttacher = null;
            container.removeView((View) object);
        }
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // Same rule as the back button: a result is sent only when the list shrank.
        if (oldcount > mImgUrls.size()) {
            Intent intent = new Intent(InformImageActivity.this, SendNotificationActivity.class);
            intent.putExtra("infromurl", (Serializable) mImgUrls);
            setResult(INFORMIMAGECHOICE, intent);
            finish();
        } else if (oldcount == mImgUrls.size()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The onPageEnd and onPause calls here pair with onPageStart and onResume in onResume
        // under the same page name.
        MobclickAgent.onPageEnd("InfromImageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InfromImageActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 这里的onTap为屏幕的点击事件
     *
     * @param view
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        // Switches between a visible line with the blue background and a hidden line with the dark
        // grey one; a line set to INVISIBLE matches neither branch and is left unchanged.
        if (choice_line.getVisibility() == View.VISIBLE) {
            choice_line.setVisibility(View.GONE);
            choice_color.setBackgroundColor(Color.parseColor("#333333"));
        } else if (choice_line.getVisibility() == View.GONE) {
            choice_line.setVisibility(View.VISIBLE);
            choice_color.setBackgroundColor(Color.parseColor("#3f6299"));
        }

    }

    /**
     * dp 转 px
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 按控件宽度等比缩放图片的 Transformation
     *
     * @param view
     * @return
     */
    private static Transformation getTransformation(final ImageView view) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                // Read when Picasso runs the transform, so the view must already be laid out to
                // report a width.
                int desiredWidth = view.getWidth();
                // Never scales up: images narrower than the view, or of zero width, come back
                // unchanged.
                if (source.getWidth() == 0 || source.getWidth() < desiredWidth) {
                    return source;
                }
                // Keeps the aspect ratio: a 2000x1000 source in a view 500 pixels wide becomes
                // 500x250.
                int desiredHeight = (int) (desiredWidth * ((double) source.getHeight() / (double) source.getWidth()));

                if (desiredHeight != 0 && desiredWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);

                    // Picasso expects the source to be recycled when a new bitmap is returned, but
                    // not when the same object comes back.
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }

                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                // Fixed key that names this transformation to Picasso; it does not include the
                // width.
                return "transformation desiredWidth";
            }

        };
    }
}
