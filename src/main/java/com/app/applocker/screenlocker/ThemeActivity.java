package com.app.applocker.screenlocker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.app.applocker.BaseActivity;
import com.app.applocker.R;
import com.app.applocker.screenlocker.fragment.PatternFragment;
import com.app.applocker.screenlocker.fragment.PinFragment;
import com.app.applocker.screenlocker.fragment.SwipeFragment;

/**
 * The screen lock's styles, a page each: pattern, PIN and swipe. OK on a page starts its setup.
 */
public class ThemeActivity extends BaseActivity {

    /**
     * Gives both the page count and the tab labels. getItem must keep the same order: 0 pattern, 1
     * PIN, any other swipe.
     */
    private static final String[] TITLES = {"Pattern", "PIN", "Swipe"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ViewPager) findViewById(R.id.pager_theme)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // All three pages get the same background and an empty second argument.
                        return new PatternFragment(R.drawable.background1, "");
                    case 1:
                        return new PinFragment(R.drawable.background1, "");
                    default:
                        return new SwipeFragment(R.drawable.background1, "");
                }
            }

            @Override
            public int getCount() {
                // Adding a title adds a page. Without a matching case, the new page would fall to
                // the swipe default.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
