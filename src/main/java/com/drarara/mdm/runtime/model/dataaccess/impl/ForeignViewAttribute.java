/*
 * Describes a view attribute backed by a foreign attribute, taking its type, length, precision and
 * scale from the descriptor passed to the constructor and falling back to fixed defaults when that
 * descriptor is null. Unlike ForeignDNViewAttribute it holds no navigation link and no visibility
 * of its own.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

public class ForeignViewAttribute extends AbstractViewAttribute<IForeignAttribute> implements IForeignViewAttribute

{

    /**
     * Package-private, so only code in this package can create it; the descriptor may be null.
     */
    ForeignViewAttribute(IView pView, String pName, String pSimpleName, IForeignAttribute pAttribute, LogicalTypeDescriptor pTypeDescriptor) {
        super(pView,pName,pSimpleName,pAttribute,pTypeDescriptor);
    }



    @Override
    public LogicalDataType getLogicalType() {
        if (mTypeDescriptor != null)
            return mTypeDescriptor.getType();
        else
            return LogicalDataType.STRING;
    }

    @Override
    public Integer getLength() {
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
}
