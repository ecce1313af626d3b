/*
 * Supplies the SQL alias each SqlView takes for its view when constructed.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.mdm.runtime.model.dataaccess.IView;

public interface SqlViewAliasProvider {
    String createViewAlias(IView pView);
}
