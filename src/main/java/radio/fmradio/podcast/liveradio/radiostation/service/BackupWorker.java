/*
 * WorkManager worker whose work step returns at once; it reads no input data, touches no storage
 * and keeps no state between runs.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class BackupWorker extends Worker {

    public BackupWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Does no work; every run ends with Result.success().
     */
    @Override
    public Result doWork() {
        return Result.success();
    }
}
