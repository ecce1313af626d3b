/*
 * Filters a REST model down to what one set of roles may see. For a data admin, processModel
 * returns the model unchanged. When the roles have no grant on the model, it returns null.
 * Otherwise it returns a copy whose named queries have each gone through a
 * NamedQuerySecurityProcessor built from the same data location and authorizations. Any query that
 * yields null, or whose processing throws, is left out of the copy.
 */
package com.drarara.mdm.api.domain.model.security;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.domain.RestModel;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.namedquery.NamedQuery;
import com.drarara.mdm.datahub.namedquery.bridge.NamedQuerySecurityProcessor;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
class RestModelSecurityProcessor {

  private final Logger logger = LoggerFactory.getLogger(getClass());

  private final LogicalModelAuthorizations logicalModelAuthorizations;
  private final NamedQuerySecurityProcessor namedQuerySecurityProcessor;

  RestModelSecurityProcessor(DataLocationName dataLocationName, LogicalModelAuthorizations logicalModelAuthorizations,
      DataModelAuthorizationService dataModelAuthorizationService) {
    // The location is only checked here and handed to the named query processor; it is not stored.
    Preconditions.checkNotNull(dataLocationName);

    this.logicalModelAuthorizations = Preconditions.checkNotNull(logicalModelAuthorizations);

    this.namedQuerySecurityProcessor = new NamedQuerySecurityProcessor(
        dataLocationName, logicalModelAuthorizations, dataModelAuthorizationService);
  }

  @Nullable
  RestModel processModel(RestModel originalModel) {
    logger.debug("Filtering rest model [{}] for security using roles: {}", originalModel.dataLocationName(),
        logicalModelAuthorizations.getRoleNames());

    final long start = System.currentTimeMillis();
    // Data admins skip all filtering, so the timing logged below covers both branches.
    final RestModel processedModel = logicalModelAuthorizations.isDataAdmin()
        ? originalModel : doProcessModel(originalModel);

    logger.debug("processModel: Done in {} ms", System.currentTimeMillis() - start);

    return processedModel;
  }

  @Nullable
  private RestModel doProcessModel(RestModel originalModel) {
    if (!logicalModelAuthorizations.hasGrantsOnModel()) {
      logger.debug("Roles {} have no grant on model for dataloc {}",
          logicalModelAuthorizations.getRoleNames(), originalModel.dataLocationName());
      // Null tells the caller there is no access at all; SecurityFilteredRestModelProvider turns
      // it into an exception.
      return null;
    }

    return originalModel.toBuilder()
        .namedQueries(
            originalModel.namedQueries().stream()
                .map(this::processNamedQuery)
                .filter(Objects::nonNull)
                .collect(Collectors.toList())
        ).build();
  }

  @Nullable
  private NamedQuery processNamedQuery(NamedQuery namedQuery) {
    // Catching every Exception keeps one bad query from failing the whole model: it is logged and
    // omitted instead.
    try {
      return namedQuerySecurityProcessor.processNamedQuery(namedQuery);
    } catch (Exception e) {
      logger.error(
          "Named query {}.{} cannot be processed for security",
          namedQuery.name(),
          namedQuery.rootViewType(),
          e
      );
      return null;
    }
  }
}
