/*
 * Contract for adjusting a dups table view's metadata and, separately, the dups data shown through
 * that view.
 */
package com.drarara.mdm.dataui.domain.dups;

import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;

public interface DupsTableViewBgColorConfigurer {

	DupsTableView configureMetadata(DupsTableView tableView);

	DupsData configureData(DupsTableView tableView, DupsData data);

}
