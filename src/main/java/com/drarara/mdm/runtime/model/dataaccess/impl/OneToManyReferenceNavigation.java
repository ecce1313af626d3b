/*
 * Models a navigation from a view to many target rows through a logical reference, with
 * cardinality fixed at TO_MANY.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.List;

public class OneToManyReferenceNavigation extends AbstractViewNavigation implements IOneToManyReferenceNavigation {

    /**
     * Unlike the many-to-one case, no display-name attribute is created or registered on the view;
     * only the reference is kept.
     */
    private final IReference mReference;

    OneToManyReferenceNavigation(String pName, View pView, IReference pReference, View pToView, List<JoinPredicate> joinPredicates, Visibility visibility, boolean deprecated) {
        super(pName, pView, pToView, joinPredicates, NavigationCardinality.TO_MANY, visibility, deprecated);
        mReference = pReference;

    }

    @Override
    public IReference getReference() {
        return mReference;
}
}
