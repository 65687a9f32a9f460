package com.brarazo.toutu.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;

import java.util.ArrayList;

/**
 * 查看大图：调用方传入"position"和"list"(其中"tlist"为图片地址)，左右滑动切换，点击图片关闭。
 */
public class BrowseImageActivity extends AppCompatActivity {
    private ArrayList<String> imgs;
    private TextView indexTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_image);
        ViewPager viewPager = findViewById(R.id.activity_browse_image_vp);
        indexTx = findViewById(R.id.activity_browse_image_index_tv);
        Bundle bundle = getIntent().getBundleExtra("list");
        if (bundle != null) {
            imgs = bundle.getStringArrayList("tlist");
        }
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        indexTx.setText((position + 1) + "/" + imgs.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(BrowseImageActivity.this).load(imgs.get(position))
                    .apply(new RequestOptions().placeholder(R.mipmap.default_img)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
