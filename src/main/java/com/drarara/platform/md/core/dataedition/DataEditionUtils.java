/*
 * Builds runtime identifiers from repository entities: a branch ID from the data location name and
 * branch number, and an edition ID from that branch ID plus the edition number.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.platform.DataBranchID;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;

public class DataEditionUtils {

    /**
     * A null branch on the edition is rejected inside dataBranchId, reported under the name
     * dataBranch.
     */
    public static DataEditionID dataEditionId(DataEdition dataEdition) {
        Assert.assertArgumentNotNull(dataEdition, "dataEdition");
        return new DataEditionID(dataBranchId(dataEdition.getDataBranch()),
                dataEdition.getEditionID());
    }

    public static DataBranchID dataBranchId(DataBranch dataBranch) {
        Assert.assertArgumentNotNull(dataBranch, "dataBranch");
        return new DataBranchID(dataBranch.getDataLocation().getName(),
                dataBranch.getBranchID());
    }
}
