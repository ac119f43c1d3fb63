/*
 * Robolectric tests for FactoryPools: a synchronized pool that builds items from a factory and
 * marks them recycled while they are pooled, and a list pool that hands back lists empty.
 */
package app.pool;

import static org.junit.Assert.*;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {
  static class Item implements FactoryPools.Poolable {
    final StateVerifier verifier = StateVerifier.createDefault();

    @NonNull
    @Override
    public StateVerifier getStateVerifier() {
      return verifier;
    }
  }

  @Test
  public void synchronizedPool() {
    Pools.Pool<Item> pool = FactoryPools.createSynchronizedPool(1, Item::new);
    Item item = pool.acquire();
    assertNotNull(item);
    assertTrue(pool.release(item));
    // While the item sits in the pool, its StateVerifier throws on a recycled check, and acquiring
    // the item clears that state.
    assertThrows(IllegalStateException.class, item.verifier::throwIfRecycled);

    assertSame(item, pool.acquire());
    item.verifier.throwIfRecycled();
    assertTrue(pool.release(item));
    // The pool's single slot is already taken by the released item, so releasing a second item is
    // refused.
    assertFalse(pool.release(new Item()));
  }

  @Test
  public void listPoolHandsOutClearedLists() {
    Pools.Pool<List<String>> pool = FactoryPools.createDefaultListPool();
    List<String> list = pool.acquire();
    list.add("a");
    pool.release(list);
    assertSame(list, pool.acquire());
    assertTrue(list.isEmpty());
  }
}
