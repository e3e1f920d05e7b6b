package com.lorvatix.mobile.hke.sipcryptor;

import java.util.HashMap;
import java.util.Map;

/**
 * How many live cryptors share each native handle that a parcel has copied; a handle with no entry
 * has one owner. Only the last owner releases the handle. Both parcelable cryptors use it.
 */
public final class SharedHandles {
  private static final Map<Long, Integer> owners = new HashMap<>();

  private SharedHandles() {
  }

  /**
   * A parcelled copy now shares the handle.
   */
  public static synchronized void addOwner(long handle) {
    Integer count = owners.get(handle);
    // No entry means one owner, so the first copy makes two: the original and itself.
    owners.put(handle, count == null ? 2 : count + 1);
  }

  /**
   * Drops one owner; true when it was the last, which then releases the native handle.
   */
  public static synchronized boolean releaseOwner(long handle) {
    // Example: at 3 owners the entry drops to 2; at 2 it goes, leaving one owner and no entry.
    Integer count = owners.remove(handle);
    if (count != null && count > 2) {
      owners.put(handle, count - 1);
    }
    // True only when no copy shared the handle.
    return count == null;
  }
}
