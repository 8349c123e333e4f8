/*
 * Stores a native address in a long field, with no ownership flag and no release step. The
 * protected constructor stores 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_UnitType implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_UnitType(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_UnitType() {
    swigCPtr = 0;
  }
  
  /**
   * Maps null to 0 so native code sees a zero address for an absent wrapper.
   */
  public static long getCPtr(SWIGTYPE_p_UnitType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}
