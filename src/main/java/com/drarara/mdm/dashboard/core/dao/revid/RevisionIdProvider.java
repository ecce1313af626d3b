/*
 * Supplies revision IDs through next; implementations decide where the values come from.
 */
package com.drarara.mdm.dashboard.core.dao.revid;

import com.drarara.mdm.dashboard.core.RevisionId;

public interface RevisionIdProvider {

	RevisionId next();

}
