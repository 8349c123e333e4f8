/*
 * Carries one native address as a long, with no ownership tracking and no release step. The
 * protected no-argument constructor produces a handle whose address is 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__mapT_UnitType_const_p_int_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__mapT_UnitType_const_p_int_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__mapT_UnitType_const_p_int_t() {
    swigCPtr = 0;
  }
  
  /**
   * For null this returns 0, matching a protected-constructor handle; otherwise it returns the
   * stored address.
   */
  public static long getCPtr(SWIGTYPE_p_std__mapT_UnitType_const_p_int_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}
