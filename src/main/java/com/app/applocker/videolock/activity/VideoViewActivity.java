package com.app.applocker.videolock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.app.applocker.R;
import com.app.applocker.applock.object.Image;
import com.app.applocker.videolock.activity.fragment.VideoFragment;

import java.util.ArrayList;

/**
 * Plays the hidden videos full screen, one VideoFragment page each, from "MediaObjects" at
 * "Position". The pages share one list; when a page deletes or unhides its video it takes it out
 * of that list and moves the pager, and the pager then drops the page.
 */
public class VideoViewActivity extends AppCompatActivity {

    public ViewPager viewPager;
    private ArrayList<Image> videos;
    private int pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "MediaObjects" must be an ArrayList of Image; the size() call below needs it non-null.
        videos = (ArrayList<Image>) getIntent().getSerializableExtra("MediaObjects");
        // pages is the count the adapter last reported; it trails videos.size() until the posted
        // update runs.
        pages = videos.size();
        viewPager = new ViewPager(this) {
            /** The page that moved the pager may still be running, so the pages change after it. */
            @Override
            public void setCurrentItem(int item) {
                super.setCurrentItem(item);
                // The counts differ only after a page removed a video; otherwise the pages are
                // left alone.
                if (pages != videos.size()) {
                    // Posting waits until the page's own handler has returned before the pages are
                    // rebuilt.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            pages = videos.size();
                            getAdapter().notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        viewPager.setId(R.id.pager);
        setContentView(viewPager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Every page gets the same list and its own position in it.
                args.putSerializable("imageList", videos);
                args.putInt("pos", position);
                VideoFragment page = new VideoFragment();
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages after
                // a removed video show their new item.
                return PagerAdapter.POSITION_NONE;
            }
        });
        // This goes through the override above; the counts match here, so nothing is posted.
        viewPager.setCurrentItem(getIntent().getIntExtra("Position", 0));
    }
}
