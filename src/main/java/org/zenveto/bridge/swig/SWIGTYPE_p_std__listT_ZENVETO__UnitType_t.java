/*
 * Opaque holder for one native address stored as a long. It has no ownership flag and no delete
 * method, and the protected no-argument constructor yields address 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__listT_ZENVETO__UnitType_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__listT_ZENVETO__UnitType_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__listT_ZENVETO__UnitType_t() {
    swigCPtr = 0;
  }
  
  /**
   * A null wrapper becomes 0, the same value the protected constructor stores, so a zero address
   * reaches native code.
   */
  public static long getCPtr(SWIGTYPE_p_std__listT_ZENVETO__UnitType_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}
