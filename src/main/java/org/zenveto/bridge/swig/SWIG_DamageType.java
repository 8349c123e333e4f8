/*
 * Wraps a native object, identified by an int ID and carrying a name, behind a long address plus
 * an ownership flag. Construction, copying, comparison and lookups are all forwarded to bridgeJNI
 * native calls. The no-argument, ID and copy constructors create a native object and own it.
 * delete frees that object only when owned, and finalize calls delete, so an owned object left
 * undeleted is freed at collection.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIG_DamageType implements ZenvetoPointable {
  /**
   * Native address; 0 means there is no object, as after delete.
   */
  private long swigCPtr;
  /**
   * When true, delete must free the native object; wrappers built with false only borrow the
   * address.
   */
  protected boolean swigCMemOwn;

  public SWIG_DamageType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to address 0, which is what the native calls below receive for a null
   * argument.
   */
  public static long getCPtr(SWIG_DamageType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears the flag before the native free and zeroes the address afterwards, so a second call
   * from user code or finalize finds 0 and frees nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_DamageType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_DamageType() {
    this(bridgeJNI.new_SWIG_DamageType__SWIG_0(), true);
  }

  public SWIG_DamageType(int id) {
    this(bridgeJNI.new_SWIG_DamageType__SWIG_1(id), true);
  }

  public SWIG_DamageType(SWIG_DamageType other) {
    this(bridgeJNI.new_SWIG_DamageType__SWIG_2(SWIG_DamageType.getCPtr(other), other), true);
  }

  public SWIG_DamageType opAssign(SWIG_DamageType other) {
    // The result is built with ownership false, so deleting it never frees the native object it
    // points to.
    return new SWIG_DamageType(bridgeJNI.SWIG_DamageType_opAssign(swigCPtr, this, SWIG_DamageType.getCPtr(other), other), false);
  }

  public boolean opEquals(SWIG_DamageType other) {
    return bridgeJNI.SWIG_DamageType_opEquals(swigCPtr, this, SWIG_DamageType.getCPtr(other), other);
  }

  public boolean opNotEquals(SWIG_DamageType other) {
    return bridgeJNI.SWIG_DamageType_opNotEquals(swigCPtr, this, SWIG_DamageType.getCPtr(other), other);
  }

  public boolean opLessThan(SWIG_DamageType other) {
    return bridgeJNI.SWIG_DamageType_opLessThan(swigCPtr, this, SWIG_DamageType.getCPtr(other), other);
  }

  public int getID() {
    return bridgeJNI.SWIG_DamageType_getID(swigCPtr, this);
  }

  public String getName() {
    return bridgeJNI.SWIG_DamageType_getName(swigCPtr, this);
  }

}
