/*
 * Wraps another attribute provider and returns its children in the order set by
 * SemQLDataAccessAttrComparator. Nested providers are wrapped the same way, so the sorting applies
 * at every depth.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.google.common.collect.FluentIterable;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;

import java.util.List;

public class SemQLDataAccessSortingSemQLAttrExpressionProvider extends BaseSemQLAttrExpressionProvider {

    private final SemQLAttributeExpressionProvider baseAttributeProvider;

    public SemQLDataAccessSortingSemQLAttrExpressionProvider(SemQLAttributeExpressionProvider baseAttributeProvider) {
        this.baseAttributeProvider = baseAttributeProvider;
    }

    @Override
    protected Iterable<SemQLAttributeExpression> doListChildren(SemQLAttributeExpression pAttr) {
        // The full child list is materialized first, because the comparator is also given that
        // list.
        final List<SemQLAttributeExpression> attributes = baseAttributeProvider.listChildren(pAttr).asList();
        return FluentIterable.from(attributes).toSortedList(new SemQLDataAccessAttrComparator(attributes));
    }

    public SemQLAttributeExpressionProvider doCreateNestedAttrProvider(SemQLAttributeExpression pNestingPath) {
        // Lets the base provider build the nested provider, then wraps it so its children are
        // sorted too.
        return new SemQLDataAccessSortingSemQLAttrExpressionProvider(baseAttributeProvider.createNestedAttrProvider(pNestingPath));
    }
}
