package com.drarara.mdm.backend.runtime.models;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

import java.util.Set;

/**
 * Resolves what the given set of roles is authorized to do in a logical model.
 */
public interface LogicalModelAuthorizationsProvider {

  /**
   * Returns the {@link LogicalModelAuthorizations} of the model for the given
   * role names.
   */
  LogicalModelAuthorizations getLogicalModelAuthorizations(IModel model, Set<String> roleNames);
}
