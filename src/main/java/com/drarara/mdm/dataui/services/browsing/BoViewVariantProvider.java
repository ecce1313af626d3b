/*
 * Resolves a BoViewVariant from a data location, application, view type and BoView name;
 * DefaultBoViewVariantProvider implements it from the application model.
 */
package com.drarara.mdm.dataui.services.browsing;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Service to get BoViewVariant.
 *
 */
public interface BoViewVariantProvider {

    BoViewVariant getBoViewVariant(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName);
}
