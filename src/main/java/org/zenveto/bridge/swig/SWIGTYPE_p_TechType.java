/*
 * Opaque handle around one native address kept as a long. Memory is never freed here, and the
 * protected constructor leaves address 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_TechType implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_TechType(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_TechType() {
    swigCPtr = 0;
  }
  
  /**
   * Returns 0 for null, the same as a handle made by the protected constructor.
   */
  public static long getCPtr(SWIGTYPE_p_TechType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}
