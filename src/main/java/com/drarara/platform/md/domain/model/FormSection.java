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
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * FormSection is used to regroup attributes dealing with the same topic. These
 * attributes will be organized into columns or position dynamically according
 * to the specified Layout.
 */
public class FormSection implements IDomainSubject {
    /**
     * Apart from mAutoCalc, all section state lives in the object manager and is addressed by
     * string keys.
     */
    protected ObjMgr mObjectMgr;
    /**
     * mAutoCalc is a plain Java field, not a manager property. It starts false for every instance,
     * including those built by either constructor.
     */
    private boolean mAutoCalc = false;

    ////////////////////////
    // Fields
    //////////////////////////
    public class GridLayout {

        private GridLayout() {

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

        /**
         * Stack the given attributes in one column of the section, starting
         * at row 1.
         *
         * @param x 1-based index of the column
         * @param columnWidth width of all attributes
         * @param defaultLabelWidth if this value is 0, the label is hidden.
         * Otherwise it is placed on the left with this width.
         * @param attributes list of affected attributes
         * @return this layout
         */
        public GridLayout layoutAsColumn(int x, int columnWidth, int defaultLabelWidth, FormAttribute... attributes) {
            // Rows are 1-based like GridY. Each attribute goes directly below the previous one:
            // heights 1, 2, 1 give rows 1, 2 and 4.
            int y = 1;
            for (FormAttribute a : attributes) {
                // Only position and width are set here, so each attribute's GridHeight must
                // already be set. Otherwise the unboxing in y += throws NullPointerException.
                a.grid().visible(true).location(x, y).width(columnWidth);
                // Only exactly 0 hides the label. Any other value, including a negative one,
                // places it on the left with that width.
                if (defaultLabelWidth == 0) {
                    a.setGridLabelPosition(com.drarara.platform.md.domain.model.LabelPosition.HIDDEN);
                } else {
                    a.setGridLabelPosition(com.drarara.platform.md.domain.model.LabelPosition.LEFT);
                    a.grid().labelWidth(defaultLabelWidth);
                }
                y += a.getGridHeight();
            }
            return this;
        }

        public GridLayout fitSize() {
            int maxWidth = 0;
            int maxHeight = 0;
            for (FormAttribute attr : getAttributes()) {
                if (attr.isVisibleInGrid()) {
                    if (attr.getGridX() != null && attr.getGridWidth() != null) {
                        // Positions are 1-based, so the extent is x - 1 + width: x=2 with width=3
                        // covers columns 2 to 4, giving 4. Attributes lacking a position or a size
                        // on an axis are skipped for that axis.
                        maxWidth = Math.max(attr.getGridX() - 1 + attr.getGridWidth(), maxWidth);
                    }
                    if (attr.getGridY() != null && attr.getGridHeight() != null) {
                        maxHeight = Math.max(attr.getGridY() - 1 + attr.getGridHeight(), maxHeight);
                    }
                }

            }
            // One extra row is reserved for the section label. With no visible sized attributes,
            // the result is 0 x 0, or 0 x 1 when the label is shown.
            if (isGridDisplayLabel()) {
                maxHeight = maxHeight + 1;
            }
            // This overwrites any size set earlier.
            this.size(maxWidth, maxHeight);
            return this;
        }
    }
    public class FlowLayout {

        private FlowLayout() {

        }

        /**
         * This method orders all attributes in the section so that the given
         * list is displayed first. Attributes not mentioned are hidden in the
         * flow and placed later.
         *
         * @param flowAttributes attributes to display, in order
         * @return this layout
         */
        public FlowLayout attributes(FormAttribute... flowAttributes) {
            // Listed attributes are made visible and take their argument index as flow position.
            // Unlisted ones are hidden and numbered from the list size on, in getAttributes order.
            // For example, 2 listed and 3 others give 0, 1, then 2, 3, 4.
            List<FormAttribute> flowAttrs = Arrays.asList(flowAttributes);
            int unusedIndex = flowAttrs.size();
            for (FormAttribute formAttribute : getAttributes()) {
                // indexOf finds the first match, so a duplicate argument leaves its later index
                // unused. Arguments not in this section are ignored and also leave gaps.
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

    ////////////////////////
    // Constructor
    //////////////////////////
    
    protected FormSection(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        // This constructor neither registers the object nor sets the default label flag, layout or
        // owner.
        mObjectMgr      =   pObjectMgr; 
    }


    FormSection(ObjMgr pObjectMgr, FormView pFormView)
    {
        mObjectMgr      =   pObjectMgr;
        
        // The section is registered first; the defaults and owner link below are then set through
        // the manager.
        mObjectMgr.registerObject(this);
        
        mObjectMgr.setPropVal(this, "GridDisplayLabel", true);
        mObjectMgr.setPropVal(this, "Layout", OldLayoutType.ONE_COLUMN);
        mObjectMgr.setReference(this, "FormViewOwnsFormSections", pFormView);
    }

    /**
     * getter for property InternalID. Attribute for storing ID internally.
     */
    public UUID getInternalID() {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    /**
     * getter for property InternalBranchID. Attribute for storing Branch ID
     * internally.
     */
    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    /**
     * getter for property InternalEditionID. Attribute for storing Edition ID
     * internally.
     */
    public Long getInternalEditionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    /**
     * getter for property InternalRevisionID. Attribute for storing revision
     * ID internally.
     */
    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    /**
     * getter for property InternalCreationDate. Date of object creation.
     */
    public Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    /**
     * getter for property InternalUpdateDate. Date of the last modification.
     */
    public Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    /**
     * getter for property InternalCreationUser
     */
    public String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    /**
     * getter for property InternalUpdateUser
     */
    public String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /**
     * getter for property Name. Internal name of the Object.
     */
    public String getName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    /**
     * getter for property Label. Label of the Object. Label is used to display
     * information. Related property: Name
     */
    public String getLabel() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    /**
     * getter for property Description. Description of the Object.
     */
    public String getDescription() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    /**
     * getter for property FlowPosition. This specifies the position of this
     * section if the layout makes it visible in a sequence.
     */
    public Integer getFlowPosition() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "FlowPosition");
        return retValue;
    }

    /**
     * getter for property GridDisplayLabel. Specifies if the section must
     * display the section label on the top of the section content or not.
     */
    public boolean isGridDisplayLabel() {
        // The Boolean is unboxed, so this throws NullPointerException if GridDisplayLabel was
        // never set, as after the dummy constructor.
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "GridDisplayLabel");
        return retValue;
    }

    /**
     * getter for property GridHeight. Specifies the height of the section in a
     * grid.
     */
    public Integer getGridHeight() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "GridHeight");
        return retValue;
    }

    /**
     * getter for property GridWidth. Specifies the width of the section in a
     * grid.
     */
    public Integer getGridWidth() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "GridWidth");
        return retValue;
    }

    /**
     * getter for property GridX. Specifies the horizontal position of the
     * section in a grid. The value starts from 1.
     */
    public Integer getGridX() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "GridX");
        return retValue;
    }

    /**
     * getter for property GridY. Specifies the vertical position of the
     * section in a grid. The value starts from 1.
     */
    public Integer getGridY() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "GridY");
        return retValue;
    }

    /**
     * getter for property Layout. Organization in which the attributes of this
     * section will be displayed
     */
    public OldLayoutType getLayout() {
        OldLayoutType retValue = (OldLayoutType) mObjectMgr.getPropVal(this, "Layout");
        return retValue;
    }

    /**
     * setter for property Name. Internal name of the Object. In auto-calc
     * mode the label is derived from the name.
     */
    public void setName(final String pName) {
        // In auto-calc mode, every rename overwrites the label with one derived from the name.
        // When NameUtil returns null, the existing label is kept.
        if (isAutoCalc()) {
            String label = NameUtil.getLabelFromName(pName);
            if (label != null) {
                setLabel(label);
            }
        }
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    /**
     * setter for property Label. Label of the Object. Label is used to display
     * information. Related property: Name
     */
    public void setLabel(final String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    /**
     * setter for property Description. Description of the Object.
     */
    public void setDescription(final String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    /**
     * setter for property FlowPosition. This specifies the position of this
     * section if the layout makes it visible in a sequence.
     */
    public void setFlowPosition(final Integer pFlowPosition) {
        mObjectMgr.setPropVal(this, "FlowPosition", pFlowPosition);
    }

    /**
     * setter for property GridDisplayLabel. Specifies if the section must
     * display the section label on the top of the section content or not.
     */
    public void setGridDisplayLabel(final boolean pGridDisplayLabel) {
        mObjectMgr.setPropVal(this, "GridDisplayLabel", pGridDisplayLabel);
    }

    /**
     * setter for property GridHeight. Specifies the height of the section in a
     * grid.
     */
    public void setGridHeight(final Integer pGridHeight) {
        mObjectMgr.setPropVal(this, "GridHeight", pGridHeight);
    }

    /**
     * setter for property GridWidth. Specifies the width of the section in a
     * grid.
     */
    public void setGridWidth(final Integer pGridWidth) {
        mObjectMgr.setPropVal(this, "GridWidth", pGridWidth);
    }

    /**
     * setter for property GridX. Specifies the horizontal position of the
     * section in a grid. The value starts from 1.
     */
    public void setGridX(final Integer pGridX) {
        mObjectMgr.setPropVal(this, "GridX", pGridX);
    }

    /**
     * setter for property GridY. Specifies the vertical position of the
     * section in a grid. The value starts from 1.
     */
    public void setGridY(final Integer pGridY) {
        mObjectMgr.setPropVal(this, "GridY", pGridY);
    }

    /**
     * setter for property Layout. Organization in which the attributes of this
     * section will be displayed
     */
    public void setLayout(final OldLayoutType pLayout) {
        mObjectMgr.setPropVal(this, "Layout", pLayout);
    }

    /**
     * Getter to access target of link FormViewOwnsFormSections
     */
    public FormView getFormView() {
        FormView retValue = (FormView) mObjectMgr.getReferencedObject("FormViewOwnsFormSections", this);
        return retValue;
    }

    public FormAttribute addFormAttribute() {
        FormAttribute child = new FormAttribute(mObjectMgr, this);
        // The new attribute is placed after the highest existing flow position.
        child.setFlowPosition(nextPos());
        return child;
    }

    public void removeFormAttribute(FormAttribute child) {
        // Null or foreign attributes are ignored without error. Only attributes owned by this
        // section are removed.
        if (child != null && child.getFormSection() == this) {
            mObjectMgr.removeObject(child);
        }
    }

    /**
     * Getter to access targets of link FormSectionOwnsAttributes
     */
    public Collection<FormAttribute> getAttributes() {
        Collection<FormAttribute> retList = mObjectMgr.getReferencingObjects("FormSectionOwnsAttributes", this);
        return retList;
    }

    /**
     * DisplayName: the name of the object, or a placeholder when it has none
     *
     */
    @Override
    @ComputedProperty(dependencies = {
        "name"})
    public String getDisplayName() {
        String retval = "";
        retval = getName();
        retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;

        return retval;
    }

    /*
     * IDValue getter
     */
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /*
     * toString
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    /*
     * RealmID getter
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    /**
     * IDomainSubject derived method implementations
     *
     */
    @Override
    public IDomainSubject getOwner() {
        return (IDomainSubject) mObjectMgr.getReferencedObject("FormViewOwnsFormSections", this);
    }

    public List<FormAttribute> getSortedAttributes() {
        // The sort runs on a copy, so the collection returned by the manager is not reordered.
        ArrayList<FormAttribute> attr = new ArrayList<FormAttribute>(getAttributes());
        // Collections.sort is stable, so attributes with equal flow positions keep their
        // getAttributes order.
        Collections.sort(attr, new Comparator<FormAttribute>() {

            @Override
            public int compare(FormAttribute pO1, FormAttribute pO2) {
                if (pO1 == pO2) {
                    return 0;
                }
                // Null entries sort before all others.
                if (pO1 == null) {
                    return -1;
                }
                if (pO2 == null) {
                    return 1;
                }

                return ObjectUtils.defaultCompare(pO1.getFlowPosition(), pO2.getFlowPosition());
            }
        });
        return attr;
    }

    private Integer nextPos() {
        // Starting at -1 makes an empty section yield 0. Null positions are ignored and gaps are
        // never filled: positions 0 and 3 give 4.
        int max = -1;
        for (FormAttribute attr : getAttributes()) {
            if (attr.getFlowPosition() != null) {
                max = Math.max(attr.getFlowPosition(), max);
            }
        }
        return max + 1;
    }

    /**
     * Create a new formAttribute using a SemQLExpression, also used as its name
     *
     * @param pSemQLExpression expression of the attribute
     * @return the new attribute
     */
    public FormAttribute addFormAttribute(String pSemQLExpression) {
        // The expression doubles as the attribute name.
        return addFormAttribute(pSemQLExpression, pSemQLExpression);
    }

    /**
     * Create a new formAttribute using a name and SemQLExpression
     *
     * @param pName name of the attribute
     * @param pSemQLExpression expression of the attribute
     * @return the new attribute
     */
    public FormAttribute addFormAttribute(String pName, String pSemQLExpression) {
        FormAttribute attr = addFormAttribute();
        attr.setSemQLExpression(pSemQLExpression);
        attr.setName(pName);
        return attr;
    }

    /**
     * A section counts as visible in flow if any one attribute is. An empty section is never
     * visible.
     */
    public boolean isVisibleInFlow() {
        for (FormAttribute attribute : getAttributes()) {
            if (attribute.isVisibleInFlow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * As with flow, one visible attribute is enough, and an empty section returns false.
     */
    public boolean isVisibleInGrid() {
        for (FormAttribute attribute : getAttributes()) {
            if (attribute.isVisibleInGrid()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDimensionNotNull() {
        // All four grid values must be set. Zero or negative values still count as present.
        if (getGridX() == null || getGridY() == null || getGridWidth() == null || getGridHeight() == null) {
            return false;
        }

        return true;
    }

    public void setAutoCalc(boolean pAutoCalc) {
        this.mAutoCalc = pAutoCalc;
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

}
