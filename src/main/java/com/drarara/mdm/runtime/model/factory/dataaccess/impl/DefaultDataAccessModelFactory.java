/*
 * Builds the data access model of a logical model in phases that must run in this order. First
 * every supported view type of every entity gets an empty View. Next all views, indexed by name,
 * are given to a type-specific builder that fills each one. Then, unless the loose reverse option
 * is set, a reverse navigation is added for each navigation that has none. Last, the views are
 * grouped per entity into EntityViewMapping objects inside a new DataAccessModel whose label
 * provider wraps the model's own.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModelOptions;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModelReverseSupport;
import com.drarara.mdm.runtime.model.dataaccess.impl.EntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.impl.label.DataAccessLabelProvider;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDataAccessModelFactory implements DataAccessModelFactory {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Asked for a new built-in metadata registry on each createDataAccessModel call; that one
     * registry is shared by all the builders and by the label provider.
     */
    private final BuiltInMetadataRegistryFactory builtInRegistryFactory;

    public DefaultDataAccessModelFactory(BuiltInMetadataRegistryFactory builtInRegistryFactory) {
        this.builtInRegistryFactory = builtInRegistryFactory;
    }

    @Override
    public IDataAccessModel createDataAccessModel(IModel model) {
        IBuiltInMetadataRegistry builtInMetadataRegistry = builtInRegistryFactory.createBuiltinMetadataRegistry();
        // Timing starts after the registry is created, so the logged duration leaves registry
        // creation out.
        long start = System.currentTimeMillis();
        Multimap<IEntity, View> viewsPerEntity = buildEmptyViews(model);
        createAttributesAndNavigations(model, builtInMetadataRegistry, viewsPerEntity);
        // With loose navigation reverse enabled, no reverse navigation is created here at all.
        if (!DataAccessModelOptions.useLooseNavigationReverse())
            createReverseNavigations(model, viewsPerEntity);

        DataAccessLabelProvider lblProv = new DataAccessLabelProvider(builtInMetadataRegistry,
                model.getLabelProvider());
        DataAccessModel dataAccessModel = new DataAccessModel(model, lblProv);
        for (IEntity entity : model.getEntities()) {
            // Multimap.get returns an empty collection, not null, for an entity with no supported
            // view type, so such an entity still gets a mapping with no views.
            dataAccessModel.addEntityViewMapping(new EntityViewMapping(entity, viewsPerEntity.get(entity)));
        }
        logger.debug("Creating DataAccessModel [{}] took {}ms", model.getName(),
                System.currentTimeMillis() - start);
        return dataAccessModel;
    }

    private void createAttributesAndNavigations(IModel model, IBuiltInMetadataRegistry builtInMetadataRegistry,
            Multimap<IEntity, View> viewsPerEntity) {

        // Maps.uniqueIndex throws IllegalArgumentException when two views share a name, so view
        // names must be unique across the whole model, not only within one entity.
        Map<String, View> modelViewsByName = Maps.uniqueIndex(viewsPerEntity.values(), IView::getViewName);

        // Create attributes and navigations of each view
        for (IEntity entity : model.getEntities()) {
            for (View view : viewsPerEntity.get(entity)) {
                ViewBuilder viewBuilder = createViewBuilder(builtInMetadataRegistry, view,
                        modelViewsByName, model.getTargetDatabaseType());
                viewBuilder.populateView();
            }
        }
    }

    /**
     * One reverse support object serves the whole loop; a reverse is created only for a navigation
     * for which it finds none present.
     */
    private void createReverseNavigations(IModel model, Multimap<IEntity, View> viewsPerEntity) {
        DataAccessModelReverseSupport support = new DataAccessModelReverseSupport();

        // Create reverse navigation for navigations
        for (IEntity entity : model.getEntities()) {
            for (View view : viewsPerEntity.get(entity)) {
                // Navigations are read from each view while reverse nodes are added to target
                // views, which can be views this loop has not reached yet.
                for (IViewNavigation navigation : view.getNavigations()) {
                    // Create reverse only if no reverse nav has been created
                    if (!support.getReversedNavigation(navigation).isPresent()) {
                        createReverseNavigation(navigation);
                    }
                }
            }
        }
    }

    @Nonnull
    private Multimap<IEntity, View> buildEmptyViews(IModel model) {
        // Create empty views and fill the map
        Multimap<IEntity, View> res = ArrayListMultimap.create();

        for (IEntity entity : model.getEntities()) {
            for (DataAccessViewType viewType : DataAccessViewType.values()) {
                if (viewTypeSupported(entity, viewType)) {
                    View view = new View(entity, ViewBuilderSupport.viewName(viewType, entity.getEntityName()),
                            viewType);
                    res.put(entity, view);
                }
            }
        }

        return res;
    }

    /**
     * Create missing reverse navigation from <code>navigation</code>.
     * 
     * @param navigation The navigation for which the reverse must be generated.
     */
    private void createReverseNavigation(IViewNavigation navigation) {
        // The reverse runs from the navigation's target view back to its source view, with every
        // join predicate inverted to match that direction.
        View reverseNavigationFromView = (View) navigation.getToView();
        View reverseNavigationToView = (View) navigation.getView();
        ImmutableList<JoinPredicate> reversedJoinPredicates = navigation.getJoinPredicates().parallelStream()
                .map(JoinPredicate::invert)
                .collect(GuavaCollectors.toImmutableList());

        // For a navigation named SourceAuthoringRecord on a view whose type prints as AE, the
        // reverse name is Lineage_XXGEN_AE_SourceAuthoringRecord.
        if (navigation instanceof ILineageNavigation) {
            // Generate the reverse navigation name
            String reverseNavigationName = "Lineage" + GENERATED_SEP + navigation.getView().getDataAccessViewType()
                    + "_"
                    + navigation.getName();

            // Reverse cardinality
            NavigationCardinality reverseCardinality = (navigation.getCardinality() == NavigationCardinality.TO_ONE)
                    ? NavigationCardinality.TO_MANY
                    : NavigationCardinality.TO_ONE;

            // A TO_ONE lineage becomes TO_MANY and any other cardinality becomes TO_ONE; every
            // reverse navigation made here is INTERNAL.
            reverseNavigationFromView.addLineageNode(reverseNavigationName,
                    reverseNavigationToView, reverseCardinality, Visibility.INTERNAL,
                    reversedJoinPredicates);
        } else if (navigation instanceof IManyToOneReferenceNavigation) {
            // Named from the reference's from-role and the source view type; for role Children on
            // a view whose type prints as SA, this gives Children_XXGEN_SA, plus _Customer when
            // the target view's entity Customer is not the reference's from-entity.
            IManyToOneReferenceNavigation referenceNavigation = (IManyToOneReferenceNavigation) navigation;

            String referenceRoleName = referenceNavigation.getReference().getFromRoleName();
            String reverseNavigationName = referenceRoleName + GENERATED_SEP
                    + navigation.getView().getDataAccessViewType();

            if (!reverseNavigationToView.getEntity().equals(referenceNavigation.getReference().getFromEntity())) {
                // When the target entity is not the reference's entity, add the target entity name
                reverseNavigationName += "_" + reverseNavigationToView.getEntity().getName();
            }

            // The reverse of a many-to-one navigation is added as a one-to-many node on the same
            // reference.
            reverseNavigationFromView.addOneToManyNode(reverseNavigationName,
                    referenceNavigation.getReference(), reverseNavigationToView, Visibility.INTERNAL,
                    reversedJoinPredicates);

        } else if (navigation instanceof IOneToManyReferenceNavigation) {
            // Mirrors the many-to-one case but uses the to-role and to-entity of the reference,
            // and adds a many-to-one node as the reverse.
            IOneToManyReferenceNavigation referenceNavigation = (IOneToManyReferenceNavigation) navigation;

            String referenceRoleName = referenceNavigation.getReference().getToRoleName();
            String reverseNavigationName = referenceRoleName + GENERATED_SEP
                    + navigation.getView().getDataAccessViewType();

            if (!reverseNavigationToView.getEntity().equals(referenceNavigation.getReference().getToEntity())) {
                // When the target entity is not the reference's entity, add the target entity name
                reverseNavigationName += "_" + reverseNavigationToView.getEntity().getName();
            }

            reverseNavigationFromView.addManyToOneNode(reverseNavigationName,
                    referenceNavigation.getReference(), reverseNavigationToView, Visibility.INTERNAL,
                    reversedJoinPredicates);
        } else {
            // Any navigation that is not lineage, many-to-one or one-to-many stops model creation
            // here.
            throw new IllegalArgumentException("Unable to generate missing reverse for " + navigation);
        }
    }

    /**
     * Support depends on the entity type, the delete flag and the golden and master history flags,
     * all passed to the view type to decide.
     */
    private boolean viewTypeSupported(IEntity entity, DataAccessViewType viewType) {
        return viewType.isSupportedFor(entity.getEntityType(), entity.isEnableDelete(),
                entity.isHistorizeGolden(),
                entity.isHistorizeMaster());
    }

    private ViewBuilder createViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
            Map<String, View> modelViewsByName,
            DBType dbType) {
        DataAccessViewType viewType = view.getDataAccessViewType();
        // Each view type gets its own builder class; a null view type would make this switch throw
        // NullPointerException.
        switch (viewType) {
        case GD:
            return new GdViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case MD:
            return new MdViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case SD:
            return new SdViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case SA:
            return new SaViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case SA4L:
            return new Sa4lViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case SA4LK:
            return new Sa4lkViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case SDWE:
            return new SdweViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case SE:
            return new SeViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case SAWE:
            return new SaweViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case AE:
            return new AeViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case GDWE:
            return new GdweViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case GE:
            return new GeViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case MI:
            return new MiViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case GI:
            return new GiViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case DU:
            return new DuViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case SD4L:
            return new Sd4lViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case SD4LK:
            return new Sd4lkViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case UM:
            return new UmViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case UG:
            return new UgViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case GX:
            return new GxViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case MX:
            return new MxViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case GH:
            return new GhViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case MH:
            return new MhViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case GH4B:
            return new Gh4bViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case MH4B:
            return new Mh4bViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case MS:
            return new MsViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        case JOB_MATCHING:
            return new JobMatchingViewBuilder(builtInMetadataRegistry, view, modelViewsByName, dbType);
        }
        // Reached only when a view type has no case above, as with a constant added to the enum
        // without a builder.
        throw new AssertionError("Unhandled ViewType " + viewType);
    }

    /**
     * Joins the role or Lineage prefix to the view type in generated reverse names, as in
     * Children_XXGEN_SA.
     */
    private static final String GENERATED_SEP = "_XXGEN_";
}
