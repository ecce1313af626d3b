/*
 * Exports a job log's task tree as a one-sheet XLSX workbook written to the caller's stream. The
 * static entry point builds an exporter and runs export, which writes a header row and then walks
 * the tree depth-first, one row per task below its parent. It then auto-sizes the columns and
 * writes the workbook. The row counter and the two lazily created cell styles are shared by every
 * row writer, so rows appear in visit order and all date or duration cells reuse one style each.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.time.Duration;
import com.drarara.platform.repository.domain.repository.AbstractTaskLog;
import com.drarara.platform.repository.domain.repository.GroupTaskLog;
import com.drarara.platform.repository.domain.repository.JobLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class JobLogStatsExporter {
	private JobLog mJobLog;
	private OutputStream mOutputStream;
	private Workbook mWorkbook;
	private Sheet mRawDataSheet;
	/**
	 * Index of the next row to create; export resets it to 0 and every createRow call
	 * post-increments it.
	 */
	private int mRowCount;

	public JobLogStatsExporter(JobLog pJobLog, OutputStream pOutputStream) {
		mJobLog = pJobLog;
		mOutputStream = pOutputStream;
		mWorkbook = new XSSFWorkbook();
		mRawDataSheet = mWorkbook.createSheet();

	}

	/**
	 * The stream is written but not closed here, so the caller keeps ownership of it.
	 */
	public static void exportJobLogStats(JobLog pJobLog, OutputStream pOutputStream) {
		JobLogStatsExporter exporter = new JobLogStatsExporter(pJobLog, pOutputStream);
		exporter.export();
	}

	/**
	 * Number of "Level N" columns; deeper path entries are dropped from these columns but still
	 * appear in Full Path.
	 */
	private int mLevels = 3;
	private CellStyle mDateStyle;
	private CellStyle mDurationStyle;

	private void export() {
		mWorkbook.setActiveSheet(0);
		mRowCount = 0;
		Row row = mRawDataSheet.createRow(mRowCount++);
		int col = 0;
		createStringCell(row, col++, "Task Name");
		for (int i = 0; i < mLevels; i++) {
			createStringCell(row, col++, "Level " + (i + 1));
		}
		createStringCell(row, col++, "Duration");
		createStringCell(row, col++, "Start Date");
		createStringCell(row, col++, "Start End Date");
		createStringCell(row, col++, "Full Path");
		createStringCell(row, col++, "Task Level");

		List<String> path = new ArrayList<String>();
		List<AbstractTaskLog> childTaskLogs = mJobLog.getOrderedChildTaskLogs();
		writeTaskLogs(path, childTaskLogs);

		// The header row has mLevels + 6 cells (9 by default), and getLastCellNum is one past the
		// last index, so columns 0 to 8 are sized.
		int firstCol = row.getFirstCellNum();
		int lastCol = row.getLastCellNum();
		for (int i = firstCol; i < lastCol; i++) {
			mRawDataSheet.autoSizeColumn(i);
		}

		try {
			// The IOException is wrapped as unchecked because export declares no checked
			// exceptions.
			mWorkbook.write(mOutputStream);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private void writeTaskLogs(List<String> path, List<AbstractTaskLog> childTaskLogs) {
		for (AbstractTaskLog abstractTaskLog : childTaskLogs) {
			// Each task gets its own copy of the parent path so that siblings never append to a
			// shared list; groups recurse after their own row, giving pre-order output.
			ArrayList<String> subpath = new ArrayList<String>(path);
			subpath.add(abstractTaskLog.getName());
			doWriteTaskLog(subpath, abstractTaskLog);
			if (abstractTaskLog instanceof GroupTaskLog) {
				writeTaskLogs(subpath, ((GroupTaskLog) abstractTaskLog).getOrderedChildTaskLogs());
			}
		}
	}

	private void doWriteTaskLog(List<String> pFullPath, AbstractTaskLog pAbstractTaskLog) {
		Row row = mRawDataSheet.createRow(mRowCount++);
		int col = 0;
		createStringCell(row, col++, pAbstractTaskLog.getName());

		// Example: path [A, B] with 3 levels fills the level cells with A, B and an empty string.
		for (int i = 0; i < mLevels; i++) {
			String level = "";
			if (pFullPath.size() > i) {
				level = pFullPath.get(i);
			}
			createStringCell(row, col++, level);
		}

		// The duration is left empty when either date is missing.
		if ((pAbstractTaskLog.getEndDate() == null) || (pAbstractTaskLog.getStartDate() == null)) {
			createDurationCell(row, col++, null);
		} else {
			createDurationCell(row, col++,
					Duration.betweenDates(pAbstractTaskLog.getStartDate(), pAbstractTaskLog.getEndDate()));
		}
		createDateCell(row, col++, pAbstractTaskLog.getStartDate());
		createDateCell(row, col++, pAbstractTaskLog.getEndDate());
		createStringCell(row, col++, StringUtils.join(pFullPath, "/"));
		// The path already includes the task's own name, so a top-level task with path [A] gets
		// level 2.
		createIntegerCell(row, col++, (pFullPath.size() + 1));

	}

	private Cell createDateCell(Row pRow, int pCellIndex, Date pDate) {
		Cell cell = pRow.createCell(pCellIndex);
		if (pDate == null) {
			// A missing date still gets a styled cell, holding an empty string.
			cell.setCellValue("");
		} else {
			cell.setCellValue(pDate);
		}
		cell.setCellStyle(getDateStyle());
		return cell;
	}

	private Cell createDurationCell(Row pRow, int pCellIndex, Duration pDuration) {
		Cell cell = pRow.createCell(pCellIndex);
		if (pDuration == null) {
			cell.setCellValue("");
		} else {
			// The duration is stored as formatted text rather than a numeric time value.
			String dur = pDuration.format("%h$02d:%m$02d:%s$02d");
			cell.setCellValue(dur);
		}
		cell.setCellStyle(getDurationStyle());
		return cell;
	}

	private CellStyle getDurationStyle() {
		// The style is created once and then reused, so each call does not add another style to
		// the workbook.
		if (mDurationStyle == null) {
			mDurationStyle = mWorkbook.createCellStyle();
			DataFormat dataFormat = mWorkbook.createDataFormat();
			mDurationStyle.setDataFormat(dataFormat.getFormat("hh:mm:ss"));
		}
		return mDurationStyle;
	}

	private CellStyle getDateStyle() {
		if (mDateStyle == null) {
			mDateStyle = mWorkbook.createCellStyle();
			DataFormat dataFormat = mWorkbook.createDataFormat();
			mDateStyle.setDataFormat(dataFormat.getFormat("dd/mm/yyyy hh:mm:ss"));
		}
		return mDateStyle;
	}

	private Cell createIntegerCell(Row pRow, int pCellIndex, int pValue) {
		Cell cell = pRow.createCell(pCellIndex, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(pValue);
		return cell;
	}

	private Cell createStringCell(Row pRow, int pCellIndex, String pValue) {
		Cell cell = pRow.createCell(pCellIndex, Cell.CELL_TYPE_STRING);
		cell.setCellValue(((pValue == null) ? "" : pValue));
		return cell;
	}

}
