package app.dispatch;

import java.util.Map;
import java.util.concurrent.Executor;

import k8.a_2;
import k8.b_2;

/**
 * One instance per subscriber and event, so each delivery runs on the executor paired with that
 * subscriber.
 */
final class DispatchTask implements Runnable {
  private final Map.Entry<b_2<Object>, Executor> entry;
  private final a_2<?> event;

  private DispatchTask(Map.Entry<b_2<Object>, Executor> entry, a_2<?> event) {
    this.entry = entry;
    this.event = event;
  }

  public static Runnable create(Map.Entry<b_2<Object>, Executor> entry, a_2<?> event) {
    return new DispatchTask(entry, event);
  }

  @Override
  public void run() {
    ((b_2) entry.getKey()).a(event);
  }


}
