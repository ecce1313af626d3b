package com.drarara.mdm.dataui.domain.browsing.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionQueryConfig;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.services.browsing.BoViewVariant;

import java.util.List;

/**
 * Helper bean responsible for the creation {@link SortCriteria sort criteria}
 * used to sort collection data queries to apply on root form or child form
 * collections. <br>
 * The generation of effective sort criteria takes into account user input
 * (user-applied sorting on columns, or pre-defined default sort on collection)
 * and is always completed with a sort on primary key fields.
 */
public class CollectionDataSortingHelper {

    // ------------------------------------------------------------------------
    // COLLABORATORS
    // ------------------------------------------------------------------------
    private final DataModelService dataModelService;

    // ------------------------------------------------------------------------
    // CONSTRUCTORS
    // ------------------------------------------------------------------------

    public CollectionDataSortingHelper(final DataModelService dataModelService) {
        // Fails at construction rather than at the first primary key lookup, which is the only use
        // of this service.
        this.dataModelService = checkNotNull(dataModelService);
    }

    // ------------------------------------------------------------------------
    // QUERY PUBLIC METHODS
    // ------------------------------------------------------------------------

    /**
     * Builds and returns the sort criteria for the root collection query,
     * depending on the current browsing variant and sortings of the table. If
     * user-provided sorting parameters are empty or the root collection has no
     * table info, the configured default sort is used.
     * <p>
     * In any case, sort criteria is completed with a sort on primary key
     * fields.
     *
     * @param browsingContext
     *            the current browsing context.
     * @param columnsSorting
     *            pairs of column name and sorting for each column (any
     *            combination)
     * @return a sort criteria object for the root form collection.
     */
    public SortCriteria createRootCollectionSortCriteria(final BrowsingContext browsingContext,
            final List<ColumnSort> columnsSorting) {
        // An empty sorting list is accepted and selects the default sort; only null is rejected.
        checkNotNull(browsingContext);
        checkNotNull(columnsSorting);

        // Retrieve default sort and root collection from browsing context
        final EntityObject rootEntityObject = browsingContext.getBrowsingVariant().getRootEntityObject();
        // Whether user column sorting can apply is decided by this collection view, through its
        // table info.
        final CollectionView rootCollectionView = browsingContext.getBrowsingVariant().getRootView()
                .getCollectionView();
        // Determine actual sort to apply by :
        // ( prefer user sort on columns > fallback to default sort)
        // Completed mandatory PK sort
        return this.getActualSortCriteria(rootEntityObject.getDefaultSort(), columnsSorting, rootCollectionView)
                .withCriteria(this.getPKSortCriteria(rootEntityObject));
    }

    /**
     * Builds and returns the sort criteria for a form collection query in child
     * form view, depending on the provided browsing context, parent EO logical
     * name and collection name. If user-provided sorting parameters are empty
     * or the targeted collection has no table info, the configured default
     * sort is used.
     * <p>
     * In any case, sort criteria is completed with a sort on primary key
     * fields.
     *
     * @param browsingContext
     *            the current browsing context
     * @param parentEOName
     *            the parent EO logical name
     * @param collectionName
     *            the selected form collection name.
     * @param columnsSorting
     *            pairs of column name and sorting for each column (any
     *            combination)
     * @return a sort criteria object for targeted form collection.
     */
    public SortCriteria createFormCollectionSortCriteria(final BrowsingContext browsingContext, final String parentEOName,
            final String collectionName, final List<ColumnSort> columnsSorting) {

        checkNotNull(browsingContext);
        checkNotNull(parentEOName);
        checkNotNull(collectionName);
        checkNotNull(columnsSorting);

        // Retrieve default sort and parent EO from browsing context

        final EntityObject parentEntityObject = browsingContext.getBrowsingVariant()
                .getEntityObjectByName(parentEOName);
        final FormCollection formCollection = parentEntityObject.getFormView().getFormCollectionByName(collectionName);

        // Retrieve simple query config depending on query config type
        SimpleQueryConfig queryConfig = null;
        // Both branches must end in a SimpleQueryConfig, because the default sort and the data
        // access context for the primary key sort are read from it below. A transition config is
        // resolved against the parent entity object and the current view variant.
        if (formCollection.getQueryConfig() instanceof TransitionQueryConfig) {
            final TransitionQueryConfig transitionQueryConfig = (TransitionQueryConfig) formCollection.getQueryConfig();
            queryConfig = TransitionQueryConfigUtils.toSimpleQueryConfig(transitionQueryConfig, parentEntityObject,
                    BoViewVariant.from(browsingContext.getBoView(), browsingContext.getViewType()));
        } else if (formCollection.getQueryConfig() instanceof SimpleQueryConfig) {
            queryConfig = (SimpleQueryConfig) formCollection.getQueryConfig();
        } else {
            // A null query config also lands here, because instanceof is false for null.
            throw new RuntimeException("Unsupported query config type");
        }

        // Determine actual sort to apply by :
        // ( prefer user sort on columns > fallback to default sort)
        // Completed mandatory PK sort
        return this.getActualSortCriteria(queryConfig.getDefaultSort(), columnsSorting,
                formCollection.getCollectionView())
                        .withCriteria(this.getPKSortCriteria(queryConfig.getDataAccessContext()));
    }

    /**
     * Returns the sort criteria to apply to a table, given user-provided sort
     * and default sort configured on collection. The user sort is used only if
     * it is not empty and the collection view has table info; otherwise the
     * default sort is returned.
     *
     * @param defaultSorting
     *            the default sort for the collection
     * @param sorting
     *            the user-applied sort by column (some or all)
     * @param collectionView
     *            the collection view the sort applies to
     * @return the sort to apply on a form collection table
     */
    private SortCriteria getActualSortCriteria(final SortCriteria defaultSorting, final List<ColumnSort> sorting,
            final CollectionView collectionView) {
        SortCriteria actualSort;
        // User sorting is used only when at least one column is sorted and the view has table
        // info. Otherwise the user columns are ignored and the default sort is returned unchanged.
        // Callers then complete the result with the primary key sort.
        if (!sorting.isEmpty() && collectionView.getTableInfo() != null) {
            actualSort = collectionView.getSortCriteria(sorting);
        } else {
            actualSort = defaultSorting;
        }

        return actualSort;
    }

    /**
     * Builds and returns a sort criteria that applies to primary keys fields of
     * a given collection.
     *
     *
     * @return a sort criteria object for a form collection.
     */
    private SortCriteria getPKSortCriteria(final EntityObject entityObject) {
        // Root collections take the primary key context from the entity object itself.
        checkNotNull(entityObject);
        return SortCriteria.from(this.dataModelService.forExpression().getPKExpressions(entityObject.getDataAccessContext()));
    }

    /**
     * Builds and returns a sort criteria that applies to primary keys fields of
     * a given collection.
     *
     *
     * @return a sort criteria object for a form collection.
     */
    private SortCriteria getPKSortCriteria(final DataAccessContext pkContext) {
        // Form collections pass the query config's data access context. For a transition config,
        // that is the converted one rather than the parent entity object's.
        checkNotNull(pkContext);
        return SortCriteria.from(this.dataModelService.forExpression().getPKExpressions(pkContext));
    }
}
