package com.drarara.mdm.api.infra;

import com.drarara.mdm.api.domain.query.AliasedExpressionSet;
import com.drarara.mdm.api.domain.query.QueryExpressionSet;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.util.Optional;
import java.util.Set;

/**
 * Exposes the data model methods needed by the Data Access Remote API.
 */
public interface DataModelService {

    /**
     * Resolves the aliased query expressions of the Remote API query into actual data attributes.
     * @param context               the query context
     * @param aliasedQueryExpressions   the expressions defined in the query
     * @return an {@link AliasedExpressionSet} instance containing the resolved field expression
     */
    AliasedExpressionSet resolveExpressionsToQuery(DataAccessContext context, QueryExpressionSet aliasedQueryExpressions);

    /**
     * queryForRecord runs this filter as a singleton query, so it should select at most one row in
     * the context's view.
     */
    FilterCondition getFindByIdFilterCondition(RecordID recordID, DataAccessContext context);

    /**
     * Turns a sort string into criteria that are resolved against the given context.
     */
    SortCriteria parseSortCriteria(DataAccessContext context, String sortString);

    /**
     * Returns the set of identifying expressions: either the id attribute names for id matched or match id, publisher id, source id for fuzzy matched.
     */
    ExpressionSet getIdExpressions(DataAccessContext context);

    /**
     * Chooses which complex-attribute names getUserDataAttributeNames returns: parent ones, atomic
     * ones, both or none.
     */
    enum ComplexAttributeFilter {
        PARENT_ATTRIBUTES_ONLY,
        ATOMIC_ATTRIBUTES_ONLY,
        BOTH,
        NONE
    }

    /**
     * get user data names
     */
    Set<String> getUserDataAttributeNames(DataAccessContext context, ComplexAttributeFilter complexAttributeFilter);

    /**
     * Together with the source ID attribute, this identifies a master record of a multi-publisher
     * entity.
     */
    String getPublisherIdAttributeName(DataAccessContext context);

    String getSourceIdAttributeName(DataAccessContext context);

    /**
     * Finds the runtime data type corresponding to the given expression
     *
     * @param expression the expression to resolve
     * @param context a context for the data model entities
     * @return the runtime data type
     */
    Optional<DataType> getExpressionDataType(String expression, DataAccessContext context);

    /**
     * Finds the view attribute (if any) that corresponds to the given expression
     * @param expression the expression to resolve
     * @param context a context for the data model entities
     *
     * @return the corresponding view attribute or {@link Optional#empty()} if it has not been found.
     */
    Optional<IViewAttribute<? extends IAttribute>> getSingleViewAttribute(String expression, DataAccessContext context);

    boolean isBasicEntity(DataLocationName dloc, EntityName entityName);

    /**
     * RecordIDExtractor requires this to hold before it extracts a master ID.
     */
    boolean isMultipubEntity(DataLocationName dloc, EntityName entityName);

    /**
     * For a multi-publisher entity, this or isFuzzyMatchedEntity must hold, or master ID
     * extraction throws IllegalStateException.
     */
    boolean isIdMatchedEntity(DataLocationName dloc, EntityName entityName);

    boolean isFuzzyMatchedEntity(DataLocationName dloc, EntityName entityName);
}
