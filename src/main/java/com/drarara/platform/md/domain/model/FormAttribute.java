package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * A form attribute owned by a FormSection, whose entity is found through the section's form.
 * Layout is kept as two independent groups of properties, flow and grid, and each group has its
 * own visibility flag.
 */
public class FormAttribute
		extends
		AbstractDisplayAttribute
		implements
		IDomainSubject {


	protected FormAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	FormAttribute(ObjMgr pObjectMgr, FormSection pFormSection) {
		super(pObjectMgr);
		// Defaults are written directly with setPropVal, so the null-filling in setVisibleInFlow
		// and setVisibleInGrid does not run here. That is why FlowHeight is given 1 explicitly.
		// The grid starts hidden with GridWidth, GridHeight, GridX and GridY left null, and with
		// the label on the LEFT.
		mObjectMgr.setPropVal(this, "FlowExpandable", false);
		mObjectMgr.setPropVal(this, "FlowExpanded", false);
		mObjectMgr.setPropVal(this, "FlowHeight", 1);
		mObjectMgr.setPropVal(this, "ForceReadOnly", false);
		mObjectMgr.setPropVal(this, "GridLabelPosition", LabelPosition.LEFT);
		mObjectMgr.setPropVal(this, "GridLabelWrap", false);
		mObjectMgr.setPropVal(this, "VisibleInFlow", true);
		mObjectMgr.setPropVal(this, "VisibleInGrid", false);

		// getFormSection, getOwner and getEntity all rely on this link.
		mObjectMgr.setReference(this, "FormSectionOwnsAttributes", pFormSection);
	}

	/**
	 * Returns the value of the property InternalID
	 * 
	 * @return
	 **/
	@Override
	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalBranchID
	 * 
	 * @return
	 **/
	@Override
	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalEditionID
	 * 
	 * @return
	 **/
	@Override
	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalRevisionID
	 * 
	 * @return
	 **/
	@Override
	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalCreationDate
	 * 
	 * @return
	 **/
	@Override
	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalUpdateDate
	 * 
	 * @return
	 **/
	@Override
	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalCreationUser
	 * 
	 * @return
	 **/
	@Override
	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");

		return retValue;
	}

	/**
	 * Returns the value of the property InternalUpdateUser
	 * 
	 * @return
	 **/
	@Override
	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");

		return retValue;
	}

	/**
	 * Returns the value of the property Name
	 * 
	 * @return
	 **/
	@Override
	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");

		return retValue;
	}

	/**
	 * Sets the value of the property Name
	 * 
	 * @param pName
	 **/
	@Override
	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/**
	 * Returns the value of the property Label
	 * 
	 * @return
	 **/
	@Override
	public String getLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");

		return retValue;
	}

	/**
	 * Sets the value of the property Label
	 * 
	 * @param pLabel
	 **/
	@Override
	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	/**
	 * Returns the value of the property Description
	 * 
	 * @return
	 **/
	@Override
	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");

		return retValue;
	}

	/**
	 * Sets the value of the property Description
	 * 
	 * @param pDescription
	 **/
	@Override
	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/**
	 * Returns the value of the property FlowExpandable
	 * 
	 * @return
	 **/
	public boolean isFlowExpandable() {
		// Boolean getters unbox the stored value. The constructor sets FlowExpandable,
		// FlowExpanded, ForceReadOnly, GridLabelWrap, VisibleInFlow and VisibleInGrid, so these
		// have values for attributes built that way.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "FlowExpandable");

		return retValue;
	}

	/**
	 * Sets the value of the property FlowExpandable
	 * 
	 * @param pFlowExpandable
	 **/
	public void setFlowExpandable(boolean pFlowExpandable) {
		mObjectMgr.setPropVal(this, "FlowExpandable", pFlowExpandable);
	}

	/**
	 * Returns the value of the property FlowExpanded
	 * 
	 * @return
	 **/
	public boolean isFlowExpanded() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "FlowExpanded");

		return retValue;
	}

	/**
	 * Sets the value of the property FlowExpanded
	 * 
	 * @param pFlowExpanded
	 **/
	public void setFlowExpanded(boolean pFlowExpanded) {
		mObjectMgr.setPropVal(this, "FlowExpanded", pFlowExpanded);
	}

	/**
	 * Returns the value of the property FlowHeight
	 * 
	 * @return
	 **/
	public Integer getFlowHeight() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "FlowHeight");

		return retValue;
	}

	/**
	 * Sets the value of the property FlowHeight
	 * 
	 * @param pFlowHeight
	 **/
	public void setFlowHeight(Integer pFlowHeight) {
		mObjectMgr.setPropVal(this, "FlowHeight", pFlowHeight);
	}

	/**
	 * Returns the value of the property FlowPosition
	 * 
	 * @return
	 **/
	public Integer getFlowPosition() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "FlowPosition");

		return retValue;
	}

	/**
	 * Sets the value of the property FlowPosition
	 * 
	 * @param pFlowPosition
	 **/
	public void setFlowPosition(Integer pFlowPosition) {
		mObjectMgr.setPropVal(this, "FlowPosition", pFlowPosition);
	}

	/**
	 * Returns the value of the property ForceReadOnly
	 * 
	 * @return
	 **/
	public boolean isForceReadOnly() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ForceReadOnly");

		return retValue;
	}

	/**
	 * Sets the value of the property ForceReadOnly
	 * 
	 * @param pForceReadOnly
	 **/
	public void setForceReadOnly(boolean pForceReadOnly) {
		mObjectMgr.setPropVal(this, "ForceReadOnly", pForceReadOnly);
	}

	/**
	 * Returns the value of the property GridHeight
	 * 
	 * @return
	 **/
	public Integer getGridHeight() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "GridHeight");

		return retValue;
	}

	/**
	 * Sets the value of the property GridHeight
	 * 
	 * @param pGridHeight
	 **/
	public void setGridHeight(Integer pGridHeight) {
		mObjectMgr.setPropVal(this, "GridHeight", pGridHeight);
	}

	/**
	 * Returns the value of the property GridLabelPosition
	 * 
	 * @return
	 **/
	public LabelPosition getGridLabelPosition() {
		LabelPosition retValue = (LabelPosition) mObjectMgr.getPropVal(this, "GridLabelPosition");

		return retValue;
	}

	/**
	 * Sets the value of the property GridLabelPosition
	 * 
	 * @param pGridLabelPosition
	 **/
	public void setGridLabelPosition(LabelPosition pGridLabelPosition) {
		mObjectMgr.setPropVal(this, "GridLabelPosition", pGridLabelPosition);
	}

	/**
	 * Returns the value of the property GridLabelWidth
	 * 
	 * @return
	 **/
	public Integer getGridLabelWidth() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "GridLabelWidth");

		return retValue;
	}

	/**
	 * Sets the value of the property GridLabelWidth
	 * 
	 * @param pGridLabelWidth
	 **/
	public void setGridLabelWidth(Integer pGridLabelWidth) {
		mObjectMgr.setPropVal(this, "GridLabelWidth", pGridLabelWidth);
	}

	/**
	 * Returns the value of the property GridLabelWrap
	 * 
	 * @return
	 **/
	public boolean isGridLabelWrap() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "GridLabelWrap");

		return retValue;
	}

	/**
	 * Sets the value of the property GridLabelWrap
	 * 
	 * @param pGridLabelWrap
	 **/
	public void setGridLabelWrap(boolean pGridLabelWrap) {
		mObjectMgr.setPropVal(this, "GridLabelWrap", pGridLabelWrap);
	}

	/**
	 * Returns the value of the property GridWidth
	 * 
	 * @return
	 **/
	public Integer getGridWidth() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "GridWidth");

		return retValue;
	}

	/**
	 * Sets the value of the property GridWidth
	 * 
	 * @param pGridWidth
	 **/
	public void setGridWidth(Integer pGridWidth) {
		mObjectMgr.setPropVal(this, "GridWidth", pGridWidth);
	}

	/**
	 * Returns the value of the property GridX
	 * 
	 * @return
	 **/
	public Integer getGridX() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "GridX");

		return retValue;
	}

	/**
	 * Sets the value of the property GridX
	 * 
	 * @param pGridX
	 **/
	public void setGridX(Integer pGridX) {
		mObjectMgr.setPropVal(this, "GridX", pGridX);
	}

	/**
	 * Returns the value of the property GridY
	 * 
	 * @return
	 **/
	public Integer getGridY() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "GridY");

		return retValue;
	}

	/**
	 * Sets the value of the property GridY
	 * 
	 * @param pGridY
	 **/
	public void setGridY(Integer pGridY) {
		mObjectMgr.setPropVal(this, "GridY", pGridY);
	}

	/**
	 * Returns the value of the property Height
	 * 
	 * @return
	 **/
	public Integer getHeight() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Height");

		return retValue;
	}

	/**
	 * Sets the value of the property Height
	 * 
	 * @param pHeight
	 **/
	public void setHeight(Integer pHeight) {
		mObjectMgr.setPropVal(this, "Height", pHeight);
	}

	/**
	 * Returns the value of the property VisibleInFlow
	 * 
	 * @return
	 **/
	public boolean isVisibleInFlow() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "VisibleInFlow");

		return retValue;
	}

	/**
	 * Sets the value of the property VisibleInFlow
	 * 
	 * @param pVisibleInFlow
	 **/
	public void setVisibleInFlow(boolean pVisibleInFlow) {
		mObjectMgr.setPropVal(this, "VisibleInFlow", pVisibleInFlow);
		// A missing FlowHeight is filled with 1 on any call, hiding included. An existing height
		// is kept.
		if (this.getFlowHeight() == null) {
			this.setFlowHeight(1);
		}
	}

	/**
	 * Returns the value of the property VisibleInGrid
	 * 
	 * @return
	 **/
	public boolean isVisibleInGrid() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "VisibleInGrid");

		return retValue;
	}

	/**
	 * Sets the value of the property VisibleInGrid
	 * 
	 * @param pVisibleInGrid
	 **/
	public void setVisibleInGrid(boolean pVisibleInGrid) {
		mObjectMgr.setPropVal(this, "VisibleInGrid", pVisibleInGrid);
		// A missing grid width, label position or height gets 1, LEFT or 1, whether the grid is
		// being shown or hidden. Existing values are kept. GridX and GridY are not filled, so
		// hasNonNullGridDimension can still be false after this call.
		if (this.getGridWidth() == null) {
			this.setGridWidth(1);
		}
		if (this.getGridLabelPosition() == null) {
			this.setGridLabelPosition(LabelPosition.LEFT);
		}
		if (this.getGridHeight() == null) {
			this.setGridHeight(1);
		}
	}

	/**
	 * Returns the value of the property Width
	 * 
	 * @return
	 **/
	public Integer getWidth() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Width");

		return retValue;
	}

	/**
	 * Sets the value of the property Width
	 * 
	 * @param pWidth
	 **/
	public void setWidth(Integer pWidth) {
		mObjectMgr.setPropVal(this, "Width", pWidth);
	}

	/**
	 * Returns the FormSection
	 * 
	 * @return
	 **/
	public FormSection getFormSection() {
		FormSection retValue = (FormSection) mObjectMgr.getReferencedObject("FormSectionOwnsAttributes", this);

		return retValue;
	}

	/**
	 * Returns the ReferenceAttributeEditionConfigs
	 * 
	 * @return
	 **/
	public Collection<ReferenceAttributeEditionConfig> getReferenceAttributeEditionConfigs() {

		Collection<ReferenceAttributeEditionConfig> retList = mObjectMgr.getReferencingObjects("ReferenceAttributeEditionConfigReferencesFormAttribute", this);

		return retList;

	}

	/**
	 * Returns the ReferenceAttributeNavigationConfigs
	 * 
	 * @return
	 **/
	public Collection<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs() {

		Collection<ReferenceAttributeNavigationConfig> retList = mObjectMgr.getReferencingObjects("ReferenceAttributeNavigationConfigReferencesFormAttribute", this);

		return retList;

	}

	@ComputedProperty(dependencies = {
		"name"
	})
	@Override
	public String getDisplayName() {
		String retval = "";

		retval = this.getName();

		// A null name gives "<UNKNOWN_NAME>", while an empty name is returned as is.
		retval = (retval == null ? "<UNKNOWN_NAME>" : retval);

		return retval;
	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return this.getDisplayName();
	}

	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Returns the same object as getFormSection.
		return (IDomainSubject) mObjectMgr.getReferencedObject("FormSectionOwnsAttributes", this);
	}

	@Override
	public void copy(AbstractDisplayAttribute attr) {
		// The superclass part is copied first. Only when the source is a FormAttribute are the
		// flow settings and grid label settings copied. This override does not copy grid position,
		// grid size, either visibility flag or ForceReadOnly. Nulls are copied as they are, so a
		// null FlowHeight in the source replaces a set one here.
		super.copy(attr);
		if (attr instanceof FormAttribute) {
			FormAttribute source = (FormAttribute) attr;
			this.setFlowExpandable(source.isFlowExpandable());
			this.setFlowExpanded(source.isFlowExpanded());
			this.setFlowHeight(source.getFlowHeight());
			this.setGridLabelPosition(source.getGridLabelPosition());
			this.setGridLabelWidth(source.getGridLabelWidth());
			this.setGridLabelWrap(source.isGridLabelWrap());
		}
	}

	@Override
	public Entity getEntity() {
		// The attribute must be in a section. A null FormSection makes this throw
		// NullPointerException.
		return this.getFormSection().getFormView().getEntity();
	}
	
	
	/** LAYOUT **/

	public GridLayout grid() {
		// Each call returns a new builder bound to this attribute. Its methods take effect at
		// once, and nothing needs to be committed afterwards.
		return new GridLayout();
	}

	/**
	 * This is a non-static inner class, so each method writes straight to the enclosing attribute
	 * and returns the same builder for chaining. The private constructor leaves grid() as the only
	 * way to get one.
	 */
	public class GridLayout {
		private GridLayout() {
		}

		public GridLayout visible(boolean visible) {
			// Goes through setVisibleInGrid, so a missing grid size and label position get their
			// defaults.
			FormAttribute.this.setVisibleInGrid(visible);
			return this;
		}

		/**
		 * Both coordinates are written, including null ones.
		 */
		public GridLayout location(Integer x, Integer y) {
			FormAttribute.this.setGridX(x);
			FormAttribute.this.setGridY(y);
			return this;
		}

		public GridLayout x(Integer x) {
			FormAttribute.this.setGridX(x);
			return this;
		}

		public GridLayout y(Integer y) {
			FormAttribute.this.setGridY(y);
			return this;
		}

		public GridLayout size(Integer width, Integer height) {
			FormAttribute.this.setGridWidth(width);
			FormAttribute.this.setGridHeight(height);
			return this;
		}

		public GridLayout width(Integer width) {
			FormAttribute.this.setGridWidth(width);
			return this;
		}

		public GridLayout height(Integer height) {
			FormAttribute.this.setGridHeight(height);
			return this;
		}

		/**
		 * The builder can only move the label to TOP. Setting it back to LEFT needs
		 * setGridLabelPosition.
		 */
		public GridLayout labelTop() {
			FormAttribute.this.setGridLabelPosition(LabelPosition.TOP);
			return this;
		}

		public GridLayout labelWrap(boolean labelWrap) {
			FormAttribute.this.setGridLabelWrap(labelWrap);
			return this;
		}

		public GridLayout labelWidth(Integer labelWidth) {
			FormAttribute.this.setGridLabelWidth(labelWidth);
			return this;
		}

	}

	public FlowLayout flow() {
		return new FlowLayout();
	}

	/**
	 * Follows the same pattern as GridLayout, but for the flow properties.
	 */
	public class FlowLayout {
		private FlowLayout() {
		}

		public FlowLayout visible(boolean visible) {
			// Goes through setVisibleInFlow, so a missing FlowHeight becomes 1.
			FormAttribute.this.setVisibleInFlow(visible);
			return this;
		}

		public FlowLayout height(Integer height) {
			FormAttribute.this.setFlowHeight(height);
			return this;
		}

		public FlowLayout expandable(boolean expandable) {
			FormAttribute.this.setFlowExpandable(expandable);
			return this;
		}

		public FlowLayout expanded(boolean expandedByDefault) {
			FormAttribute.this.setFlowExpanded(expandedByDefault);
			return this;
		}

	}

	public boolean hasNonNullGridDimension() {
		// True only when all four grid placement values are set; label width and visibility are
		// not checked. Example: after grid().visible(true) alone, width and height are 1 but x and
		// y are null, so the result is false.
		if (this.getGridX() != null && this.getGridY() != null && this.getGridWidth() != null && this.getGridHeight() != null) {
			return true;
		}
		return false;
	}

}
