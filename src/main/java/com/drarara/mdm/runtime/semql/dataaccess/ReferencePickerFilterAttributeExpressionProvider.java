/*
 * Builds the attribute tree offered when writing a filter for picking the target record of a
 * many-to-one reference. The tree has two root aliases: one for the referencing view and one for
 * the referenced view. Child listing checks the alias at the head of a path and delegates the
 * request to one of two providers built from the navigation. The record-side provider drops
 * to-many paths. Delegated results are wrapped so they stay under their alias. Nested scopes are
 * built from the referenced side and keep the record alias at their root, so record attributes
 * stay reachable inside them.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewNavigationException;
import com.drarara.platform.language.semql.parsing.attributes.AliasSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.ReParentingSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Attribute expression provider for reference selection filters.
 * <p>
 * Exposes two root aliases: "Record" for the attributes of the referencing
 * view (without to-many paths) and "Referenced" for the attributes of the
 * referenced view.
 */
public class ReferencePickerFilterAttributeExpressionProvider extends BaseSemQLAttrExpressionProvider {

    public static final String REFERENCED_ALIAS_NAME = "Referenced";
    public static final String RECORD_ALIAS_NAME = "Record";
    private static final SemQLAttributeExpression RECORD_ALIAS = new AliasSemQLAttributeExpression(RECORD_ALIAS_NAME);
    private static final SemQLAttributeExpression REFERENCED_ALIAS = new AliasSemQLAttributeExpression(
            REFERENCED_ALIAS_NAME);
    /**
     * Shared root list in fixed order, Referenced before Record, and returned as is for every root
     * request.
     */
    private static final List<SemQLAttributeExpression> ROOTS = Arrays.asList(REFERENCED_ALIAS, RECORD_ALIAS);
    /**
     * Both providers expose only public attributes; this one covers the referencing view, with
     * to-many paths filtered out.
     */
    private final SemQLAttributeExpressionProvider recordAttributeProvider;
    /**
     * Covers the target view of the navigation, with no filter.
     */
    private final SemQLAttributeExpressionProvider referencedAttributeProvider;

    /**
     * @param dataAccessModel
     *            non null data access model
     * @param referenceNavigation
     *            non null many-to-one reference navigation
     */
    public ReferencePickerFilterAttributeExpressionProvider(
            IDataAccessModel dataAccessModel,
            IManyToOneReferenceNavigation referenceNavigation) {
        Preconditions.checkNotNull(dataAccessModel);
        Preconditions.checkNotNull(referenceNavigation);

        this.recordAttributeProvider = SemQLAttributeExpressionProviders.filteredAttributeProvider(
                new SemQLDataAccessAttrExpressionProvider(dataAccessModel, referenceNavigation.getView(),
                        SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly()),
                new RecordSideAttributeFilter());

        this.referencedAttributeProvider = new SemQLDataAccessAttrExpressionProvider(dataAccessModel,
                referenceNavigation.getToView(),
                SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly());

    }

    /**
     * Creates a filter attribute provider from fdn attribute.
     */
    public static ReferencePickerFilterAttributeExpressionProvider createFromFdnAttributeName(
            IDataAccessModel dataAccessModel, IView recordView, String fdnAttribute) {
        Preconditions.checkNotNull(dataAccessModel);
        Preconditions.checkNotNull(recordView);
        Preconditions.checkNotNull(fdnAttribute);

        // Trimming happens before the lookup and before building the message, so " Customer "
        // resolves like "Customer".
        fdnAttribute = fdnAttribute.trim();

        IViewAttribute<? extends IAttribute> viewAttribute = null;
        try {
            // A missing attribute is swallowed here so that it ends in the same
            // IllegalArgumentException as an attribute of the wrong kind.
            viewAttribute = recordView.getAttribute(fdnAttribute);
        } catch (NoSuchViewAttributeException e) {
            // Expected
        }

        // Only a foreign DN view attribute carries the many-to-one navigation the constructor
        // needs; any other attribute falls through to the exception.
        if (viewAttribute != null && viewAttribute instanceof IForeignDNViewAttribute) {
            return new ReferencePickerFilterAttributeExpressionProvider(dataAccessModel,
                    ((IForeignDNViewAttribute) viewAttribute).getManyToOneNavigation());
        }

        throw new IllegalArgumentException(
                "[" + fdnAttribute + "] is not a expression for which a reference selection filter can be configured");

    }

    /**
     * Creates a filter attribute provider from a many-to-one reference name.
     */
    public static ReferencePickerFilterAttributeExpressionProvider createFromManyToOneRefName(
            IDataAccessModel dataAccessModel, IView recordView, String manyToOneRefName) {
        Preconditions.checkNotNull(dataAccessModel);
        Preconditions.checkNotNull(recordView);
        Preconditions.checkNotNull(manyToOneRefName);

        manyToOneRefName = manyToOneRefName.trim();

        // A missing navigation surfaces as IllegalArgumentException, matching the other factory.
        try {
            return new ReferencePickerFilterAttributeExpressionProvider(dataAccessModel,
                    recordView.getManyToOneReferenceNavigation(manyToOneRefName));
        } catch (NoSuchViewNavigationException e) {
            throw new IllegalArgumentException("[" + manyToOneRefName
                    + "] is not a expression for which a reference selection filter can be configured");
        }
    }

    @Override
    protected Iterable<SemQLAttributeExpression> doListChildren(SemQLAttributeExpression pAttr) {
        // A null parent asks for the top level, which is just the two aliases.
        if (pAttr == null) {

            return ROOTS;
        }

        // Paths whose first element is neither alias get an empty list.
        if (hasRecordPrefix(pAttr)) {
            // getWrapped turns the alias itself into null, so asking for the children of "Record"
            // yields the delegate's top-level attributes, each then re-parented under "Record".
            Iterable<SemQLAttributeExpression> children = recordAttributeProvider.listChildren(getWrapped(pAttr));
            return reparent(pAttr, children);
        }
        if (hasReferencedPrefix(pAttr)) {
            Iterable<SemQLAttributeExpression> children = referencedAttributeProvider.listChildren(getWrapped(pAttr));
            return reparent(pAttr, children);
        }

        return ImmutableList.of();
    }

    boolean hasRecordPrefix(SemQLAttributeExpression attr) {

        // Compares the first element of the parent list with the alias, so the list must be
        // non-empty.
        List<SemQLAttributeExpression> attrPath = attr.getParentExpressionsList();
        SemQLAttributeExpression firstAttribute = attrPath.get(0);
        return firstAttribute.equals(RECORD_ALIAS);
    }

    boolean hasReferencedPrefix(SemQLAttributeExpression attr) {

        List<SemQLAttributeExpression> attrPath = attr.getParentExpressionsList();
        SemQLAttributeExpression firstAttribute = attrPath.get(0);
        return firstAttribute.equals(REFERENCED_ALIAS);
    }

    private SemQLAttributeExpression getWrapped(SemQLAttributeExpression pAttr) {
        SemQLAttributeExpression parentForWrapped;

        // An alias maps to null, the delegate's root; a wrapped expression is unwrapped one level;
        // any other expression type is rejected with a RuntimeException.
        if (pAttr instanceof AliasSemQLAttributeExpression) {
            parentForWrapped = null;
        } else if (pAttr instanceof SemQLAttributeExpressionWrapper) {
            parentForWrapped = ((SemQLAttributeExpressionWrapper) pAttr).getWrappedAttribute();
        } else {
            throw new RuntimeException("Not supported");
        }

        return parentForWrapped;
    }

    private Iterable<SemQLAttributeExpression> reparent(SemQLAttributeExpression newParent,
            Iterable<SemQLAttributeExpression> children) {

        // Iterables.transform returns a lazy view, so new wrapper objects are created each time
        // the result is iterated.
        return Iterables.transform(children,
                originalAttr -> new ReParentingSemQLAttributeExpression(newParent, originalAttr));
    }

    /**
     * The nesting path must be a wrapper. It is always unwrapped and passed to the referenced-side
     * provider, so nested scopes are rooted on the referenced view.
     */
    protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(SemQLAttributeExpression pNestingPath) {

        SemQLAttributeExpressionProvider referencedNestedAttributeProvider = referencedAttributeProvider
                .createNestedAttrProvider(
                        ((SemQLAttributeExpressionWrapper) pNestingPath)
                                .getWrappedAttribute());

        return new NestedReferencePickerAttrExpressionProvider(referencedNestedAttributeProvider);
    }

    /**
     * Keeps every expression except TO_MANY_PATH ones.
     */
    private static final class RecordSideAttributeFilter implements Predicate<SemQLAttributeExpression> {
        RecordSideAttributeFilter() {

        }

        @Override
        public boolean apply(SemQLAttributeExpression object) {

            // To-many paths are not exposed on the record side
            if (object.getAttributeType() != AttributeExpressionType.TO_MANY_PATH) {
                return true;
            }
            return false;
        }
    }

    /**
     * Non-static so it can reuse the outer record provider, RECORD_ALIAS, hasRecordPrefix,
     * getWrapped and reparent.
     */
    private final class NestedReferencePickerAttrExpressionProvider extends BaseSemQLAttrExpressionProvider {

        private final SemQLAttributeExpressionProvider referencedNestedAttributeProvider;

        private NestedReferencePickerAttrExpressionProvider(
                SemQLAttributeExpressionProvider referencedNestedAttributeProvider) {

            this.referencedNestedAttributeProvider = referencedNestedAttributeProvider;
        }

        @Override
        protected Iterable<SemQLAttributeExpression> doListChildren(SemQLAttributeExpression pAttr) {

            if (pAttr == null) {
                // The nested top level is the referenced scope's own roots followed by the Record
                // alias. There is no Referenced alias here, because referenced attributes appear
                // directly.
                return Iterables.concat(referencedNestedAttributeProvider.listChildren(pAttr),
                        Collections.singletonList(RECORD_ALIAS));
            }

            // Record-prefixed paths go to the outer record provider and are re-parented. Every
            // other path goes to the nested referenced provider unchanged, with no alias stripping
            // or re-parenting.
            if (hasRecordPrefix(pAttr)) {

                Iterable<SemQLAttributeExpression> children = recordAttributeProvider.listChildren(getWrapped(pAttr));
                return reparent(pAttr, children);

            } else {

                return referencedNestedAttributeProvider.listChildren(pAttr);
            }

        }

        protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(SemQLAttributeExpression pNestingPath) {

            // Unlike the outer class, the path is passed through without unwrapping, since nested
            // paths are not alias-wrapped.
            SemQLAttributeExpressionProvider newNestedAttributeProvider = referencedNestedAttributeProvider
                    .createNestedAttrProvider(
                            pNestingPath);

            return new NestedReferencePickerAttrExpressionProvider(newNestedAttributeProvider);

        }
    }

}
