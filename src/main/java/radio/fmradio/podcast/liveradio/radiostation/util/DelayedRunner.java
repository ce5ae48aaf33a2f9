/*
 * Runs one repeating task at a time on the main thread, first right away and then every delay
 * milliseconds. The task's target is held only through a WeakReference. post replaces the current
 * task and cancel removes it. Repetition also stops by itself once the target has been
 * garbage-collected.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class DelayedRunner {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The runner scheduled now. Each RepeatingTask compares itself with this field to learn
     * whether it has been replaced.
     */
    private RepeatingTask task;


    public final void cancel() {
        if (task != null) {
            handler.removeCallbacks(task);
            this.task = null;
        }
    }

    /**
     * The first run is posted with no delay; the delay applies only between later runs.
     */
    public final void post(WeakTask task, long delay) {
        if (this.task != null) {
            handler.removeCallbacks(this.task);
        }

        this.task = new RepeatingTask(task, delay);
        handler.post(this.task);
    }

    private class RepeatingTask implements Runnable {
        private final WeakTask task;
        private final long delayMillis;

        RepeatingTask(WeakTask task, long delayMillis) {
            this.task = task;
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            task.run();
            // If execute called cancel or post, this runner is no longer current and must not
            // reschedule, or two loops would run side by side.
            if (DelayedRunner.this.task != this) {
                return;
            }
            if (task.ref.get() == null || task.cancelled) {
                handler.removeCallbacks(this);
                DelayedRunner.this.task = null;
            } else {
                handler.postDelayed(this, delayMillis);
            }
        }
    }

    public abstract static class WeakTask<T> implements Runnable {
        private boolean cancelled;
        private final WeakReference<T> ref;

        /**
         * Only a weak reference is kept, so a posted task does not keep an Activity or view alive.
         */
        public WeakTask(T active) {
            ref = new WeakReference<>(active);
        }

        @Override
        public void run() {
            final T target = ref.get();
            if (target != null) execute(target);
        }

        protected abstract void execute(T target);
    }
}
