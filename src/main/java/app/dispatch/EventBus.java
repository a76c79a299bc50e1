package app.dispatch;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.components.Preconditions;

/**
 * Events posted before drainQueue() are held and replayed later. After that, each publish() hands the
 * event straight to every subscriber's executor.
 */
class EventBus implements Subscriber, Publisher {
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap<>();
  private final Executor executor;
  // Holds events posted before drainQueue() runs; null once drained.
  private Queue<Event<?>> queue = new ArrayDeque<>();

  EventBus(Executor executor) {
    this.executor = executor;
  }

  /**
   * Returns a live view of a concurrent map, so a subscriber added during a publish may or may not be
   * reached. When nothing is registered under event.getType(), the set is empty.
   */
  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
    final Map<EventHandler<Object>, Executor> eventSubscribers = subscribers.get(event.getType());
    return eventSubscribers == null
        ? Collections.emptySet()
        : eventSubscribers.entrySet();
  }

  @Override
  public synchronized <T> void subscribe(Class<T> typeToken, Executor executor, EventHandler<? super T> subscriber) {
    Preconditions.checkNotNull(typeToken);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(executor);

    if (!this.subscribers.containsKey(typeToken)) {
      subscribers.put(typeToken, new ConcurrentHashMap<>());
    }
    // Registering the same subscriber again under one type replaces its executor rather than
    // adding a second delivery.
    subscribers.get(typeToken).put((EventHandler<Object>) subscriber, executor);
  }

  @Override
  public <T> void subscribe(Class<T> typeToken, EventHandler<? super T> subscriber) {
    subscribe(typeToken, executor, subscriber);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> typeToken, EventHandler<? super T> subscriber) {
    Preconditions.checkNotNull(typeToken);
    Preconditions.checkNotNull(subscriber);

    if (!subscribers.containsKey(typeToken)) {
      return;
    }
    ConcurrentHashMap<EventHandler<Object>, Executor> handlers = subscribers.get(typeToken);
    handlers.remove(subscriber);
    if (handlers.isEmpty()) {
      subscribers.remove(typeToken);
    }
  }

  void drainQueue() {
    Queue<Event<?>> drain = null;
    synchronized (this) {
      if (queue != null) {
        drain = queue;
        // Setting the queue to null under the lock makes every later publish() skip queueing. The
        // held events are then replayed outside the lock, in the order they were posted.
        queue = null;
      }
    }
    if (drain != null) {
      for (Event<?> event : drain) publish(event);
    }
  }

  @Override
  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      if (queue != null) {
        queue.add(event);
        return;
      }
    }
    for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
      entry.getValue().execute(DispatchTask.create(entry, event));
    }
  }
}
