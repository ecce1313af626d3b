/*
 * Assembles the RestModel for one data location from a logical model. The model combines the
 * logical model's publisher codes with its named queries. The constructor creates one
 * NamedQueryFactory from the location, data access model and parser, and createModel uses it to
 * expand each named query into its variants.
 */
package com.drarara.mdm.api.domain.model;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.api.domain.RestModel;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.namedquery.bridge.NamedQueryFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPublisher;

import java.util.Collection;
import java.util.stream.Collectors;

@ParametersAndReturnValuesAreNonnullByDefault
public class BridgeV3RestModelFactory {

  private final DataLocationName dataLocationName;
  private final IModel logicalModel;
  private final NamedQueryFactory namedQueryFactory;

  public BridgeV3RestModelFactory(final DataLocationName dataLocationName, final IModel logicalModel,
          final IDataAccessModel dataAccessModel, final IDataAccessParser dataAccessParser) {
    this.dataLocationName = Preconditions.checkNotNull(dataLocationName);
    this.logicalModel = Preconditions.checkNotNull(logicalModel);
    // dataAccessModel and dataAccessParser are not checked here; they are passed straight to
    // NamedQueryFactory.
    this.namedQueryFactory = new NamedQueryFactory(dataLocationName, dataAccessModel, dataAccessParser);
  }

  public RestModel createModel() {
    return
      RestModel.builder()
        .dataLocationName(dataLocationName)
        .publisherNames(
          logicalModel.getPublishers().stream()
            .map(IPublisher::getCode).collect(Collectors.toSet()))
        .namedQueries(logicalModel.getNamedQueries().stream()
                .map(namedQueryFactory::toNamedQueryVariants)
                .flatMap(Collection::stream)
                .collect(GuavaCollectors.toImmutableList()))
        .build();
  }

}
