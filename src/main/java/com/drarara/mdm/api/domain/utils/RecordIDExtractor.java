/*
 * Builds record identifiers from a row's attribute map for the master and golden views. The master
 * path accepts only multi-publisher entities. It reads the publisher and source id attribute names
 * from the MD view and returns empty when either is absent. Otherwise it builds an id-matched or
 * fuzzy-matched master ID, depending on the entity kind. The golden path reads the GD view's
 * single id expression and wraps its value. Both rely on the data model service for attribute
 * names and entity kinds.
 */
package com.drarara.mdm.api.domain.utils;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
public class RecordIDExtractor {

    private final DataModelService dataModelService;

    public RecordIDExtractor(DataModelService dataModelService) {
        this.dataModelService = checkNotNull(dataModelService);
    }

    public Optional<RecordID> extractMasterID(DataLocationName dataLocation, EntityName entityName, DataMap attributes) {
        checkNotNull(dataLocation);
        checkNotNull(entityName);
        checkNotNull(attributes);
        // A non-multi-publisher entity is a caller error and throws IllegalArgumentException, with
        // the entity name filled into the message.
        checkArgument(dataModelService.isMultipubEntity(dataLocation, entityName),
                "Expecting a multi pub entity but [%s] is not", entityName);

        final DataAccessContext mdContext = DataAccessContext.getContext(dataLocation, entityName, DataAccessViewType.MD);
        final String publisherIdAttributeName = dataModelService.getPublisherIdAttributeName(mdContext);
        final String sourceIdAttributeName = dataModelService.getSourceIdAttributeName(mdContext);

        // Missing id attributes are not an error; the caller simply gets no master ID.
        if (!attributes.hasAllExpressions(publisherIdAttributeName, sourceIdAttributeName)) {
            return Optional.empty();
        }

        // The publisher id is cast to String, while the source id stays untyped and is passed
        // through as given.
        final String publisherId = (String) attributes.get(publisherIdAttributeName);
        final Object sourceId = attributes.get(sourceIdAttributeName);

        // The id-matched check runs first, so it wins for an entity that reports both kinds; an
        // entity that reports neither throws IllegalStateException.
        if (dataModelService.isIdMatchedEntity(dataLocation, entityName)) {
            // The id-matched variant also receives the source id attribute name, which the fuzzy
            // variant does not.
            return Optional.of(RecordID.forMasterIdMatchedEntity(publisherId, sourceIdAttributeName, sourceId));
        } else if (dataModelService.isFuzzyMatchedEntity(dataLocation, entityName)) {
            return Optional.of(RecordID.forMasterFuzzyMatchedEntity(publisherId, sourceId));
        } else {
            throw new IllegalStateException("Entity is neither a fuzzy matched nor an id matched entity!");
        }
    }

    public Optional<RecordID> extractGoldenID(DataLocationName dataLocation, EntityName entityName, DataMap attributes) {
        checkNotNull(dataLocation);
        checkNotNull(entityName);
        checkNotNull(attributes);

        final DataAccessContext gdContext = DataAccessContext.getContext(dataLocation, entityName, DataAccessViewType.GD);
        // Expects the golden view's identifying expressions to reduce to a single expression.
        final String idExpression = dataModelService.getIdExpressions(gdContext).singleExpression();

        // Empty when the attribute map lacks the id expression.
        return attributes.hasExpression(idExpression)
                ? Optional.of(RecordID.create(idExpression, attributes.get(idExpression)))
                : Optional.empty();
    }
}
