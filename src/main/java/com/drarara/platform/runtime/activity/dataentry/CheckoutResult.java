package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * {@code CheckoutResult} provides the data needed by an activity after a
 * checkout and corresponding merge into activity work tables has been done.
 *
 */
public class CheckoutResult {

    private DataEntryChangeSet mChangeSet;

    /**
     * Keys are hub rows checked out, values are the data entry rows they were merged into. Lookup
     * by row depends on the key rows' equals and hashCode.
     */
    private Map<IEntityDataRow, IEntityDataRow> mHubEntityToDataEntryEntityMapping;

    private IActivityTask mDataEntryTask;

    public CheckoutResult(IActivityTask pDataEntryTask) {
        // Starts with an empty change set and an empty mapping, so both getCheckedOutRow variants
        // return null for any input.
        this(pDataEntryTask, new DataEntryChangeSet(), new HashMap<IEntityDataRow, IEntityDataRow>());
    }

    public CheckoutResult(IActivityTask pDataEntryTask, DataEntryChangeSet pChangeSet,
                          Map<IEntityDataRow, IEntityDataRow> pHubEntityToDataEntryEntityMapping) {
        mChangeSet = pChangeSet;
        mHubEntityToDataEntryEntityMapping = pHubEntityToDataEntryEntityMapping;
        mDataEntryTask = pDataEntryTask;
    }

    /**
     * data entry task in which this checkout has been done.
     *
     * @return data entry task
     */
    public IActivityTask getDataEntryTask() {
        return mDataEntryTask;
    }

    /**
     * Change set resulting of the change of entity model done by checkout +
     * merge.
     *
     * @return change set
     */
    public DataEntryChangeSet getChangeSet() {
        return mChangeSet;
    }

    /**
     * Gets a data entry entity data row based on a master/hub entity data row
     *
     * @param rowToCheckout a master/hub entity data row checked out in current task
     * @return data entry entity
     */
    public IEntityDataRow getCheckedOutRow(IEntityDataRow rowToCheckout) {
        // Returns null when the given row is not a key in the mapping.
        return mHubEntityToDataEntryEntityMapping.get(rowToCheckout);
    }

    /**
     * Gets a data entity data row based on a master/hub entity identifier
     *
     * @param rowIdToCheckout the identifier of the master/hub data row
     * @return the loaded and merged data row, null if the master/hub data row has not been loaded during the checkout.
     */
    public IEntityDataRow getCheckedOutRow(EntityRowID rowIdToCheckout) {
        // A null ID is rejected here instead of silently matching nothing.
        Assert.assertArgumentNotNull(rowIdToCheckout);

        IEntityDataRow checkedOut = null;
        // Linear scan over all mapped rows, comparing key row IDs. The first match in HashMap
        // iteration order wins, so if two key rows share an ID, which one is returned is not
        // fixed.
        final Iterator<Map.Entry<IEntityDataRow, IEntityDataRow>> iterator = mHubEntityToDataEntryEntityMapping.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<IEntityDataRow, IEntityDataRow> entry = iterator.next();
            if (entry.getKey().getRowID().equals(rowIdToCheckout)) {
                checkedOut = entry.getValue();
                break;
            }
        }
        return checkedOut;
    }

}
