/*
 * Tracks whether a pooled object has been released, so that use after release can fail fast:
 * throwIfRecycled throws IllegalStateException once setRecycled(true) has run.
 */
package app.pool;

import androidx.annotation.NonNull;

public abstract class StateVerifier {
  public StateVerifier() {}

  @NonNull
  public static StateVerifier createDefault() {
    return new DefaultVerifier();
  }

  public abstract void throwIfRecycled();

  public abstract void setRecycled(boolean isRecycled);

  public static class DefaultVerifier extends StateVerifier {
    /**
     * Volatile so that a flag set on one thread is seen by a check on another.
     */
    public volatile boolean isReleased;

    public DefaultVerifier() {}

    @Override
    public void setRecycled(boolean isRecycled) {
      this.isReleased = isRecycled;
    }

    @Override
    public void throwIfRecycled() {
      if (isReleased) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
