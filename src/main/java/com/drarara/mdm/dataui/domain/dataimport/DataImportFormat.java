/*
 * Lists the supported import formats and ties each Excel format to its ExcelUtils version; CSV
 * carries none, so isExcelFormat is false for it and getExcelVersion throws IllegalStateException
 * instead of returning null.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
public enum DataImportFormat {
    CSV,
    XLS(ExcelUtils.ExcelVersion.XLS),
    XLSX(ExcelUtils.ExcelVersion.XLSX);

    @Nullable
    private final ExcelUtils.ExcelVersion excelVersion;

    /**
     * Used by CSV, leaving the Excel version null.
     */
    DataImportFormat() {
        this(null);
    }

    DataImportFormat(@Nullable ExcelUtils.ExcelVersion excelVersion) {
        this.excelVersion = excelVersion;
    }

    public boolean isExcelFormat() {
        return excelVersion != null;
    }

    public ExcelUtils.ExcelVersion getExcelVersion() {
        if (excelVersion == null) {
            throw new IllegalStateException(name() + ": is not an Excel format");
        }
        return excelVersion;
    }
}
