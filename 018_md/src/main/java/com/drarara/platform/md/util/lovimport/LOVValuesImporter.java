/*
 * Reads LOV values from the first sheet of an Excel workbook and applies them to an LOVType.
 * validateInput loads the workbook and reads code, label and description from columns 0 to 2 of
 * each row after the header into a TemporaryValues map keyed by code. It must run before
 * getValueCount or importValues, because both read that map. importValues matches the map against
 * the type's existing values by code, then updates, removes or creates values and reports the
 * codes of each group as ImportStatistics.
 */
package com.drarara.platform.md.util.lovimport;

import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.i18n.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class LOVValuesImporter {

	public LOVValuesImporter(LOVType pType, String pFileName,
			InputStream pInputStream, Locale pLocale) {
		mType = pType;
		mFileName = pFileName;
		mInputStream = pInputStream;
		mIgnoreFirstLine = true;
		mLocale = pLocale;
	}

	/**
	 * Loading the workbook consumes and closes the input stream, and each call replaces any
	 * earlier map with a fresh one. A repeated code in the sheet makes addValue throw, which
	 * aborts the read.
	 */
	public void validateInput() {
		Workbook workbook = loadWorkBook(mInputStream, mFileName);
		Sheet sheet = workbook.getSheetAt(0);

		mValues = new TemporaryValues(mLocale);

		// Starts at the first row the sheet holds, plus one when the header is skipped; a sheet
		// whose rows begin at index 2 is read from index 3.
		int startingIndex = sheet.getFirstRowNum();
		if (mIgnoreFirstLine) {
			startingIndex++;
		}
		FormulaEvaluator evaluator = workbook.getCreationHelper()
				.createFormulaEvaluator();
		DataFormatter dataFormatter = new DataFormatter();
		for (int i = startingIndex; i <= sheet.getLastRowNum(); i++) {
			Row row = sheet.getRow(i);
			// Rows never written in the sheet come back null and are skipped.
			if (row == null) {
				continue;
			}

			// Only the code is trimmed, so ' A1 ' and 'A1' collide as duplicates, while labels
			// keep their spaces.
			String code = getCellContentAsString(row.getCell(0), dataFormatter,
					evaluator).trim();
			String label = getCellContentAsString(row.getCell(1),
					dataFormatter, evaluator);
			// A missing description cell leaves the description null rather than empty.
			Cell descCell = row.getCell(2);
			String description = null;
			if (descCell != null) {
				description = getCellContentAsString(descCell, dataFormatter,
						evaluator);
			}

			mValues.addValue(code, label, description);
		}

	}

	private String getCellContentAsString(Cell pCell,
			DataFormatter pFormatter, FormulaEvaluator pEvaluator) {

		// The text comes from DataFormatter with the evaluator, so formula cells yield their
		// evaluated result and numbers appear as formatted in the sheet.
		boolean useFormatter = true;
		if (useFormatter) {
			return pFormatter.formatCellValue(pCell, pEvaluator);
		}

		switch (pCell.getCellType()) {
		case Cell.CELL_TYPE_BOOLEAN:
			return Boolean.valueOf(pCell.getBooleanCellValue()).toString();
		case Cell.CELL_TYPE_NUMERIC:
			return Double.valueOf(pCell.getNumericCellValue()).toString();
		case Cell.CELL_TYPE_FORMULA:
			CellValue cellEvalResult = pEvaluator.evaluate(pCell);
			switch (cellEvalResult.getCellType()) {
			case Cell.CELL_TYPE_BOOLEAN:
				return Boolean.valueOf(cellEvalResult.getBooleanValue())
						.toString();
			case Cell.CELL_TYPE_NUMERIC:
				return Double.valueOf(cellEvalResult.getNumberValue())
						.toString();
			case Cell.CELL_TYPE_STRING:
				return pCell.getStringCellValue();
			case Cell.CELL_TYPE_BLANK:
				return null;
			case Cell.CELL_TYPE_ERROR:
				break;
			default:
				return pCell.getStringCellValue();
			}
			break;
		case Cell.CELL_TYPE_BLANK:
			return null;
		case Cell.CELL_TYPE_STRING:
			return pCell.getStringCellValue();

		case Cell.CELL_TYPE_ERROR:
			break;
		}

		return pCell.getStringCellValue();
	}

	public int getValueCount() {
		return mValues.getCodes().size();
	}

	/**
	 * Example: the type holds A and B and the sheet holds B and C. Without merge, B is updated, A
	 * removed and C created; with merge, A is reported as untouched instead of removed. With
	 * pSimulate the sets are filled the same way but the type is left unchanged. The ignored set
	 * is never filled here.
	 */
	public ImportStatistics importValues(boolean pMerge, boolean pSimulate) {

		Set<String> createdObjectCodes = new HashSet<String>();
		Set<String> removedObjectCodes = new HashSet<String>();
		Set<String> untouchedObjectCodes = new HashSet<String>();
		Set<String> ignoredSourceObjectCodes = new HashSet<String>();

		// update existing objects
		Set<String> updatedObjectCodes = new HashSet<String>();
		// Walks a copy so that removeLOVValue calls inside the loop do not alter the collection
		// being iterated.
		List<LOVValue> values = new ArrayList<LOVValue>(mType.getLOVValues());
		for (LOVValue lovValue : values) {
			TemporaryLOVValue value = mValues.getValue(lovValue.getCode());
			if (value != null) {
				updatedObjectCodes.add(lovValue.getCode());

				if (!pSimulate) {
					lovValue.setLabel(value.getLabel());
					lovValue.setDescription(value.getDescription());
				}

			} else {
				if (!pMerge) {
					removedObjectCodes.add(lovValue.getCode());
					if (!pSimulate) {
						mType.removeLOVValue(lovValue);
					}
				} else {
					untouchedObjectCodes.add(lovValue.getCode());
				}
			}
		}

		// create missing objects
		Set<String> importCodes = new HashSet<String>(mValues.getCodes());
		// Codes already matched to existing values are left out, so only codes new to the type are
		// created.
		importCodes.removeAll(updatedObjectCodes);

		for (String code : importCodes) {
			createdObjectCodes.add(code);
			if (!pSimulate) {
				TemporaryLOVValue value = mValues.getValue(code);
				LOVValue lovv = mType.addLOVValue(code, value.getLabel());
				lovv.setDescription(value.getDescription());
			}
		}

		return new ImportStatistics(createdObjectCodes, updatedObjectCodes,
				removedObjectCodes, untouchedObjectCodes,
				ignoredSourceObjectCodes);

	}

	private Workbook loadWorkBook(InputStream pInputStream, String pFileName) {
		try {
			// The suffix check is case-sensitive, so a name like 'DATA.XLS' falls into the
			// invalid-file branch.
			if (pFileName.endsWith(".xls")) {
				Workbook wb = new HSSFWorkbook(new POIFSFileSystem(
						pInputStream));
				pInputStream.close();
				return wb;
			} else if (pFileName.endsWith(".xlsx")) {
				Workbook wb = new XSSFWorkbook(pInputStream);
				pInputStream.close();
				return wb;
			} else {
				throw new RuntimeException(Messages.getString(
						"LOVValuesImporter_InvalidExcelFile", mLocale,
						pFileName));
			}
		} catch (IOException e) {
			throw new RuntimeException(Messages.getString(
					"LOVValuesImporter_LoadContentError", mLocale), e);
		}
	}

	private LOVType mType;
	/**
	 * Set true by the constructor, so the first sheet row is always treated as a header.
	 */
	private boolean mIgnoreFirstLine;
	private String mFileName;
	private InputStream mInputStream;
	private TemporaryValues mValues;
	private Locale mLocale;

}
