/*
 * Carries a native address as a long, with no ownership flag and nothing that frees it. The
 * protected constructor yields address 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_Race implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_Race(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_Race() {
    swigCPtr = 0;
  }
  
  /**
   * Null becomes 0; otherwise the stored address is returned as given.
   */
  public static long getCPtr(SWIGTYPE_p_Race obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}
