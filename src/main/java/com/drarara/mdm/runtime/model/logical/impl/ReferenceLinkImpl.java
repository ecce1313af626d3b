/*
 * Draws a reference on a diagram as a link between two entity shapes. It keeps the reference and
 * both shapes, and hands the bend points, width and absolute-bend-point flag to LinkImpl.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntityShape;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IReferenceLink;

import java.util.List;

public class ReferenceLinkImpl extends LinkImpl implements IReferenceLink {
  
  private IReference mReference;
  
  private IEntityShape mFromShape;
  
  private IEntityShape mToShape;
  
  public ReferenceLinkImpl(
      IReference pReference,
      IEntityShape pFromShape,
      IEntityShape pToShape, 
      List<int[]> pBendPoints, 
      Integer pWidth, boolean pAbsoluteBendPoints) {
    
    super(pBendPoints, pWidth, pAbsoluteBendPoints);
    
    mReference = pReference;
    mFromShape = pFromShape;
    mToShape = pToShape;
  }

  @Override
  public IReference getReference() {
    return mReference;
  }

  @Override
  public IEntityShape getFromEntityShape() {
    return mFromShape;
  }

  @Override
  public IEntityShape getToEntityShape() {
    return mToShape;
  }
  
  @Override
  public String toString() {
    // Delegates to the reference's own toString, so the reference must not be null; with a
    // ReferenceImpl this reads like IReferenceLink for CustCountry (Customer->Country).
    return "IReferenceLink for " + getReference().toString();
  }
  
}
