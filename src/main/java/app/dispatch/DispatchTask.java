/*
 * Pairs one subscriber entry with one event as a Runnable, so the handler can be called on
 * whichever executor runs it.
 */
package app.dispatch;

import java.util.Map;
import java.util.concurrent.Executor;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

final class DispatchTask implements Runnable {
  private final Map.Entry<EventHandler<Object>, Executor> entry;
  private final Event<?> event;

  private DispatchTask(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
    this.entry = entry;
    this.event = event;
  }

  public static Runnable create(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
    return new DispatchTask(entry, event);
  }

  /**
   * The raw cast lets the handler accept the wildcard-typed event; only the entry's key is used
   * here.
   */
  @Override
  public void run() {
    ((EventHandler) entry.getKey()).handle(event);
  }


}
