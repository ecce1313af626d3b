package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FormSection implements IDomainSubject{

    protected ObjMgr mObjectMgr;

    private boolean mAutoCalc = false;

    /*
     * @generated This constructor is required in order to generate a unique constructor signature.
     */
    protected FormSection(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
    }

    /*
     * @generated Main constructor with all attributes and references except computed.
     */
    FormSection(ObjMgr pObjectMgr, FormView pFormView) {
    	mObjectMgr = pObjectMgr;

    	mObjectMgr.registerObject(this);

    	mObjectMgr.setPropVal(this, "GridDisplayLabel", true);
    	mObjectMgr.setPropVal(this, "Layout", OldLayoutType.ONE_COLUMN);

    	mObjectMgr.setReference(this, "FormViewOwnsFormSections", pFormView);
    }

	public UUID getInternalID() {
		UUID retValue=(UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalFromEdition() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	public Long getInternalToEdition() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue=(Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue=(Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue=(String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue=(String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getName() {
		String retValue=(String)mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(String pName) {
		if (isAutoCalc()) {
			String label = NameUtil.getLabelFromName(pName);
			if (label != null) {
				setLabel(label);
			}
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel() {
		String retValue=(String)mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		String retValue=(String)mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public Integer getFlowPosition() {
		Integer retValue=(Integer)mObjectMgr.getPropVal(this, "FlowPosition");
		return retValue;
	}

	public void setFlowPosition(Integer pFlowPosition) {
		mObjectMgr.setPropVal(this, "FlowPosition", pFlowPosition);
	}

	public boolean isGridDisplayLabel() {
		boolean retValue=(Boolean)mObjectMgr.getPropVal(this, "GridDisplayLabel");
		return retValue;
	}

	public void setGridDisplayLabel(boolean pGridDisplayLabel) {
		mObjectMgr.setPropVal(this, "GridDisplayLabel", pGridDisplayLabel);
	}

	public Integer getGridHeight() {
		Integer retValue=(Integer)mObjectMgr.getPropVal(this, "GridHeight");
		return retValue;
	}

	public void setGridHeight(Integer pGridHeight) {
		mObjectMgr.setPropVal(this, "GridHeight", pGridHeight);
	}

	public Integer getGridWidth() {
		Integer retValue=(Integer)mObjectMgr.getPropVal(this, "GridWidth");
		return retValue;
	}

	public void setGridWidth(Integer pGridWidth) {
		mObjectMgr.setPropVal(this, "GridWidth", pGridWidth);
	}

	public Integer getGridX() {
		Integer retValue=(Integer)mObjectMgr.getPropVal(this, "GridX");
		return retValue;
	}

	public void setGridX(Integer pGridX) {
		mObjectMgr.setPropVal(this, "GridX", pGridX);
	}

	public Integer getGridY() {
		Integer retValue=(Integer)mObjectMgr.getPropVal(this, "GridY");
		return retValue;
	}

	public void setGridY(Integer pGridY) {
		mObjectMgr.setPropVal(this, "GridY", pGridY);
	}

	public OldLayoutType getLayout() {
		OldLayoutType retValue=(OldLayoutType)mObjectMgr.getPropVal(this, "Layout");
		return retValue;
	}

	public void setLayout(OldLayoutType pLayout) {
		mObjectMgr.setPropVal(this, "Layout", pLayout);
	}

	public FormView getFormView() {
		FormView retValue=(FormView)mObjectMgr.getReferencedObject("FormViewOwnsFormSections", this);
		return retValue;
	}

	/*
	 * @generated In order to add a FormAttribute in FormAttributes
	 */
	public FormAttribute addFormAttribute() {
		FormAttribute child = new FormAttribute(mObjectMgr, this);
		child.setFlowPosition(nextPos());
		return child;
	}

	/*
	 * @generated In order to remove a FormAttribute from FormAttributes
	 */
	public void removeFormAttribute(FormAttribute child) {
		if (child == null || child.getFormSection() != this) {
			return;
		}
		mObjectMgr.removeObject(child);
	}

	public Collection<FormAttribute> getAttributes() {
		Collection<FormAttribute> retList = mObjectMgr.getReferencingObjects("FormSectionOwnsAttributes", this);
		return retList;
	}

	/*
	 * @generated This method is called by default. This implementation can be overriden.
	 */
	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	/*
	 * @generated Return the id value of the form section
	 */
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	/*
	 * @generated To override in order to return the representative character string of the object
	 */
	@Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	/*
	 * @generated. Implements for IDomainSubject interface
	 */
	@Override
	public IDomainSubject getOwner() {
		return (IDomainSubject)mObjectMgr.getReferencedObject("FormViewOwnsFormSections", this);
	}

	public List<FormAttribute> getSortedAttributes() {
		ArrayList<FormAttribute> attr = new ArrayList<FormAttribute>(getAttributes());
		Collections.sort(attr, new Comparator<FormAttribute>() {
			@Override
			public int compare(FormAttribute pO1, FormAttribute pO2) {
				if (pO1 == pO2) return 0;
				if (pO1 == null) return -1;
				if (pO2 == null) return 1;
				return ObjectUtils.defaultCompare(pO1.getFlowPosition(), pO2.getFlowPosition());
			}
		});
		return attr;
	}

	private Integer nextPos() {
		int max = -1;
		for (FormAttribute attr : getAttributes()) {
			if (attr.getFlowPosition() != null) {
				max = Math.max(attr.getFlowPosition(), max);
			}
		}
		return max+1;
	}

	public FormAttribute addFormAttribute(String pSemQLExpression) {
		return addFormAttribute(pSemQLExpression, pSemQLExpression);
	}

	public FormAttribute addFormAttribute(String pName, String pSemQLExpression) {
		FormAttribute attr = addFormAttribute();
		attr.setSemQLExpression(pSemQLExpression);
		attr.setName(pName);
		return attr;
	}

	public boolean isVisibleInFlow() {
		for (FormAttribute attribute : getAttributes()) {
			if (attribute.isVisibleInFlow()) return true;
		}
		return false;
	}

	public boolean isVisibleInGrid() {
		for (FormAttribute attribute : getAttributes()) {
			if (attribute.isVisibleInGrid()) return true;
		}
		return false;
	}

	/**
	 * checks if this form section has its dimensions defined (not equal to null).
	 *
	 * @return true if x,y,height and width are not null
	 */
	public boolean hasDimensionNotNull(){
		if(   (getGridX() != null)
				&& (getGridY() != null)
				&& (getGridWidth() != null)
				&& (getGridHeight() != null)){
			return true;
		}
		return false;
	}

	public void setAutoCalc(boolean pAutoCalc) {
		mAutoCalc = pAutoCalc;
	}

	public boolean isAutoCalc() {
		return mAutoCalc;
	}

	public GridLayout grid() {
		return new GridLayout();
	}

	public FlowLayout flow() {
		return new FlowLayout();
	}

	public class GridLayout {
		private GridLayout() {
			//Nothing
		}

		public GridLayout displayLabel(boolean displayLabel) {
			setGridDisplayLabel(displayLabel);
			return this;
		}

		public GridLayout location(Integer x, Integer y) {
			setGridX(x);
			setGridY(y);
			return this;
		}

		public GridLayout x(Integer x) {
			setGridX(x);
			return this;
		}

		public GridLayout y(Integer y) {
			setGridY(y);
			return this;
		}

		public GridLayout size(Integer width, Integer height) {
			setGridWidth(width);
			setGridHeight(height);
			return this;
		}

		public GridLayout width(Integer width) {
			setGridWidth(width);
			return this;
		}

		public GridLayout height(Integer height) {
			setGridHeight(height);
			return this;
		}

		public GridLayout layoutAsColumn(int x,int columnWidth,int defaultLabelWidth,FormAttribute...attributes) {
			int y=1;

			for (FormAttribute formAttribute : attributes) {
				formAttribute.grid().visible(true).location(x,y).width(columnWidth);
				if(defaultLabelWidth == 0) {
					formAttribute.setGridLabelPosition(LabelPosition.HIDDEN);
				} else {
					formAttribute.setGridLabelPosition(LabelPosition.LEFT);
					formAttribute.grid().labelWidth(defaultLabelWidth);
				}
				y = y + formAttribute.getGridHeight();
			}
			return this;
		}

		public GridLayout fitSize() {
			int maxWidth = 0;
			int maxHeight = 0;
			for (FormAttribute attr : getAttributes()) {
				if (attr.isVisibleInGrid()) {
					if ((attr.getGridX() != null) && (attr.getGridWidth() != null)) {
						maxWidth = Math.max((attr.getGridX() - 1) + attr.getGridWidth(), maxWidth);
					}
					if ((attr.getGridY() != null) && (attr.getGridHeight() != null)) {
						maxHeight = Math.max((attr.getGridY() - 1) + attr.getGridHeight(), maxHeight);
					}
				}
			}
			if (isGridDisplayLabel()) {
				maxHeight++;
			}
			size(maxWidth, maxHeight);
			return this;
		}
	}

	public class FlowLayout {
		private FlowLayout() {
			//Nothing
		}

		public FlowLayout attributes(FormAttribute...  flowAttributes) {
			int unusedIndex;

			List<FormAttribute> flowAttrs = Arrays.asList(flowAttributes);

			unusedIndex = flowAttrs.size();
			for (FormAttribute formAttribute : getAttributes()) {
				int idx = flowAttrs.indexOf(formAttribute);
				if (idx == -1) {
					formAttribute.setVisibleInFlow(false);
					formAttribute.setFlowPosition(unusedIndex++);
				} else {
					formAttribute.setVisibleInFlow(true);
					formAttribute.setFlowPosition(idx);
				}
			}

			return this;
		}
	}

}
