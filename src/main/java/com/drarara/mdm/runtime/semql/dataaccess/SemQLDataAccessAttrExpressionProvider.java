/*
 * Exposes the attributes and navigations of a data access view as a tree of SemQL attribute
 * expressions. Two predicates, held together in ExposedAttributesStrategy, decide which members
 * are shown. Listing starts with a null expression, which yields the starting view's exposed
 * attributes and navigations; each navigation path and complex attribute then lists its own
 * children. A nested provider created for a path keeps a link to its parent provider and to the
 * nesting path, so its root listing also offers an entry leading back to the enclosing view.
 * Static factories build one provider per view type and then merge or intersect those providers.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class SemQLDataAccessAttrExpressionProvider extends BaseSemQLAttrExpressionProvider {

    /**
     * View whose exposed members are listed when doListChildren receives null; for a nested
     * provider this is the target view of the nesting navigation.
     */
    private final IView startingView;
    /**
     * Set only by doCreateNestedAttrProvider and null for top-level providers; doListChildren and
     * partialToString treat a null parent as the top of the chain.
     */
    private final SemQLDataAccessAttrExpressionProvider optionalParentProvider;
    /**
     * The navigation path this provider was nested under, used for the to-parent entry and in
     * toString; null when there is no parent.
     */
    private final SemQLDataAccessPath nestingPath;
    private final IDataAccessModel dataAccessModel;
    /**
     * Nested providers receive these same predicate instances, so filtering is identical at every
     * nesting depth.
     */
    private final Predicate<IViewAttribute<?>> exposedAttributesPredicate;
    private final Predicate<IViewNavigation> exposedNavigationsPredicate;

    /**
     * Immutable pair of filters. The shared constant strategies are never changed: adding
     * authorization checks always builds a new strategy.
     */
    public static final class ExposedAttributesStrategy {

        private static final ExposedAttributesStrategy ACCEPT_ALL = new ExposedAttributesStrategy(Predicates.alwaysTrue(), Predicates.alwaysTrue());
        private static final Predicate<IViewAttribute<?>> PUBLIC_ATTRIBUTES = attribute -> attribute.getVisibility() == Visibility.PUBLIC;
        private static final Predicate<IViewNavigation> PUBLIC_NAVIGATIONS = navigationNode -> navigationNode.getVisibility() == Visibility.PUBLIC;
        private static final ExposedAttributesStrategy PUBLIC_ONLY = new ExposedAttributesStrategy(PUBLIC_ATTRIBUTES, PUBLIC_NAVIGATIONS);
        /**
         * Same attribute filter as PUBLIC_ONLY, but public navigations that are lineage
         * navigations are also hidden.
         */
        private static final ExposedAttributesStrategy PUBLIC_ONLY_WITHOUT_LINEAGE = new ExposedAttributesStrategy(PUBLIC_ATTRIBUTES,
                navigationNode -> navigationNode.getVisibility() == Visibility.PUBLIC && !(navigationNode instanceof ILineageNavigation));

        public static ExposedAttributesStrategy publicAndInternalAttributes() {
            return ACCEPT_ALL;
        }

        public static ExposedAttributesStrategy publicOnly() {
            return PUBLIC_ONLY;
        }

        public static ExposedAttributesStrategy publicOnlyWithoutLineage() {
            return PUBLIC_ONLY_WITHOUT_LINEAGE;
        }

        private final Predicate<IViewAttribute<?>> exposedAttributesPredicate;
        private final Predicate<IViewNavigation> exposedNavigationNodesPredicate;

        private ExposedAttributesStrategy(Predicate<IViewAttribute<?>> viewAttributeVisiblePredicate, Predicate<IViewNavigation> navigationNodeVisiblePredicate) {
            this.exposedAttributesPredicate = viewAttributeVisiblePredicate;
            this.exposedNavigationNodesPredicate = navigationNodeVisiblePredicate;
        }

        protected final Predicate<IViewAttribute<?>> exposedAttributesPredicate() {
            return exposedAttributesPredicate;
        }

        protected final Predicate<IViewNavigation> exposedNavigationNodesPredicate() {
            return exposedNavigationNodesPredicate;
        }

        /**
         * Returns a new strategy whose filters AND the current ones with the authorization checks,
         * leaving this one unchanged. For example, publicOnly() limited this way admits an
         * attribute only if it is public and isReadAuthorized returns true for it. A null argument
         * fails at once with NullPointerException.
         */
        public ExposedAttributesStrategy limitToReadableAttributes(DataAccessModelAuthorizations secuProviderForFiltering) {
            Preconditions.checkNotNull(secuProviderForFiltering);
            Predicate<IViewAttribute<?>> authorizedAttributesPredicate = new Predicate<IViewAttribute<?>>() {

                @Override
                public boolean apply(IViewAttribute<?> viewAttribute) {
                    return secuProviderForFiltering.isReadAuthorized(viewAttribute);
                }
            };
            Predicate<IViewNavigation> authorizedNavigationPredicate = new Predicate<IViewNavigation>() {

                @Override
                public boolean apply(IViewNavigation navigation) {
                    return secuProviderForFiltering.isNavigationAuthorized(navigation);
                }
            };
            return new ExposedAttributesStrategy(Predicates.and(exposedAttributesPredicate, authorizedAttributesPredicate),
                    Predicates.and(exposedNavigationNodesPredicate, authorizedNavigationPredicate));

        }

    }

    /**
     * Exposes both public and internal members, narrowed by the authorization checks when an
     * authorizations object is given.
     */
    public SemQLDataAccessAttrExpressionProvider(IDataAccessModel dataAccessModel, IView pView, @Nullable DataAccessModelAuthorizations optionalSecuProviderForFiltering) {
        this(dataAccessModel, pView, ExposedAttributesStrategy.publicAndInternalAttributes(), optionalSecuProviderForFiltering);
    }

    public SemQLDataAccessAttrExpressionProvider(IDataAccessModel dataAccessModel, IView pView, ExposedAttributesStrategy attributesVisibility,
            @Nullable DataAccessModelAuthorizations optionalSecuProviderForFiltering) {
        // A null authorizations object means no security filtering, so the strategy is used as it
        // stands.
        this(dataAccessModel, pView, optionalSecuProviderForFiltering == null ? attributesVisibility : attributesVisibility
                .limitToReadableAttributes(optionalSecuProviderForFiltering));
    }

    public SemQLDataAccessAttrExpressionProvider(IDataAccessModel dataAccessModel, IView pView, ExposedAttributesStrategy attributesVisibility) {
        // Builds a top-level provider, with no parent provider and no nesting path.
        this(dataAccessModel, pView, attributesVisibility.exposedAttributesPredicate(), attributesVisibility.exposedNavigationNodesPredicate(), (SemQLDataAccessAttrExpressionProvider) null,
                null);
    }

    /**
     * Looks up the single view of the entity for the given view type and wraps it with the given
     * strategy.
     */
    public static SemQLAttributeExpressionProvider createSingleViewAttributeProvider(IDataAccessModel dataAccessModel, IEntity entity, String viewType,
            ExposedAttributesStrategy exposedAttributesStrategy) {
        return new SemQLDataAccessAttrExpressionProvider(dataAccessModel, dataAccessModel.getView(entity, viewType), exposedAttributesStrategy);
    }

    public static SemQLAttributeExpressionProvider createSingleViewAttributeProvider(IDataAccessModel dataAccessModel, EntityName entityName, DataAccessViewType viewType,
            ExposedAttributesStrategy exposedAttributesStrategy) {
        return new SemQLDataAccessAttrExpressionProvider(dataAccessModel, dataAccessModel.getView(entityName, viewType), exposedAttributesStrategy);
    }

    /**
     * Builds one provider per view type in iteration order and combines them with
     * mergeAttributeProviders; the intersect variants below pass the same kind of list to
     * intersectAttributeProviders.
     */
    public static SemQLAttributeExpressionProvider createMergedAttributeProviders(IDataAccessModel dataAccessModel, EntityName entity, ExposedAttributesStrategy exposedAttributesStrategy,
            Iterable<DataAccessViewType> viewTypes) {
        return SemQLAttributeExpressionProviders.mergeAttributeProviders(createProviders(dataAccessModel, entity, exposedAttributesStrategy, viewTypes));
    }

    public static SemQLAttributeExpressionProvider createMergedAttributeProviders(IDataAccessModel dataAccessModel, IEntity entity, ExposedAttributesStrategy exposedAttributesStrategy,
            Iterable<String> viewTypes) {
        return SemQLAttributeExpressionProviders.mergeAttributeProviders(createProviders(dataAccessModel, entity, exposedAttributesStrategy, viewTypes));
    }

    public static SemQLAttributeExpressionProvider createIntersectAttributeProviders(IDataAccessModel dataAccessModel, IEntity entity, ExposedAttributesStrategy exposedAttributesStrategy,
            Iterable<String> viewTypes) {
        return SemQLAttributeExpressionProviders.intersectAttributeProviders(createProviders(dataAccessModel, entity, exposedAttributesStrategy, viewTypes));
    }

    public static SemQLAttributeExpressionProvider createIntersectAttributeProviders(IDataAccessModel dataAccessModel, EntityName entityName,
            ExposedAttributesStrategy exposedAttributesStrategy, Iterable<DataAccessViewType> viewTypes) {
        return SemQLAttributeExpressionProviders.intersectAttributeProviders(createProviders(dataAccessModel, entityName, exposedAttributesStrategy, viewTypes));
    }

    @Deprecated
    private static List<SemQLAttributeExpressionProvider> createProviders(IDataAccessModel dataAccessModel, IEntity entity, ExposedAttributesStrategy exposedAttributesStrategy,
            Iterable<String> viewTypes) {
        final List<SemQLAttributeExpressionProvider> providers = new ArrayList<>();
        for (String viewType : viewTypes) {
            // Resolves the view through the entity's view mapping by type name, while the
            // EntityName overload asks the model for the view directly.
            final IView view = dataAccessModel.getEntityViewMapping(entity).getViewByType(viewType);
            providers.add(new SemQLDataAccessAttrExpressionProvider(dataAccessModel, view, exposedAttributesStrategy));
        }
        return providers;
    }

    private static List<SemQLAttributeExpressionProvider> createProviders(IDataAccessModel dataAccessModel, EntityName entityName,
            ExposedAttributesStrategy exposedAttributesStrategy, Iterable<DataAccessViewType> viewTypes) {
        final List<SemQLAttributeExpressionProvider> providers = new ArrayList<>();
        for (DataAccessViewType viewType : viewTypes) {
            final IView view = dataAccessModel.getView(entityName, viewType);
            providers.add(new SemQLDataAccessAttrExpressionProvider(dataAccessModel, view, exposedAttributesStrategy));
        }
        return providers;
    }

    /**
     * Every public constructor and factory ends here. The model, the view and both predicates are
     * required and checked for null; the parent and nesting path are null for top-level providers.
     */
    private SemQLDataAccessAttrExpressionProvider(IDataAccessModel dataAccessModel, IView startingView, Predicate<IViewAttribute<?>> exposedAttributesPredicate,
            Predicate<IViewNavigation> exposedNavigationsPredicate, @Nullable SemQLDataAccessAttrExpressionProvider parentProvider, @Nullable SemQLDataAccessPath nestingPath) {
        this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
        this.startingView = Preconditions.checkNotNull(startingView);
        this.exposedAttributesPredicate = Preconditions.checkNotNull(exposedAttributesPredicate);
        this.exposedNavigationsPredicate = Preconditions.checkNotNull(exposedNavigationsPredicate);
        this.optionalParentProvider = parentProvider;
        this.nestingPath = nestingPath;
    }

    public IView getRootView() {
        return startingView;
    }

    @Override
    protected List<SemQLAttributeExpression> doListChildren(SemQLAttributeExpression pSemQLAttr) {
        if (pSemQLAttr == null) {
            // The returned list is mutable, so the to-parent entry can be appended after the
            // view's own members.
            final List<SemQLAttributeExpression> children = buildChildrenOfView(null, startingView);
            if (optionalParentProvider != null) {
                children.add(new SemQLDataAccessToParent(null, optionalParentProvider, nestingPath));
            }
            return children;
        } else if (pSemQLAttr instanceof SemQLDataAccessToParent) {
            final SemQLDataAccessToParent parentToParentAttr = (SemQLDataAccessToParent) pSemQLAttr;
            final IView toView = parentToParentAttr.getToView();
            List<SemQLAttributeExpression> children = buildChildrenOfView(parentToParentAttr, toView);
            // If the parent provider is itself nested, another to-parent entry is chained here, so
            // a provider nested twice can climb two levels.
            if (parentToParentAttr.getParentAttributeProvider().getParentProvider() != null) {
                children.add(new SemQLDataAccessToParent(parentToParentAttr, parentToParentAttr.getParentAttributeProvider().getParentProvider(), parentToParentAttr
                        .getParentAttributeProvider().getNestingPath()));
            }
            return children;
        }

        else if (pSemQLAttr instanceof SemQLDataAccessNodePath) {
            final SemQLDataAccessNodePath parentPathAttr = (SemQLDataAccessNodePath) pSemQLAttr;
            // No to-parent entry is added below a navigation; one appears only at a provider's
            // root or under another to-parent entry.
            return buildChildrenOfView(parentPathAttr, parentPathAttr.getToView());
        } else if (pSemQLAttr instanceof SemQLDataAccessViewAttributeExpression) {
            final SemQLDataAccessViewAttributeExpression parentSemQLViewAttribtue = (SemQLDataAccessViewAttributeExpression) pSemQLAttr;
            final IViewAttribute<?> viewAttr = parentSemQLViewAttribtue.getViewAttribute();
            if (viewAttr instanceof IComplexViewAttribute) {
                final IComplexViewAttribute cplx = (IComplexViewAttribute) viewAttr;
                final List<SemQLAttributeExpression> children = new ArrayList<>();
                // Atomic parts are listed here without applying the attribute predicate;
                // buildChildrenOfView never emits them at the view level.
                for (IComplexAtomicViewAttribute icplxAtomicViewAttribute : cplx.getComplexAtomicViewAttributes()) {
                    children.add(new SemQLDataAccessViewAttributeExpression(parentSemQLViewAttribtue, icplxAtomicViewAttribute));

                }
                return children;
            }
        }
        return Collections.emptyList();

    }

    /**
     * Result order: non-built-in attributes in view order, then built-in attributes, then the
     * navigations that can be walked.
     */
    protected List<SemQLAttributeExpression> buildChildrenOfView(SemQLDataAccessPath parentPathAttr, final IView parentView) {
        final List<SemQLAttributeExpression> children = new ArrayList<>();
        // A lazy filtered view, so iterating it twice below applies the predicate again on each
        // pass.
        Iterable<IViewAttribute<? extends IAttribute>> viewAttributes = exposedAttributes(parentView);

        for (IViewAttribute<? extends IAttribute> iViewAttribute : viewAttributes) {
            if (iViewAttribute instanceof IComplexViewAttribute) {
                children.add(new SemQLDataAccessViewAttributeExpression(parentPathAttr, iViewAttribute));
            } else if (iViewAttribute instanceof IForeignDNViewAttribute) {
                children.add(new SemQLDataAccessViewAttributeExpression(parentPathAttr, iViewAttribute));
            } else if (iViewAttribute instanceof IComplexAtomicViewAttribute || iViewAttribute instanceof IBuiltInViewAttribute) {
                // Do nothing -> those are handled via IComplexViewAttribute or built-in attribute set below
            } else {
                children.add(new SemQLDataAccessViewAttributeExpression(parentPathAttr, iViewAttribute));
            }
        }

        // Built-in attributes always shown last
        for (IBuiltInViewAttribute iViewAttribute : Iterables.filter(viewAttributes, IBuiltInViewAttribute.class)) {
            children.add(new SemQLDataAccessViewAttributeExpression(parentPathAttr, iViewAttribute));
        }

        for (IViewNavigation navigation : exposedNavigations(parentView)) {
            // To-many navigations the model cannot reverse are left out; to-one navigations are
            // kept whenever they pass the navigation predicate.
            if (!isNonReversibleToMany(navigation)) {
                children.add(new SemQLDataAccessNodePath(parentPathAttr, navigation));
            }
        }
        return children;
    }

    private boolean isNonReversibleToMany(IViewNavigation navigation) {
        // True only when the navigation is to-many and the model also cannot reverse it.
        if (navigation.isToMany() && !dataAccessModel.canReverseNavigation(navigation)) {
            return true;
        }
        return false;
    }

    protected Iterable<IViewNavigation> exposedNavigations(final IView parentView) {
        // Lazy filter over the view's navigations using the strategy's navigation predicate.
        return Iterables.filter(parentView.getNavigations(), exposedNavigationsPredicate);
    }

    private Iterable<IViewAttribute<? extends IAttribute>> exposedAttributes(final IView parentView) {
        return FluentIterable.from(parentView.getAttributes()).filter(exposedAttributesPredicate);
    }

    private SemQLDataAccessPath getNestingPath() {
        return nestingPath;
    }

    /**
     * Null for top-level providers; doListChildren uses it to decide whether to chain another
     * to-parent entry.
     */
    SemQLDataAccessAttrExpressionProvider getParentProvider() {
        return optionalParentProvider;
    }

    @Override
    protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(SemQLAttributeExpression pManyPath) {
        final SemQLDataAccessNodePath nestingPath = (SemQLDataAccessNodePath) pManyPath;
        return new SemQLDataAccessAttrExpressionProvider(dataAccessModel, nestingPath.getToView(), exposedAttributesPredicate, exposedNavigationsPredicate, this, nestingPath);
    }

    private String partialToString() {
        // Builds the text recursively up the parent chain. For a top-level provider on view V the
        // result is "AttrProvider (V)"; a provider nested from it by a path whose SemQL text is P
        // gives "AttrProvider (V).P".
        if (optionalParentProvider == null) {
            return "AttrProvider (" + getRootView().getViewName() + ")";
        } else {
            return optionalParentProvider.partialToString() + "." + nestingPath.getSemQLText();
        }
    }

    @Override
    public String toString() {
        // Appends this provider's own view, so the nested example above prints "AttrProvider (V).P
        // View(W)", where W is the navigation's target view.
        return partialToString() + " View(" + getRootView().getViewName() + ")";
    }
}
