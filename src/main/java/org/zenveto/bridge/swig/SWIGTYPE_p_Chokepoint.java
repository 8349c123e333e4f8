/*
 * Carries a native address as a long, with no ownership flag and no delete step. The protected
 * constructor leaves the address at 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_Chokepoint implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_Chokepoint(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_Chokepoint() {
    swigCPtr = 0;
  }
  
  /**
   * A null argument yields 0, so native calls receive a zero address rather than a Java exception.
   */
  public static long getCPtr(SWIGTYPE_p_Chokepoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public long getCPtr() {
      return swigCPtr;
    }
}
