/*
 * Models a navigation to a single target row through a logical reference, with cardinality fixed
 * at TO_ONE. Building one also creates a ForeignDNViewAttribute and registers it on the source
 * view, so each instance adds one attribute to that view.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.List;

public class ManyToOneReferenceNavigation extends AbstractViewNavigation implements IManyToOneReferenceNavigation {

    private final ForeignDNViewAttribute foreignDNAttribute;
    private final IReference reference;

    ManyToOneReferenceNavigation(String navigationName, View pView, IReference reference, View pToView, List<JoinPredicate> joinPredicates, Visibility visibility, boolean deprecated) {
        super(navigationName, pView, pToView, joinPredicates, NavigationCardinality.TO_ONE, visibility, deprecated);
        // Must be set before getForeignAttribute() is called two lines below, since that method
        // reads this field.
        this.reference = reference;
        // For a navigation named customer, the attribute becomes FDN_customer, used as both its
        // name and its simple name.
        final String foreignDnAttributeName  = "FDN_" + navigationName;
        // Passing a null descriptor makes the attribute report a STRING of length 4000.
        this.foreignDNAttribute = new ForeignDNViewAttribute(this, getView(),foreignDnAttributeName , foreignDnAttributeName, getForeignAttribute(), null, visibility);
        getView().registerViewAttribute(foreignDNAttribute);
    }

    @Override
    public IForeignAttribute getForeignAttribute() {
        return reference.getForeignAttribute();
    }

    @Override
    public ForeignDNViewAttribute getForeignDNAttribute() {
        return foreignDNAttribute;
    }

    @Override
    public IReference getReference() {
        return reference;
    }
}
