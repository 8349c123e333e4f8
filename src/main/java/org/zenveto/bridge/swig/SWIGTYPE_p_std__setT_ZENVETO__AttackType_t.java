/*
 * Opaque handle keeping a single native address as a long. Nothing frees it, and the protected
 * no-argument constructor yields a handle with address 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__AttackType_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__AttackType_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__setT_ZENVETO__AttackType_t() {
    swigCPtr = 0;
  }
  
  /**
   * Null becomes 0, the same value stored by the protected constructor; otherwise the original
   * address comes back.
   */
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__AttackType_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}
