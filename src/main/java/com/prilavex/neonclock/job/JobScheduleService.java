package com.prilavex.neonclock.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.prilavex.neonclock.util.AppUtils;

/**
 * The job that AppUtils.scheduleJob schedules: each run schedules the next one and finishes.
 */
public class JobScheduleService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        AppUtils.scheduleJob(getApplicationContext());
        // Nothing is left running, so the job is finished here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
