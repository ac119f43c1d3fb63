/*
 * Wraps an androidx Pools.Pool so that acquire never returns null: when the pool is empty, a
 * Factory makes a new object, and each released object goes through a Resetter before returning to
 * the pool. Objects that implement Poolable also have their StateVerifier marked recycled on
 * release and cleared on acquire. The helper methods build synchronized pools, including one that
 * reuses lists.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  public static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // NOOP
        }
      };

  public static <T extends Poolable> Pools.Pool<T> wrapPool(Pools.Pool<T> pool, final Factory<T> factory) {
    return wrapPoolWithResetter(pool, factory, FactoryPools.<T>noOpResetter());
  }

  public static <T> Pools.Pool<T> wrapPoolWithResetter(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  @NonNull
  public static <T> Resetter<T> noOpResetter() {
    // The cast holds for any T because this resetter never touches its argument.
    return (Resetter<T>) NO_OP_RESETTER;
  }

  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, Factory<T> factory) {
    return wrapPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    return createListPool(20);
  }

  public static <T> Pools.Pool<List<T>> createListPool(int maxSize) {
    // Release clears each list, so an acquired list always starts empty; up to maxSize idle lists
    // are kept, 20 by default.
    return wrapPoolWithResetter(
        new Pools.SynchronizedPool<List<T>>(maxSize),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            object.clear();
          }
        });
  }

  public static final class FactoryPool<T> implements Pools.Pool<T> {
    public final Factory<T> factory;
    public final Resetter<T> resetter;
    public final Pools.Pool<T> pool;

    public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      if (result == null) {
        // Newly created objects don't count against the pool size; they join the pool only when
        // released.
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true);
      }
      // The reset and the recycled flag are applied before hand-back even when the wrapped pool is
      // full; its release then returns false and the object is not kept.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

  private static final String TAG = "FactoryPools";

  public interface Poolable {
    @NonNull
    StateVerifier getStateVerifier();
  }

  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  public interface Factory<T> {
    T create();
  }
}
