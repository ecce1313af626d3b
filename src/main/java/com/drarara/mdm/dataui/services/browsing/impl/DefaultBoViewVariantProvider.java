/*
 * Resolves a BoViewVariant in three steps: it loads the application model for the data location
 * and application, looks up the BoView by name, then picks that view's variant for the requested
 * view type. Its only state is the model provider, which is set in the constructor.
 */
package com.drarara.mdm.dataui.services.browsing.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.services.browsing.BoViewVariant;
import com.drarara.mdm.dataui.services.browsing.BoViewVariantProvider;

public class DefaultBoViewVariantProvider implements BoViewVariantProvider {

  private ApplicationModelProvider applicationModelProvider;

  public DefaultBoViewVariantProvider(final ApplicationModelProvider applicationModelProvider) {
    this.applicationModelProvider = applicationModelProvider;
  }

  @Override
  public BoViewVariant getBoViewVariant(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName) {
    // All four arguments are checked before the model is loaded, so a null fails fast with a
    // NullPointerException naming the argument.
    Preconditions.checkNotNull(dloc, "dloc must not be null");
    Preconditions.checkNotNull(app, "app must not be null");
    Preconditions.checkNotNull(viewType, "viewType must not be null");
    Preconditions.checkNotNull(bovName, "bovName must not be null");

    final ApplicationModel applicationModel = applicationModelProvider.getApplicationModel(dloc, app);
    final BoView bov = applicationModel.getBoViewByName(bovName);

    // If the BoView has no variant for viewType, BoViewVariant.from throws NullPointerException
    // from its builder.
    return BoViewVariant.from(bov, viewType);
  }

}
