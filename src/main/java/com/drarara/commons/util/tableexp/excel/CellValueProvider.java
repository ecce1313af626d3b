package com.drarara.commons.util.tableexp.excel;

import org.apache.poi.ss.usermodel.Cell;

import com.drarara.commons.util.tableexp.ColumnMetaData;

/**
 * Puts a value into an Excel cell: its type, its content and its style.
 */
public interface CellValueProvider {

    void updateCell(Cell pCell, ColumnMetaData pColumnMetaData, Object pValue);
}
