/*
 * Wraps a provider so its value is computed on the first get() and then cached, with
 * double-checked locking so concurrent callers share one result.
 */
package app.dispatch;

import com.google.firebase.inject.Provider;

public class Lazy<T> implements Provider<T> {
  private volatile Object value;
  private volatile Provider<T> delegate;

  /**
   * Sentinel distinct from any provided value, so a null result from the delegate still counts as
   * computed.
   */
  private static final Object UNINITIALIZED = new Object();

  public Lazy(Provider<T> delegate) {
    value = UNINITIALIZED;
    this.delegate = delegate;
  }

  @Override
  public T get() {
    Object valueRef = value;
    if (valueRef == UNINITIALIZED) {
      synchronized (this) {
        valueRef = value;
        if (valueRef == UNINITIALIZED) {
          valueRef = delegate.get();
          value = valueRef;
          delegate = null;
        }
      }
    }
    @SuppressWarnings("unchecked")
    T valueRefCast = (T) valueRef;
    return valueRefCast;
  }

}
