/*
 * Streams data rows into a table writer: the first export call sets up the writer's metadata and
 * writes the header, and later calls only append rows. Each row becomes an array of values looked
 * up in the row's data map, in the order of the metadata's attributes. close writes the footer and
 * discard hands off to the writer's own discard.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.dataexport.CollectionExporter;
import com.drarara.mdm.dataui.domain.dataimport.impl.GCUtils;

import java.util.Collection;

@ParametersAndReturnValuesAreNonnullByDefault
abstract class AbstractCollectionExporter implements CollectionExporter {

    private final ITableWriter tableWriter;
    /**
     * Set once the header is written, so later export calls neither rewrite it nor pass their
     * metadata to initMetaData.
     */
    private boolean initialized;

    AbstractCollectionExporter(ITableWriter tableWriter) {
        this.tableWriter = tableWriter;
    }

    @Override
    public void export(Collection<DataRow> rows, ExportMetaData exportMetaData) {

        if (!initialized) {
            tableWriter.initMetaData(exportMetaData.tableMetaData());
            tableWriter.writeHeader();
            initialized = true;
        }

        Object[] fields = new Object[exportMetaData.size()];
        int rowNumber = 0;
        for (DataRow row : rows) {
            GCUtils.logUsage("exporting row " + rowNumber);
            rowNumber++;
            for (int i = 0; i < exportMetaData.size(); i++) {
                fields[i] = row.dataMap().get(exportMetaData.attribute(i));
            }
            tableWriter.writeRow(fields);
        }
    }

    @Override
    public void close() {
        tableWriter.writeFooter();
    }

    @Override
    public void discard() {
        tableWriter.discard();
    }
}
