/*
 * Wraps one native address as a long with no release logic. The second constructor argument is not
 * read, and the protected constructor stores 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_Position implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_Position(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_Position() {
    swigCPtr = 0;
  }
  
  /**
   * For null, returns 0, the same value a protected-constructor instance reports.
   */
  public static long getCPtr(SWIGTYPE_p_Position obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

    public long getCPtr() {
        return swigCPtr;
    }
}
