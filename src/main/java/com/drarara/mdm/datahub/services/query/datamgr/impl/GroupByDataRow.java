package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.services.query.datamgr.IGroupByDataRow;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.List;

/**
 *  Implémentation de la classe abstraite {@link DataRow} pour les lignes agrégées avec une clause {@code group by}.
 *  <p/>
 *  Ne peut pas correspondre à un seul {@link IEntityDataRow objet de l'entité}.
 *
 *
 */
public class GroupByDataRow extends DataRow implements IGroupByDataRow{

    private List<String> mGroupByExpressions;
    
    /**
     * The list is stored as given.
     */
    GroupByDataRow(IView pView, List<String> pGroupByExpressions) {
        super(pView);
        mGroupByExpressions = pGroupByExpressions;
    }

    @Override
    public String getDisplayName() {
        // Without group-by expressions every value is shown; otherwise only the grouped values,
        // joined by spaces.
        if (getGroupByExpressions().isEmpty()) {
            return valueMap().toString();
        } else {
            return StringUtils.join(getValues(getGroupByExpressions()), " ");
        }
    }

    @Override
    public List<String> getGroupByExpressions() {
        return mGroupByExpressions;
    }


}
