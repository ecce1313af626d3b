package com.drarara.mdm.datahub.security;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Set;

/**
 * The annotation declares every parameter and return value non-null by default, including
 * roleNames and the returned authorizations.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface DataRecordAuthorizationQueryService {

  /**
   * Retrieves authorizations for the attributes and expressions of an entity
   * regarding a given record.
   * 
   * @param queryContext The context of query.
   * @param recordId The ID of record to get authorizations for.
   * @param options The options for authorization.
   * @param entityName The name of entity to get authorizations for.
   * @param roleNames the roles used for authorization.
   * @return the record authorizations.
   */
  DataRecordAuthorizations queryRecordAuthorizations(QueryContext queryContext, RecordID recordId,
      AuthorizationQueryOptions options, String entityName, Set<String> roleNames);

  /**
   * Queries the attributes of a record that have non-null values.
   * @param queryContext The context of query.
   * @param recordId The ID of record to query.
   * @return the non-null attributes.
   */
  ExpressionSet queryNonNullAttributes(QueryContext queryContext, RecordID recordId);
  
}
