/*
 * Exposes, as a view attribute, the display-name value that goes with a many-to-one reference
 * navigation, keeping a link back to that navigation and a visibility of its own. Type facts come
 * from the inherited type descriptor when one is set; otherwise fixed defaults apply, so an
 * attribute built without a descriptor reports a STRING of length 4000 with no precision or scale.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

public class ForeignDNViewAttribute extends AbstractViewAttribute<IForeignAttribute> implements IForeignDNViewAttribute

{

    /**
     * Navigation this attribute was created for; set once and handed back as is by
     * getManyToOneNavigation.
     */
    private final IManyToOneReferenceNavigation referenceNavigation;
    private final Visibility visibility;

    ForeignDNViewAttribute(IManyToOneReferenceNavigation pManyToOneNode, IView pView, String pName, String pSimpleName, IForeignAttribute pAttribute, LogicalTypeDescriptor pTypeDescriptor, Visibility visibility) {
        super(pView, pName, pSimpleName, pAttribute, pTypeDescriptor);
        referenceNavigation=pManyToOneNode;
        this.visibility = visibility;
    }

    @Override
    public IManyToOneReferenceNavigation getManyToOneNavigation() {
        return referenceNavigation;
    }


    @Override
    public LogicalDataType getLogicalType() {
        // With no descriptor, as when ManyToOneReferenceNavigation builds this with null, the type
        // falls back to STRING.
        if (mTypeDescriptor != null)
            return mTypeDescriptor.getType();
        else
            return LogicalDataType.STRING;
    }

    @Override
    public Integer getLength() {
        // The default length of 4000 goes with the STRING fallback above.
        if (mTypeDescriptor != null)
            return mTypeDescriptor.getLength();
        else
            return 4000;
    }

    @Override
    public Integer getPrecision() {
        if (mTypeDescriptor != null)
            return mTypeDescriptor.getPrecision();
        else
            return null;
    }

    @Override
    public Integer getScale() {
        if (mTypeDescriptor != null)
            return mTypeDescriptor.getScale();
        else
            return null;
    }

    @Override
    public boolean isDeprecated() {
        return false;
    }

    @Override
    public Visibility getVisibility() {
        return visibility;
    }
}
