package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;
import com.app.applocker.applock.fragment.ChangeBackgroundFragment;
import com.app.applocker.billing.IabException;
import com.app.applocker.utils.MySessionManager;

/**
 * Drawer activity: a toolbar with the title, the NavDrawerView menu, and R.id.container, which
 * holds the subclass's content and the fragments the menu opens.
 */
public class BaseActivityNew extends AppCompatActivity {

    /** Product id of the in-app purchase that removes the ads. */
    private static final String SKU_REMOVE_ADS = "remove_ads";

    public DrawerLayout drawer;
    public TextView tvTitle;
    public FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_new);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Subclasses inflate their own layout into this container after calling super.onCreate.
        frameLayout = (FrameLayout) findViewById(R.id.container);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                (Toolbar) findViewById(R.id.toolbar), R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // Without syncState the toolbar icon would not match whether the drawer is open.
        toggle.syncState();
    }

    /**
     * A picture taken or picked for the background grid comes back here and goes to the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment currently in the container can receive the result. Cancelled picks and
        // results for other fragments are dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (resultCode == RESULT_OK && fragment instanceof ChangeBackgroundFragment) {
            ((ChangeBackgroundFragment) fragment).onImageResult(requestCode, data);
        }
    }

    /**
     * Asks the store to sell the ad-free version; only a completed purchase sets the flag.
     */
    public void purchaseRemoveAds() {
        try {
            int response = new InAppBillingService()
                    .getBuyIntent(3, getPackageName(), SKU_REMOVE_ADS, "inapp", "")
                    .getInt(InAppBillingService.RESPONSE_CODE);
            // Any response code other than OK becomes an IabException, so the flag is not set and
            // the user sees the message.
            if (response != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "The purchase could not be made");
            }
            new MySessionManager(this).setUserPurchased(true);
        } catch (IabException e) {
            Toast.makeText(this, e.getResult().getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
