/*
 * Wraps a native address as a long and returns it unchanged. Nothing here frees it, and the
 * protected constructor leaves it at 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_UpgradeType implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_UpgradeType(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_UpgradeType() {
    swigCPtr = 0;
  }
  
  /**
   * For a null wrapper this returns 0, equal to a protected-constructor handle.
   */
  public static long getCPtr(SWIGTYPE_p_UpgradeType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}
