/*
 * Wraps a native object that has an int ID and a name. The Java side keeps only a long address and
 * a flag saying whether it owns the object. Constructors that build a new native object set the
 * flag, while the raw constructor takes both values from its caller. Equality, inequality and
 * ordering are evaluated natively on the two addresses. Release happens through delete, which runs
 * at most once per address, or through finalize when delete was never called.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIG_ExplosionType implements ZenvetoPointable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWIG_ExplosionType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so callers can pass a missing argument straight into a native call.
   */
  public static long getCPtr(SWIG_ExplosionType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
  }

  /**
   * Frees an owned native object when the collector reclaims a wrapper that was never deleted; the
   * timing of that release is unspecified.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is reset before the native free, so a repeated call cannot free the same
   * object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bridgeJNI.delete_SWIG_ExplosionType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIG_ExplosionType() {
    this(bridgeJNI.new_SWIG_ExplosionType__SWIG_0(), true);
  }

  public SWIG_ExplosionType(int id) {
    this(bridgeJNI.new_SWIG_ExplosionType__SWIG_1(id), true);
  }

  public SWIG_ExplosionType(SWIG_ExplosionType other) {
    this(bridgeJNI.new_SWIG_ExplosionType__SWIG_2(SWIG_ExplosionType.getCPtr(other), other), true);
  }

  public SWIG_ExplosionType opAssign(SWIG_ExplosionType other) {
    // The returned wrapper is built with ownership false, so only this wrapper or another owning
    // one frees the native object.
    return new SWIG_ExplosionType(bridgeJNI.SWIG_ExplosionType_opAssign(swigCPtr, this, SWIG_ExplosionType.getCPtr(other), other), false);
  }

  public boolean opEquals(SWIG_ExplosionType other) {
    return bridgeJNI.SWIG_ExplosionType_opEquals(swigCPtr, this, SWIG_ExplosionType.getCPtr(other), other);
  }

  public boolean opNotEquals(SWIG_ExplosionType other) {
    return bridgeJNI.SWIG_ExplosionType_opNotEquals(swigCPtr, this, SWIG_ExplosionType.getCPtr(other), other);
  }

  /**
   * Ordering is decided natively, and a null other arrives there as address 0 through getCPtr.
   */
  public boolean opLessThan(SWIG_ExplosionType other) {
    return bridgeJNI.SWIG_ExplosionType_opLessThan(swigCPtr, this, SWIG_ExplosionType.getCPtr(other), other);
  }

  public int getID() {
    return bridgeJNI.SWIG_ExplosionType_getID(swigCPtr, this);
  }

  /**
   * The name is fetched from the native object on each call, not cached on the Java side.
   */
  public String getName() {
    return bridgeJNI.SWIG_ExplosionType_getName(swigCPtr, this);
  }

}
