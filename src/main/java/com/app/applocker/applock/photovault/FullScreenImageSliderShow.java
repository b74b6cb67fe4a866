package com.app.applocker.applock.photovault;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.applocker.R;
import com.app.applocker.applock.object.Image;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Shows the photos one after another from "Position", a new one every few seconds; it closes
 * after the last one.
 */
public class FullScreenImageSliderShow extends Activity {

    /**
     * Time each photo stays on screen, in milliseconds.
     */
    private static final long PERIOD_MS = 3000;

    private final Handler handler = new Handler();
    private ViewPager viewPager;
    private ArrayList<Image> images;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // It advances while another photo follows. After the last one has shown for a full
            // period, the activity closes.
            if (viewPager.getCurrentItem() + 1 < images.size()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, PERIOD_MS);
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagefullscreen);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_previous).setVisibility(View.GONE);
        // MediaObjects must hold the item at Position, since the adapter takes its count and files
        // from this list.
        images = (ArrayList<Image>) getIntent().getSerializableExtra("MediaObjects");
        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(FullScreenImageSliderShow.this);
                imageLoader.displayImage("file://" + images.get(position).getFilepath(), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The show starts at Position, or 0 when the extra is missing, and the first advance comes
        // one period later.
        viewPager.setCurrentItem(getIntent().getIntExtra("Position", 0));
        handler.postDelayed(next, PERIOD_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops a pending advance from running after the activity is
        // destroyed.
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
