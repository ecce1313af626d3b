/*
 * Holds one row of a grouped query result: the inherited DataRow supplies the values, and the
 * display name is built by reading this row's group-by expressions from it.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.mdm.datahub.services.query.datamgr.impl.DataRow;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.datahub.services.query.datamgr.IGroupByDataRow;

import java.util.List;

public class GroupByDataRow extends DataRow implements IGroupByDataRow {

   private List<String> mGroupByExpressions;

   GroupByDataRow (IView pView, List<String> pGroupByExpressions) {

      super(pView);
      // The list is kept as given, not copied, so later changes to it alter getGroupByExpressions
      // and the display name.
      mGroupByExpressions = pGroupByExpressions;
   }

   /**
    * The display name is the values of the group-by expressions, in list order, joined with single
    * spaces.
    */
   @Override
   public String getDisplayName () {

      return StringUtils.join(getValues(getGroupByExpressions()), " ");
   }

   @Override
   public List<String> getGroupByExpressions () {

      return mGroupByExpressions;
   }

}
