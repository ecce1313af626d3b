/*
 * Holds a named diagram: its entity shapes, the reference and extension links between them,
 * display flags and an optional icon URL. Shapes are created through addEntityShape before any
 * links, because both link methods take shapes as their endpoints. Each add method builds the
 * shape or link, appends it to its list and returns it so the caller can connect further elements.
 * The getters hand out read-only views of the same lists, so later additions show through views
 * already returned. The single name serves as unique name, display name and toString.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityShape;
import com.drarara.mdm.runtime.model.logical.IExtensionLink;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IReferenceLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ModelDiagramImpl implements IModelDiagram {

	private String mName;
	private String iconUrl;
	/**
	 * Every display flag starts false until its setter is called.
	 */
	private boolean mShowReferenceRoles;
	private boolean mShowReferenceName;
	private boolean mShowReferenceCardinality;
	private boolean mShowInheritLinkName;
	private boolean mShowInheritedAttr;
	private boolean mShowForeignAttr;
	private boolean mShowDataType;	
	
	/**
	 * Kept in insertion order; nothing here rejects duplicates.
	 */
	private List<IReferenceLink> mReferenceLinks = new ArrayList<>();
	private List<IEntityShape> mEntityShapes = new ArrayList<>();
	private List<IExtensionLink> mExtensionLinks = new ArrayList<>();

	
	public ModelDiagramImpl(String pName) {
		mName = pName;
	}
	
	@Override
	public String getUniqueName() {
		return mName;
	}
	
	@Override
	public String getPrefixedUniqueName() {
		// For a diagram named "Main" this gives "ModelDiagram.Main".
		return "ModelDiagram." + getUniqueName(); //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return mName;
	}

	/**
	 * Null is accepted and clears the icon.
	 */
	public void setIconUrl(@Nullable String iconUrl) {
	    this.iconUrl = iconUrl;
    }
	
	@Override
	@Nullable
	public String getIconUrl() {
	    return iconUrl;
    }
	
	@Override
	public Collection<IEntityShape> getEntityShapes() {
		// Callers cannot add or remove through this view, but it reflects shapes added later by
		// addEntityShape.
		return Collections.unmodifiableCollection(mEntityShapes);
	}

	@Override
	public Collection<IReferenceLink> getReferenceLinks() {
		return Collections.unmodifiableCollection(mReferenceLinks);
	}

	@Override
	public Collection<IExtensionLink> getExtensionLinks() {
		return  Collections.unmodifiableCollection(mExtensionLinks);
	}

	@Override
	public boolean isShowDataType() {
		return mShowDataType;
	}

	@Override
	public boolean isShowForeignAttr() {
		return mShowForeignAttr;
	}


	public void setShowDataType(boolean pShowDataType) {
		mShowDataType = pShowDataType;
	}


	public void setShowReferenceRoles(boolean pShowReferenceRoles) {
		mShowReferenceRoles = pShowReferenceRoles;
	}

	public void setShowReferenceName(boolean pShowReferenceName) {
		mShowReferenceName = pShowReferenceName;
	}

	public void setShowReferenceCardinality(boolean pShowReferenceCardinality) {
		mShowReferenceCardinality = pShowReferenceCardinality;
	}

	public void setShowInheritLinkName(boolean pShowInheritLinkName) {
		mShowInheritLinkName = pShowInheritLinkName;
	}

	public void setShowInheritedAttr(boolean pShowInheritedAttr) {
		mShowInheritedAttr = pShowInheritedAttr;
	}

	public void setShowForeignAttr(boolean pShowForeignAttr) {
		mShowForeignAttr = pShowForeignAttr;
	}

	@Override
	public boolean isShowInheritedAttr() {
		return mShowInheritedAttr;
	}

	@Override
	public boolean isShowInheritLinkName() {
		return mShowInheritLinkName;
	}

	@Override
	public boolean isShowReferenceCardinality() {
		return mShowReferenceCardinality;
	}

	@Override
	public boolean isShowReferenceName() {
		return mShowReferenceName;
	}

	@Override
	public boolean isShowReferenceRoles() {
		return mShowReferenceRoles;
	}

	/**
	 * Every call makes a new shape, even for an entity that already has one in this diagram.
	 */
	public EntityShapeImpl addEntityShape(IEntity pEntity) {
		EntityShapeImpl shape = new EntityShapeImpl(pEntity);
		mEntityShapes.add(shape);
		return shape;
	}
	
	/**
	 * The endpoint shapes are not checked against this diagram's shape list; bend points, width
	 * (which may be null as an Integer) and the absolute flag are passed through unchanged.
	 */
	public ReferenceLinkImpl addReferenceLink(IReference pReference, IEntityShape pFromShape, IEntityShape pToShape,
												List<int[]> pBendPoints, Integer pWidth, boolean pAbsoluteBendPoints) {
		ReferenceLinkImpl refLinkImpl = new ReferenceLinkImpl(pReference, pFromShape, pToShape, pBendPoints, pWidth, pAbsoluteBendPoints);
		mReferenceLinks.add(refLinkImpl);
		return refLinkImpl;
	}
	
	/**
	 * Unlike reference links, the endpoints must be EntityShapeImpl instances, such as those
	 * returned by addEntityShape.
	 */
	public ExtensionLinkImpl addExtensionLink(EntityShapeImpl pFromShape, EntityShapeImpl pToShape, List<int[]> pBendPoints, Integer pWidth, boolean pAbsoluteBendPoints) {
		ExtensionLinkImpl linkImpl = new ExtensionLinkImpl(pFromShape, pToShape, pBendPoints, pWidth, pAbsoluteBendPoints);
		mExtensionLinks.add(linkImpl);
		return linkImpl;
	}

	@Override
	public String toString() {
		return mName;
	}

}
