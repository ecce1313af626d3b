/*
 * Names a lineage navigation from one view to another, adding nothing beyond the navigation state
 * held by the base class.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;

import java.util.List;

public class LineageNavigation extends AbstractViewNavigation implements ILineageNavigation {
    /**
     * The caller picks the cardinality here, unlike the reference navigations, which fix it.
     */
    LineageNavigation(String pName, View pView, View pToView, List<JoinPredicate> joinPredicates, NavigationCardinality pCardinality, Visibility visibility, boolean deprecated) {
        super(pName,pView,pToView,joinPredicates,pCardinality,visibility, deprecated);
    }
}
