package com.drarara.mdm.backend.runtime.bindings;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;

/**
 * The name under which older callers reach {@link BindVariableProviderFactory}.
 */
public final class BindVariableProviderUtil {

  private BindVariableProviderUtil() {
  }

  /** The platform and model variables of the model: see {@link BindVariableProviderFactory#createDefaultBindVariableProvider(IModel)}. */
  public static BindVariableProvider createDefaultBindVariableProvider(final IModel pModel) {
    return BindVariableProviderFactory.createDefaultBindVariableProvider(pModel);
  }
}
