/*
 * Keeps every property and relation of a form attribute in the ObjMgr passed to the constructor,
 * reading and writing them by name through getPropVal/setPropVal and
 * getReferencedObject/getReferencingObjects rather than through fields. The package-private
 * constructor seeds layout defaults and links the attribute to its owning FormSection, and
 * getFormSection, getOwner and getEntity later follow that link. The inner GridLayout and
 * FlowLayout builders, returned by grid() and flow(), write straight through to this attribute's
 * grid and flow setters. The visibility setters also fill missing layout sizes, so a layout
 * switched on through them ends up with usable dimensions.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class FormAttribute extends AbstractDisplayAttribute implements IDomainSubject
{
	/**
	 * Non-static inner builder bound to the FormAttribute whose grid() created it; each call
	 * writes through that attribute's setters and returns this for chaining, e.g.
	 * attr.grid().visible(true).location(0, 2).size(3, 1).
	 */
	public class GridLayout
	{
		/**
		 * Private, so grid() is the only way to obtain a builder.
		 */
		private GridLayout()
		{
		}

		public GridLayout visible(boolean visible)
		{
			// Goes through setVisibleInGrid, so besides the flag it fills a null grid width or
			// height with 1 and a null label position with LEFT.
			setVisibleInGrid(visible);
			return this;
		}

		public GridLayout location(Integer x, Integer y)
		{
			setGridX(x);
			setGridY(y);
			return this;
		}

		public GridLayout x(Integer x)
		{
			setGridX(x);
			return this;
		}

		public GridLayout y(Integer y)
		{
			setGridY(y);
			return this;
		}

		public GridLayout size(Integer width, Integer height)
		{
			setGridWidth(width);
			setGridHeight(height);
			return this;
		}

		public GridLayout width(Integer width)
		{
			setGridWidth(width);
			return this;
		}

		public GridLayout height(Integer height)
		{
			setGridHeight(height);
			return this;
		}

		/**
		 * Only TOP has a fluent method; other positions are set through setGridLabelPosition.
		 */
		public GridLayout labelTop()
		{
			setGridLabelPosition(LabelPosition.TOP);
			return this;
		}

		public GridLayout labelWrap(boolean labelWrap)
		{
			setGridLabelWrap(labelWrap);
			return this;
		}

		public GridLayout labelWidth(Integer labelWidth)
		{
			setGridLabelWidth(labelWidth);
			return this;
		}
	}

	/**
	 * Same write-through builder pattern as GridLayout, for the flow layout properties, obtained
	 * through flow().
	 */
	public class FlowLayout
	{

		private FlowLayout()
		{
		}

		public FlowLayout visible(boolean visible)
		{
			// Goes through setVisibleInFlow, which also fills a null flow height with 1.
			setVisibleInFlow(visible);
			return this;
		}

		public FlowLayout height(Integer height)
		{
			setFlowHeight(height);
			return this;
		}

		public FlowLayout expandable(boolean expandable)
		{
			setFlowExpandable(expandable);
			return this;
		}

		public FlowLayout expanded(boolean expandedByDefault)
		{
			setFlowExpanded(expandedByDefault);
			return this;
		}

	}

	/**
	 * @param dummyForConstructorUniqueSignature unused; only keeps this constructor's signature distinct
	 * @param pObjectMgr The object manager that will manage this object
	 */
	protected FormAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Seeds defaults so the boolean getters find a value to unbox: the attribute starts visible in
	 * flow, hidden in grid, with flow height 1, label position LEFT and the other flags false.
	 * GridX, GridY, GridWidth and GridHeight stay unset, so hasNonNullGridDimension is false until
	 * they are given.
	 */
	FormAttribute(ObjMgr pObjectMgr, FormSection pFormSection)
	{
		super(pObjectMgr);
		mObjectMgr.setPropVal(this, "FlowExpandable", false);
		mObjectMgr.setPropVal(this, "FlowExpanded", false);
		mObjectMgr.setPropVal(this, "FlowHeight", 1);
		mObjectMgr.setPropVal(this, "ForceReadOnly", false);
		mObjectMgr.setPropVal(this, "GridLabelPosition", LabelPosition.LEFT);
		mObjectMgr.setPropVal(this, "GridLabelWrap", false);
		mObjectMgr.setPropVal(this, "OverrideReferencedDisplayName", false);
		mObjectMgr.setPropVal(this, "VisibleInFlow", true);
		mObjectMgr.setPropVal(this, "VisibleInGrid", false);
		// This relation is what getFormSection, getOwner and getEntity navigate; without it they
		// return null or fail.
		mObjectMgr.setReference(this, "FormSectionOwnsAttributes", pFormSection);
	}

	@Override
	public UUID getInternalID()
	{
		UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public Long getInternalBranchID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public Long getInternalFromEdition()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	@Override
	public Long getInternalToEdition()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	@Override
	public Long getInternalRevisionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	@Override
	public Date getInternalCreationDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	@Override
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	@Override
	public String getInternalCreationUser()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	@Override
	public String getInternalUpdateUser()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	@Override
	public String getName()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	@Override
	public void setName(String pName)
	{
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	@Override
	public String getLabel()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	@Override
	public void setLabel(String pLabel)
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	@Override
	public String getDescription()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	@Override
	public void setDescription(String pDescription)
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public boolean isFlowExpandable()
	{
		// The Boolean cast is unboxed, so reading a property that holds null throws
		// NullPointerException; the same holds for every boolean getter here.
		boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "FlowExpandable");
		return retValue;
	}

	public void setFlowExpandable(boolean pFlowExpandable)
	{
		mObjectMgr.setPropVal(this, "FlowExpandable", pFlowExpandable);
	}

	public boolean isFlowExpanded()
	{
		boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "FlowExpanded");
		return retValue;
	}

	public void setFlowExpanded(boolean pFlowExpanded)
	{
		mObjectMgr.setPropVal(this, "FlowExpanded", pFlowExpanded);
	}

	public Integer getFlowHeight()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "FlowHeight");
		return retValue;
	}

	public void setFlowHeight(Integer pFlowHeight)
	{
		mObjectMgr.setPropVal(this, "FlowHeight", pFlowHeight);
	}

	public Integer getFlowPosition()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "FlowPosition");
		return retValue;
	}

	public void setFlowPosition(Integer pFlowPosition)
	{
		mObjectMgr.setPropVal(this, "FlowPosition", pFlowPosition);
	}

	public boolean isForceReadOnly()
	{
		boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "ForceReadOnly");
		return retValue;
	}

	public void setForceReadOnly(boolean pForceReadOnly)
	{
		mObjectMgr.setPropVal(this, "ForceReadOnly", pForceReadOnly);
	}

	public Integer getGridHeight()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "GridHeight");
		return retValue;
	}

	public void setGridHeight(Integer pGridHeight)
	{
		mObjectMgr.setPropVal(this, "GridHeight", pGridHeight);
	}

	public LabelPosition getGridLabelPosition()
	{
		LabelPosition retValue = (LabelPosition)mObjectMgr.getPropVal(this, "GridLabelPosition");
		return retValue;
	}

	public void setGridLabelPosition(LabelPosition pGridLabelPosition)
	{
		mObjectMgr.setPropVal(this, "GridLabelPosition", pGridLabelPosition);
	}

	public Integer getGridLabelWidth()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "GridLabelWidth");
		return retValue;
	}

	public void setGridLabelWidth(Integer pGridLabelWidth)
	{
		mObjectMgr.setPropVal(this, "GridLabelWidth", pGridLabelWidth);
	}

	public boolean isGridLabelWrap()
	{
		boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "GridLabelWrap");
		return retValue;
	}

	public void setGridLabelWrap(boolean pGridLabelWrap)
	{
		mObjectMgr.setPropVal(this, "GridLabelWrap", pGridLabelWrap);
	}

	public Integer getGridWidth()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "GridWidth");
		return retValue;
	}

	public void setGridWidth(Integer pGridWidth)
	{
		mObjectMgr.setPropVal(this, "GridWidth", pGridWidth);
	}

	public Integer getGridX()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "GridX");
		return retValue;
	}

	public void setGridX(Integer pGridX)
	{
		mObjectMgr.setPropVal(this, "GridX", pGridX);
	}

	public Integer getGridY()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "GridY");
		return retValue;
	}

	public void setGridY(Integer pGridY)
	{
		mObjectMgr.setPropVal(this, "GridY", pGridY);
	}

	public Integer getHeight()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "Height");
		return retValue;
	}

	public void setHeight(Integer pHeight)
	{
		mObjectMgr.setPropVal(this, "Height", pHeight);
	}

	public boolean isOverrideReferencedDisplayName()
	{
		boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "OverrideReferencedDisplayName");
		return retValue;
	}

	public void setOverrideReferencedDisplayName(boolean pOverrideReferencedDisplayName)
	{
		mObjectMgr.setPropVal(this, "OverrideReferencedDisplayName", pOverrideReferencedDisplayName);
	}

	public String getReferencedDisplayNameExpression()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "ReferencedDisplayNameExpression");
		return retValue;
	}

	public void setReferencedDisplayNameExpression(String pReferencedDisplayNameExpression)
	{
		mObjectMgr.setPropVal(this, "ReferencedDisplayNameExpression", pReferencedDisplayNameExpression);
	}

	public boolean isVisibleInFlow()
	{
		boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "VisibleInFlow");
		return retValue;
	}

	public void setVisibleInFlow(boolean pVisibleInFlow)
	{
		mObjectMgr.setPropVal(this, "VisibleInFlow", pVisibleInFlow);
		// Only a missing height is filled; an existing height such as 4 is kept, whether
		// visibility is being switched on or off.
		if (getFlowHeight()==null) {
			setFlowHeight(1);
		}
	}

	public boolean isVisibleInGrid()
	{
		boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "VisibleInGrid");
		return retValue;
	}

	public void setVisibleInGrid(boolean pVisibleInGrid)
	{
		mObjectMgr.setPropVal(this, "VisibleInGrid", pVisibleInGrid);
		// Each default applies only where the value is null, so a width of 3 stays 3 while a null
		// height becomes 1. GridX and GridY get no default, so hasNonNullGridDimension can still
		// be false after this.
		if (getGridWidth()==null) {
			setGridWidth(1);
		}
		if (getGridLabelPosition()==null) {
			setGridLabelPosition(LabelPosition.LEFT);
		}
		if (getGridHeight()==null) {
			setGridHeight(1);
		}
	}

	public Integer getWidth()
	{
		Integer retValue = (Integer)mObjectMgr.getPropVal(this, "Width");
		return retValue;
	}

	public void setWidth(Integer pWidth)
	{
		mObjectMgr.setPropVal(this, "Width", pWidth);
	}

	public FormSection getFormSection()
	{
		// Follows the owning relation from this side, yielding the single section set in the
		// constructor.
		FormSection retValue = (FormSection)mObjectMgr.getReferencedObject("FormSectionOwnsAttributes", this);
		return retValue;
	}

	public Collection<ReferenceAttributeEditionConfig> getReferenceAttributeEditionConfigs()
	{
		// Reverse lookup: returns the objects whose
		// ReferenceAttributeEditionConfigReferencesFormAttribute relation points at this
		// attribute.
		Collection<ReferenceAttributeEditionConfig> retList = mObjectMgr.getReferencingObjects("ReferenceAttributeEditionConfigReferencesFormAttribute", this);
		return retList;
	}

	public Collection<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs()
	{
		Collection<ReferenceAttributeNavigationConfig> retList = mObjectMgr.getReferencingObjects("ReferenceAttributeNavigationConfigReferencesFormAttribute", this);
		return retList;
	}

	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName()
	{
		String retval = "";
		retval = getName();
		// The empty initial value is always overwritten; a name of "email" yields "email" and a
		// null name yields "<UNKNOWN_NAME>", so the result is never null.
		retval = null==retval ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	@Override
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		// Delegates to getDisplayName, so the string is never null.
		return getDisplayName();
	}

	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Same relation as getFormSection, but typed as IDomainSubject for the domain-subject
		// contract.
		return (IDomainSubject)mObjectMgr.getReferencedObject("FormSectionOwnsAttributes", this);
	}

	@Override
	public void copy(AbstractDisplayAttribute attr){
		// Base-class fields are copied first; the attribute-specific block runs only when the
		// source is also a FormAttribute.
		super.copy(attr);
		if (attr instanceof FormAttribute){
			FormAttribute source = (FormAttribute) attr;
			// Only flow flags and height, grid label settings and the display-name override are
			// copied here; grid position and size, visibility, ForceReadOnly, FlowPosition, Height
			// and Width are not. A null source flow height is copied as null.
			setFlowExpandable(source.isFlowExpandable());
			setFlowExpanded(source.isFlowExpanded());
			setFlowHeight(source.getFlowHeight());
			setGridLabelPosition(source.getGridLabelPosition());
			setGridLabelWidth(source.getGridLabelWidth());
			setGridLabelWrap(source.isGridLabelWrap());
			setOverrideReferencedDisplayName(source.isOverrideReferencedDisplayName());
			setReferencedDisplayNameExpression(source.getReferencedDisplayNameExpression());
		}
	}

	@Override
	public Entity getEntity() {
		// Walks section to form view to entity, so it throws NullPointerException if the section
		// or its form view is missing.
		return getFormSection().getFormView().getEntity();
	}

		/**
		 * Each call returns a new builder; it holds no state besides the enclosing attribute, so
		 * discarding it loses nothing.
		 */
		public GridLayout grid()
		{
			return new GridLayout();
		}

		public FlowLayout flow()
		{
			return new FlowLayout();
		}

		public boolean hasNonNullGridDimension()
		{
			// True only when all four grid dimensions are set, e.g. x=0, y=0, width=2 and height
			// null gives false.
			if (getGridX()==null || getGridY()==null || getGridWidth()==null || getGridHeight()==null){
				return false;
			}
			return true;
		}


}
