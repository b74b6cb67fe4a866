package com.app.applocker.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * The job LaunchActivity schedules for a user who has not purchased: it starts the service that
 * shows the periodic ads.
 */
public class TestService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(this, AdsService.class));
        // false: starting the ad service is all the work, so the job is done on return.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: the job is not rescheduled when stopped.
        return false;
    }
}
