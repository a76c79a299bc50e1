package app.concurrent;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.microsoft.appcenter.utils.HandlerUtils;
import com.microsoft.appcenter.utils.async.AppCenterConsumer;
import com.microsoft.appcenter.utils.async.AppCenterFuture;

/**
 * A Future that can be completed by another party.
 */
public class SettableFuture<T> implements AppCenterFuture<T> {
    /**
     * Counts down once, in setValue; after that isDone is true and get no longer blocks.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private Collection<AppCenterConsumer<T>> listeners;
    private T value;


    /**
     * Sets the value of this Future, thereby completing it.
     * Listeners will never trigger unless the future is completed.
     */
    public synchronized void setValue(final T value) {
        // Only the first call stores a value; later calls are ignored. Being synchronized keeps
        // two racing callers from both passing this check.
        if (!isDone()) {
            this.value = value;
            // The value is written before the count-down, so a reader released by the latch always
            // sees it.
            latch.countDown();
            if (listeners != null) {
                HandlerUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (AppCenterConsumer<T> listener : listeners) {
                            listener.accept(value);
                        }
                        listeners = null;
                    }
                });
            }
        }
    }

    /**
     * Non-blocking check whether the value has been set; retries when interrupted.
     */
    public boolean isDone() {
        while (true) {
            try {
                // A zero wait never blocks and returns whether the count is zero. An interrupt
                // clears the thread's interrupt flag when thrown, so the retry then succeeds.
                return latch.await(0, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    public T get() {
        while (true) {
            try {
                // Block until the value is set, waiting again if interrupted.
                latch.await();
                break;
            } catch (InterruptedException ignored) {
            }
        }
        // Safe to read without synchronization: returning from await happens-after the count-down
        // that followed the write.
        return value;
    }

    /**
     * Runs the listener on the main thread with the value: at once if the value is set, else when
     * setValue is called.
     */
    @Override
    public synchronized void thenAccept(final AppCenterConsumer<T> listener) {
        if (isDone()) {
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.accept(value);
                }
            });
        } else {
            if (listeners == null) {
                listeners = new LinkedList<>();
            }
            listeners.add(listener);
        }
    }
}
