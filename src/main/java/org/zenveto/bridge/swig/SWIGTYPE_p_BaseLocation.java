/*
 * Keeps a native address as a plain long. Nothing here frees memory. The no-argument constructor
 * gives a handle holding 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_BaseLocation implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_BaseLocation(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_BaseLocation() {
    swigCPtr = 0;
  }
  
  /**
   * Returns 0 for a null wrapper, the same value the protected constructor stores.
   */
  public static long getCPtr(SWIGTYPE_p_BaseLocation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public long getCPtr() {
      return swigCPtr;
    }
}
