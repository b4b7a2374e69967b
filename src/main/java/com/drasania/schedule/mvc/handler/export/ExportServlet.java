/*
 * Serves a download of the schedule held in the HTTP session, either as an Excel workbook or as a
 * CSV file, chosen by the exportTo request parameter. Both paths read the same session attributes
 * and build one header line from the task list's visible columns. They then clear the task list's
 * grouping and emit one line per sequenced task row, using the same column filter and the same
 * value rules. The Excel path fills an HSSF sheet and writes it to the response stream, while the
 * CSV path collects rows of strings and hands them to writeCsv.
 */
package com.drasania.schedule.mvc.handler.export;

import com.drasania.schedule.Schedule;
import com.drasania.schedule.ScheduleColumn;
import com.drasania.schedule.ScheduleEntry;
import com.drasania.schedule.ScheduleRow;
import com.drasania.schedule.TaskList;
import com.drasania.util.Validator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExportServlet extends HttpServlet
{
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		HttpSession session = request.getSession();
		OutputStream out = null;

		HSSFWorkbook wb = null;
		HSSFSheet sheet = null;
		HSSFRow row = null;
		HSSFCellStyle style = null;
		HSSFFont font = null;
		HSSFCell cell = null;
		ScheduleRow scheduleRow = null;
		
		// Starts at 1 because sheet row 0 holds the column headers.
		int rowCnt = 1;
		// Starts at -1 so the first pre-increment gives cell index 0.
		int colCnt = -1;
		List taskRows = null;
		Iterator taskRowIterator = null;

		// In the CSV path the first element is the header list and each later element is one task
		// row.
		List<List<String>> data = new ArrayList<List<String>>();
		List<String> tempColList = null;
		List<String> tempDataList=null;
		List<ScheduleColumn> rowColList = null;

		
		try {
			String exportTo = request.getParameter("exportTo");
			// A value other than excel or csv matches no branch, so the response ends with no body
			// and no error status.
			if(exportTo.equals("excel")){
				out = response.getOutputStream();
				wb = new HSSFWorkbook();
				String projectName = (String)session.getAttribute("projectName");
				sheet = wb.createSheet(projectName);
				font = wb.createFont();
				// This bold style is applied only to header cells.
				font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				style = wb.createCellStyle();
				style.setFont(font);
				
				// A missing schedule attribute makes the next line throw, which ends in a 500
				// through the catch block.
				Schedule schedule = (Schedule)session.getAttribute("schedule");
				TaskList taskList = schedule.getTaskList();
				
				//column header creation
				LinkedList<ScheduleColumn> colList = taskList.getScheduleColumn().getScheduleColumnList();
				row = sheet.createRow((short)0);
				for (int i = 0; i < colList.size(); i++) {
					ScheduleColumn scheduleColumn = colList.get(i);
					// Columns with the ids statusNotifiers and sequence, and any hidden column,
					// are skipped. The same filter is applied to the data cells so they stay under
					// their headers, provided each row's column list has the same order and
					// visibility as this header list.
					if(!scheduleColumn.getColumnId().equals("statusNotifiers") && !scheduleColumn.getColumnId().equals("sequence")){
						if(scheduleColumn.isVisible()){
							colCnt++;
							cell = row.createCell((short)(colCnt));
							cell.setCellValue(new HSSFRichTextString(scheduleColumn.getHeader()));
							cell.setCellStyle(style);
						}
					}
				}
				
				// remove grouping
				taskList.getGroupByList().clear();
				
				// The grouping is cleared before the rows are fetched, and the clear acts on the
				// task list taken from the session.
				taskRows = taskList.getSequencedTaskListRow();
				taskRowIterator = taskRows.iterator();

				//column data creation

				while (taskRowIterator.hasNext()) {
					row = sheet.createRow((short)rowCnt);

					scheduleRow = (ScheduleRow) taskRowIterator.next();
					ScheduleEntry scheduleEntry = scheduleRow.getScheduleEntry();
					rowColList = scheduleRow.getScheduleColumns();
					Iterator taskRowColIterator = rowColList.iterator();
					// Reset for each row so every row starts again at cell 0.
					colCnt = -1;
					while (taskRowColIterator.hasNext()) {
						ScheduleColumn col = (ScheduleColumn) taskRowColIterator.next();
						if(!col.getColumnId().equals("statusNotifiers") && !col.getColumnId().equals("sequence")){
							if(col.isVisible()){
								// Only kept columns advance the index; for visible columns name,
								// sequence, duration, the cells are 0 for name and 1 for duration.
								colCnt++;
								// Five column ids take their text from the row's ScheduleEntry.
								// Any other id uses the column's own value, and a blank or null
								// value is written as an empty string so every kept column still
								// gets a cell.
								if(col.getColumnId().equals("name")){
									row.createCell((short)colCnt).setCellValue(new HSSFRichTextString(scheduleEntry.getName()));
								}else{
									if(col.getColumnId().equals("work")){
										row.createCell((short)colCnt).setCellValue(new HSSFRichTextString(scheduleEntry.getWorkTQ().toShortString(0, 2)));
									}else{
										if(col.getColumnId().equals("duration")){
											row.createCell((short)colCnt).setCellValue(new HSSFRichTextString(scheduleEntry.getDurationFormatted()));
										}else{
											if(col.getColumnId().equals("startDate")){
												row.createCell((short)colCnt).setCellValue(new HSSFRichTextString(scheduleEntry.getStartTimeStringFormatted()));
											}else{
												if(col.getColumnId().equals("endDate")){
													row.createCell((short)colCnt).setCellValue(new HSSFRichTextString(scheduleEntry.getEndTimeStringFormatted()));
												}else{
													if(!Validator.isBlankOrNull(col.getValue())){
														row.createCell((short)colCnt).setCellValue(new HSSFRichTextString(col.getValue()));
													}else{
														row.createCell((short)colCnt).setCellValue(new HSSFRichTextString(""));
													}
												}
											}
										}
									}
								}
							}
						}
					}
					rowCnt++;
				}
				// The content type and the attachment header are set before wb.write, because
				// headers must precede the body bytes.
				response.setContentType("application/vnd.ms-excel");
				response.setHeader("Content-Disposition", "attachment;filename=\""+ projectName + ".xls\"");
				wb.write(out);
				out.close();
			}else{
				
				if(exportTo.equals("csv")){
					String projectName = (String)session.getAttribute("projectName");

					out = response.getOutputStream();
					Schedule schedule = (Schedule)session.getAttribute("schedule");
					TaskList taskList = schedule.getTaskList();
					
					//column header creation
					tempColList = new ArrayList<String>();
					LinkedList<ScheduleColumn> colList = taskList.getScheduleColumn().getScheduleColumnList();
					for (int i = 0; i < colList.size(); i++) {
						ScheduleColumn scheduleColumn = colList.get(i);
						if(!scheduleColumn.getColumnId().equals("statusNotifiers") && !scheduleColumn.getColumnId().equals("sequence")){
							if(scheduleColumn.isVisible()){
								tempColList.add(scheduleColumn.getHeader());
							}
						}
					}
					data.add(tempColList);
					
					// remove grouping
					taskList.getGroupByList().clear();
					
					taskRows = taskList.getSequencedTaskListRow();
					taskRowIterator = taskRows.iterator();

					//column data creation
					
					while (taskRowIterator.hasNext()) {
						// Cells are appended in order, so a value's position in this list decides
						// its CSV column.
						tempDataList = new ArrayList<String>();

						scheduleRow = (ScheduleRow) taskRowIterator.next();
						ScheduleEntry scheduleEntry = scheduleRow.getScheduleEntry();
						rowColList = scheduleRow.getScheduleColumns();
						Iterator taskRowColIterator = rowColList.iterator();
						colCnt = 0;
						while (taskRowColIterator.hasNext()) {
							ScheduleColumn col = (ScheduleColumn) taskRowColIterator.next();
							if(!col.getColumnId().equals("statusNotifiers") && !col.getColumnId().equals("sequence")){
								if(col.isVisible()){
									colCnt++;
									if(col.getColumnId().equals("name")){
										tempDataList.add(scheduleEntry.getName());
									}else{
										if(col.getColumnId().equals("work")){
											tempDataList.add(scheduleEntry.getWorkTQ().toShortString(0, 2));
										}else{
											if(col.getColumnId().equals("duration")){
												tempDataList.add(scheduleEntry.getDurationFormatted());
											}else{
												if(col.getColumnId().equals("startDate")){
													tempDataList.add(scheduleEntry.getStartTimeStringFormatted());
												}else{
													if(col.getColumnId().equals("endDate")){
														tempDataList.add(scheduleEntry.getEndTimeStringFormatted());
													}else{
														if(!Validator.isBlankOrNull(col.getValue())){
															tempDataList.add(col.getValue());
														}else{
															tempDataList.add("");
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// After the loop, data holds one entry per task row plus the header entry.
						data.add(tempDataList);
						rowCnt++;
					}
					
					
					response.setHeader("Content-Type", "text/csv");
					response.setHeader("Content-Disposition", "attachment;filename=\""+ projectName + ".csv\"");
					
					// writeCsv flushes but does not close, so the finally block closes out.
					writeCsv(data,',',out);
				}
			}
		} catch (Exception e) {
			// A failure answers an error status (bad request without exportTo), unless part of the
			// body was already sent.
			Logger.getLogger(ExportServlet.class).error("Exception in Excel plan export Servlet.." + e.getMessage(), e);
			// sendError throws IllegalStateException on a committed response, hence the check.
			if (!response.isCommitted()) {
				response.sendError(request.getParameter("exportTo") == null ? HttpServletResponse.SC_BAD_REQUEST : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			// out is still null when the failure came before getOutputStream, for example when
			// exportTo is missing.
			if (out != null) {
				out.close();
			}
		}
		
	}

	/**
	 * Writes each inner list as one line, with fields joined by the separator and encoded as
	 * UTF-8. String.valueOf turns a null element into the text null. The buffer is flushed, but
	 * output is left open for the caller. For example, a row holding a and b,c with ',' becomes
	 * a,"b,c".
	 */
	public static <T> void writeCsv(List<List<T>> csv, char separator, OutputStream output) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
        for (List<T> row : csv) {
            Iterator<T> iter = row.iterator();
            while (iter.hasNext()) {
                // Embedded quotes are doubled, and the field is then wrapped only if it holds the
                // separator, a quote or a line break. For example, a field holding: say "hi", becomes: "say
                // ""hi"","
                String field = String.valueOf(iter.next()).replace("\"", "\"\"");
                if (field.indexOf(separator) > -1 || field.indexOf('"') > -1 || field.indexOf('\n') > -1 || field.indexOf('\r') > -1) {
                    field = '"' + field + '"';
                }
                writer.append(field);
                // The separator goes only between fields, so no line ends with one, and an empty
                // inner list yields an empty line.
                if (iter.hasNext()) {
                    writer.append(separator);
                }
            }
            // newLine writes the platform line separator, so line endings depend on the server's
            // system.
            writer.newLine();
        }
        writer.flush();
    }
	
}
