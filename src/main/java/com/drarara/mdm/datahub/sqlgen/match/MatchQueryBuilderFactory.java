package com.drarara.mdm.datahub.sqlgen.match;

import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Factory for match query builders.
 *
 */
public interface MatchQueryBuilderFactory {

  /**
   * Create a {@link MatchQueryBuilder} for the given model.
   * 
   * @param iModel model to build for.
   * @return the created instance
   */
  MatchQueryBuilder createMatchQueryBuilder(IModel iModel);
}
