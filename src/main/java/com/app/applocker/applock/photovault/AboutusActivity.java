/*
 * Shows an about screen. It inflates a layout, puts the app name and installed version in the
 * header, and renders a fixed HTML string in a WebView. All the setup runs once in init, called
 * from onCreate after setContentView, because every view lookup needs the inflated layout. A back
 * button finishes the activity, and a banner ad is handed to Utility.loadAd as the last step.
 */
package com.app.applocker.applock.photovault;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.utils.Utility;
import com.google.android.gms.ads.AdView;

public class AboutusActivity extends Activity {
    TextView backbtn;
    RelativeLayout lout_header;
    TextView tvappname;
    WebView webview;
    /**
     * Body HTML shown in the WebView. It is a bare fragment with no html, head or stylesheet, so
     * its class attributes have no styling effect and only the inline style attributes apply. To
     * change the page text, edit this string.
     */
    String contString = "<div class=\"about_gen_text wow fadeIn\" data-wow-duration=\"2s\" style=\"visibility: visible; animation-duration: 2s; animation-name: fadeIn;\">\n" +
            "<p>With this thought, the <g class=\"gr_ gr_74 gr-alert gr_gramm gr_inline_cards gr_run_anim Punctuation only-ins replaceWithoutSep\" id=\"74\" data-gr-id=\"74\">Founder</g> and CEO of Northgate Studio embarked on a mission to come up with the most affordable and <g class=\"gr_ gr_75 gr-alert gr_spell gr_inline_cards gr_run_anim ContextualSpelling multiReplace\" id=\"75\" data-gr-id=\"75\">high quality</g> website designing and development company in Surat and eventually in India. Although the future seemed uncertain and bleak at that time, he wanted to unleash the spirit of 100% customer satisfaction with supreme web solutions. &nbsp;There were many hurdles of questions being thrown on a newbie in the industry, but nothing could deter his eternal determination and philosophy of pursuance, integrity &amp; loyalty.</p>\n" +
            "<p>Incorporated in the year 2005, with its first office of 200 <g class=\"gr_ gr_59 gr-alert gr_spell gr_inline_cards gr_run_anim ContextualSpelling ins-del multiReplace\" id=\"59\" data-gr-id=\"59\">sq</g> feet, the passionate bunch of Northgate Studio team members kept growing from 2.. to 10.. to\u2026 100 and now finally the time has come when the office of 3000 <g class=\"gr_ gr_60 gr-alert gr_spell gr_inline_cards gr_run_anim ContextualSpelling ins-del multiReplace\" id=\"60\" data-gr-id=\"60\">sq</g> feet has no looking back.</p>\n" +
            "<p>We first started with website development and payment gateway services catering only to few sectors in Surat. Over the years, we have broadened our horizon all over Indian and cater to a wide area of sectors such as textile, education, hospitality, real estate etc. With more than 1000 completed projects and 300+ satisfied and happy clients all across the globe, we surely have come a long way.</p>\n" +
            "<p><strong>What <g class=\"gr_ gr_53 gr-alert gr_gramm gr_inline_cards gr_run_anim Grammar multiReplace\" id=\"53\" data-gr-id=\"53\"><g class=\"gr_ gr_52 gr-alert gr_gramm gr_inline_cards gr_run_anim Grammar multiReplace\" id=\"52\" data-gr-id=\"52\">we do</g></g>?</strong></p>\n" +
            "<p>We provide comprehensive Web Development, Web Designing, Mobile Apps Development, Internet Marketing, Content Development, Search Engine Optimization, and Paid Search Marketing services. We endeavor to aim for a long-term association with our clients and this thought percolates in every project we take up.</p>\n" +
            "<p>Owing to our vast experience, we assist <g class=\"gr_ gr_66 gr-alert gr_gramm gr_inline_cards gr_run_anim Grammar only-ins replaceWithoutSep\" id=\"66\" data-gr-id=\"66\">businesses</g> enhance their web presence by providing a wide array of IT services. We strive to offer customized services as per the requirement of our clients.</p>\n" +
            "<p>&nbsp;You can contact us for-</p>\n" +
            "<ul>\n" +
            "<li>Web Development</li>\n" +
            "<li>Web Design</li>\n" +
            "<li>Internet Marketing</li>\n" +
            "<li>Content Development</li>\n" +
            "<li>Search Engine Optimization</li>\n" +
            "<li>Mobile Apps</li>\n" +
            "<li>Web Application</li>\n" +
            "</ul>\n" +
            "<p><strong>What makes us different?</strong></p>\n" +
            "<p>We stand apart because of our service and that is possible only due to the hard work of our team. <g class=\"gr_ gr_71 gr-alert gr_gramm gr_inline_cards gr_run_anim Grammar multiReplace\" id=\"71\" data-gr-id=\"71\"><g class=\"gr_ gr_72 gr-alert gr_gramm gr_inline_cards gr_run_anim Grammar multiReplace\" id=\"72\" data-gr-id=\"72\">Northgate Studio</g> team</g> is a group of passionate and dedicated professionals who have joined us with years of relevant experience behind them. The undying passion and ever-growing knowledge of our team <g class=\"gr_ gr_73 gr-alert gr_gramm gr_inline_cards gr_run_anim Grammar multiReplace\" id=\"73\" data-gr-id=\"73\">is</g> the strength of Northgate Studio. We motivate and push each other to come up with excellent web solutions within the stipulated time. In this age of rapid progression in the technical department, we keep our team updated with all the newest industry techniques. As a team, we give utmost importance to client’s time and money, and thus we work towards making every venture profitable.</p>\n" +
            "<p><strong>Future Goal:</strong></p>\n" +
            "<p>Northgate Studio, armed with state of the art technologies, aims to grow and provide web solutions to International sectors and facilitate their businesses to grow. We want to unceasingly deliver web solutions that <g class=\"gr_ gr_69 gr-alert gr_gramm gr_inline_cards gr_run_anim Grammar multiReplace\" id=\"69\" data-gr-id=\"69\">is</g> not only pocket-friendly but also helps the clients to accomplish milestones of success. With so much coming our way, we believe our web solutions have met the expectations of our clients.</p>\n" +
            "<p><strong>Don’t worry about the distance</strong></p>\n" +
            "<p>Even though we operate from our Surat branch office, we stay connected to our clients with the help of Skype, IM (<g class=\"gr_ gr_62 gr-alert gr_spell gr_inline_cards gr_run_anim ContextualSpelling ins-del multiReplace\" id=\"62\" data-gr-id=\"62\">instatnt</g> messaging), Video Conference and Phone. This is why there has never been a case of communication Gap. So, even if you are located 2000 miles away, do not worry we know how to take care of your requirement.</p>\n" +
            "<p><strong>Write to Us</strong></p>\n" +
            "<p>Should you seek additional information regarding our skills, <g class=\"gr_ gr_58 gr-alert gr_gramm gr_inline_cards gr_run_anim Punctuation only-ins replaceWithoutSep\" id=\"58\" data-gr-id=\"58\">services</g> and potential, write back to us at <a href=\"mailto:info@northgate.example\">info@northgate.example</a>.</p>\n" +
            "\n" +
            "            </div>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs, because init looks up views by id and uses the
        // results at once; with no layout each lookup returns null and the first method call on
        // one throws a NullPointerException.
        setContentView(R.layout.fragment_aboutus);

        init();
    }

    /**
     * Binds the views, configures the WebView, fills the header, loads the page and wires the back
     * button and ad. Each view id used here must exist in fragment_aboutus, or the following
     * dereference or cast fails at runtime.
     */
    public void init() {
        backbtn = (TextView) findViewById(R.id.backbtn);
        lout_header = (RelativeLayout) findViewById(R.id.lout_header);
        // Forces the header visible, whatever visibility the layout gives it.
        lout_header.setVisibility(View.VISIBLE);
        tvappname = (TextView) findViewById(R.id.tvappname);
        webview = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        // Scales all page text to the largest preset size, on top of any sizes the HTML sets.
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Built-in zoom controls are off, so the user cannot pinch-zoom the page.
        webSettings.setBuiltInZoomControls(false);

        // Together with the wide viewport on the next line, the page is laid out at its own width
        // and then zoomed out so that width fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // The try covers only NameNotFoundException from getPackageInfo. If it is thrown, the
        // header text, loadData and the nested-scrolling step are all skipped and the web view
        // stays empty, while the back button and ad setup after the catch still run.
        try {
            //Version Name
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The header reads the app name, then " (V ", the versionName, then ")". If
            // versionName is null, string concatenation writes the text "null" in its place.
            tvappname.setText(getResources().getString(R.string.app_name) + " (V " + versionName + ")");

            //Webview
            // loadData needs "#" and "%" to be percent-encoded; the content has none, so it
            // renders as given.
            webview.loadData(contString, "text/html", "UTF-8");
            // View.setNestedScrollingEnabled exists only from API 21, so older devices skip the
            // call. On newer ones the WebView then stops passing nested scroll events to a
            // cooperating parent.
            if (Build.VERSION.SDK_INT >= 21) {
                webview.setNestedScrollingEnabled(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed; the screen stays open with no page content.
            e.printStackTrace();
        }
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing the activity returns the user to the screen that started it.
                finish();
            }
        });

        // The cast throws ClassCastException at runtime if the view with this id is not an AdView.
        AdView adView = (AdView) findViewById(R.id.adView);
        Utility.loadAd(this, adView);
    }
}
