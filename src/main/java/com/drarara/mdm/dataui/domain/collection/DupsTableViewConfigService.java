/*
 * Declares how to get the CollectionViewConfig for a duplicates-manager table from its view
 * context and definition.
 */
package com.drarara.mdm.dataui.domain.collection;

import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.userprefs.collection.DupsManagerTableViewContext;

public interface DupsTableViewConfigService {

  CollectionViewConfig getDupsTableViewConfig(DupsManagerTableViewContext context, DupsManagerDefinition dupsMgrDef);
}
