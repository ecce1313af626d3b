/*
 * Pairs the two entity shapes of an extension link with the line data kept by LinkImpl. The
 * constructor passes the bend points, width and absolute flag up and stores both shapes as given.
 * The getters hand the shapes back unchanged.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntityShape;
import com.drarara.mdm.runtime.model.logical.IExtensionLink;

import java.util.List;

/**
 * The link drawn from a sub-entity's shape to its super entity's shape.
 */
public class ExtensionLinkImpl extends LinkImpl implements IExtensionLink {

	private final IEntityShape fromShape;
	private final IEntityShape toShape;

	public ExtensionLinkImpl(IEntityShape pFromShape, IEntityShape pToShape, List<int[]> pBendPoints, Integer pWidth,
			boolean pAbsoluteBendPoints) {
		super(pBendPoints, pWidth, pAbsoluteBendPoints);
		this.fromShape = pFromShape;
		this.toShape = pToShape;
	}

	@Override
	public IEntityShape getFromEntityShape() {
		return fromShape;
	}

	@Override
	public IEntityShape getToEntityShape() {
		return toShape;
	}
}
