/*
 * Checks the app's notifications under Robolectric: the tools notification already posted at
 * start, the daily and personal-recommendation WorkManager workers, and NotificationService.
 * WorkManager is replaced by an instance whose executors run inline, so each enqueued work has
 * finished once its result future returns, and its notification can be read from the
 * NotificationManager shadow. tapIntent checks that every tap intent opens RadioAct, and the test
 * reads the extra that names where the tap came from. Both workers must leave follow-up work
 * enqueued under a unique name.
 */
package radio.fmradio.podcast.liveradio.radiostation.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.service.NotificationService;
import radio.fmradio.podcast.liveradio.radiostation.service.NotificationToolsService;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void workersPostNotificationsThatOpenRadioActAndReschedule() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // One inline executor serves as the work executor, the task executor and the internal task
        // executor, so no work runs on another thread.
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        // setDelegate makes WorkManager.getInstance return this inline instance instead of one
        // built from the app's own setup.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(direct), true));
        WorkManager wm = WorkManager.getInstance(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the tools notification (posted at start): home opens RadioAct, close cancels it
        Notification tools = shadowOf(nm).getNotification(4);
        assertNotNull(tools);
        assertEquals(1, tapIntent(tools.contentIntent).getIntExtra("fromtools", 0));
        assertEquals(R.layout.notification_four, tools.contentView.getLayoutId());
        Intent close = new Intent("notifitools.launcher.notify").setPackage(app.getPackageName());
        // Only create() runs on the service built with the close action, yet the notification on
        // id 4 must be gone afterwards.
        Robolectric.buildService(NotificationToolsService.class, close).create();
        assertEquals(null, shadowOf(nm).getNotification(4));

        // daily notification
        wm.enqueue(OneTimeWorkRequest.from(FmNotificationWork.class)).getResult().get();
        ShadowLooper.idleMainLooper();
        Notification daily = shadowOf(nm).getNotification(2);
        assertEquals(app.getString(R.string.notify_desc), shadowOf(daily).getContentText());
        assertEquals(1, tapIntent(daily.contentIntent).getIntExtra("from_daily", 0));
        // The daily worker must have queued its next run under this unique work name.
        assertFalse(wm.getWorkInfosForUniqueWork("alarm.launcher.notify.local").get().isEmpty());

        // personal recommendation, rescheduled under name + link
        Data data = new Data.Builder().putString("name", "Jazz FM").putString("link", "http://127.0.0.1/j")
                .putString("notificationid", "st-1").putInt("hour", 9).build();
        wm.enqueue(new OneTimeWorkRequest.Builder(FmPersonNotificationWork.class).setInputData(data).build()).getResult().get();
        ShadowLooper.idleMainLooper();
        Notification person = shadowOf(nm).getNotification(3);
        assertEquals(app.getString(R.string.person_notify), shadowOf(person).getContentTitle());
        assertEquals(app.getString(R.string.person_notify_action) + " Jazz FM", shadowOf(person).getContentText());
        Intent tap = tapIntent(person.contentIntent);
        assertEquals(1, tap.getIntExtra("from_person", 0));
        assertEquals("st-1", tap.getStringExtra("notificationid"));
        WorkInfo next = wm.getWorkInfosForUniqueWork("Jazz FMhttp://127.0.0.1/j").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, next.getState());

        // the service variants post on id 4
        Robolectric.buildService(NotificationService.class).create();
        // NotificationService posts on the same id 4 as the tools notification and marks its tap
        // as daily.
        assertEquals(1, tapIntent(shadowOf(nm).getNotification(4).contentIntent).getIntExtra("from_daily", 0));
    }

    /**
     * Reads the Intent saved in a PendingIntent's shadow, fails unless it targets RadioAct, and
     * returns it so callers can check its extras.
     */
    private static Intent tapIntent(PendingIntent pendingIntent) {
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        assertEquals(RadioAct.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
