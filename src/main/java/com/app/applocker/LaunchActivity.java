/*
 * Splash screen that waits 1500 ms, then runs on the main thread. On first use it seeds a Room
 * database with one bank record and one card record. When no purchase is recorded, it schedules a
 * job for TestService that requires charging. It then routes by two stored values in order: with
 * no first password it opens SetPasswordActivity, with no security answer it opens
 * SecurityQuestionActivity, and with both present it opens CalcActivity. Flags in MySessionManager
 * gate the seeding and the scheduling.
 */
package com.app.applocker;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.arch.persistence.room.Room;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.app.applocker.db.AppDbConnection;
import com.app.applocker.db.BankDao;
import com.app.applocker.db.CardDao;
import com.app.applocker.model.Bank;
import com.app.applocker.model.Card;
import com.app.applocker.service.TestService;
import com.app.applocker.utils.MySessionManager;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;

import java.util.Date;

public class LaunchActivity extends AppCompatActivity {

    MySessionManager session;
    private CardDao cardDao;
    private BankDao bankDao;
    private Card card;
    private Bank bank;

    public static final String FIRST_APP_LAUNCH = "com.your.package.name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        session = new MySessionManager(this);

        // Handler() binds to the looper of onCreate's thread, the main thread, so after 1500 ms
        // the runnable runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Seeding runs only while isUserFirst is false; setting it below makes later
                // launches skip straight to routing.
                if (!session.isUserFirst()) {
                    // allowMainThreadQueries is needed because this code runs on the UI thread,
                    // where Room otherwise throws on database access.
                    AppDbConnection db = Room.databaseBuilder(LaunchActivity.this,
                            AppDbConnection.class, "result_db")
                            .allowMainThreadQueries()
                            .build();

                    cardDao=db.cardDao();
                    bankDao=db.bankDao();
                    card=new Card();
                    bank=new Bank();
                    /*Insert First Bank*/
                    bank.setName("Test User");
                    bank.setAccount_number("11111111111111");
                    bank.setIfsc_code("ICI1234");
                    bank.setBank_name("ICICI");
                    bank.setBank_branch("Surat");
                    bank.setTime(new java.util.Date().getTime());
                    bankDao.insertBankdb(bank);

                    /*Insert First Card*/
                    card.setBank_name("ICICI");
                    card.setCard_number("4444444444444444");
                    card.setCardOption(1);
                    card.setMonth("Jan(01)");
                    card.setYear("2025");
                    card.setCard_type("VISA");
                    card.setCard_holder_name("Test Name");
                    card.setCvv("123");
                    card.setTime(new Date().getTime());
                    // The flag is set before the card insert; from the next launch the whole
                    // seeding block is skipped.
                    session.setUserFirst(true);

                    cardDao.insertCarddb(card);
                }

                // Cleared on each launch; MagicActivity sets it to true just before opening the
                // dialer.
                Utility.ISFROMAPP = false;

                PreferenceUtils preferenceUtils = new PreferenceUtils(LaunchActivity.this);
                if (!session.isUserPurchased()) {
                    // JobScheduler exists from API 21 on, so older devices schedule nothing.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        JobScheduler mJobSchedule = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
                        ComponentName serviceName = new ComponentName(getApplicationContext(), TestService.class);
                        // Job id 1 is fixed, so scheduling again on a later launch replaces a
                        // pending job with that id rather than adding one. The 10 ms override
                        // deadline lets the job run by then even when the charging requirement is
                        // unmet.
                        JobInfo jobInfo = new JobInfo.Builder(1, serviceName)
                                .setOverrideDeadline(10L)
                                .setRequiresCharging(true).build();
                        if (mJobSchedule != null) {
                            mJobSchedule.schedule(jobInfo);
                        }
                    }
                }

                // The checks run in order, so a missing password sends the user to
                // SetPasswordActivity even if a security answer is stored; CalcActivity is reached
                // only when both exist.
                if (!preferenceUtils.getBoolean(R.string.pref_is_first_password_set, false)) {
                    Intent intent = new Intent(LaunchActivity.this, SetPasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } else if (TextUtils.isEmpty(preferenceUtils.getString(R.string.pref_security_answer))) {
                    Intent intent = new Intent(LaunchActivity.this, SecurityQuestionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LaunchActivity.this, CalcActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
                // The splash is done once it has routed, so Back does not return to it.
                finish();
            }
        }, 1500);

    }
}
