/*
 * Stands in for the backend's office export (ExportApi.download and the Excel of table
 * recognition): writes recognised text as DOCX or Excel, handing on to Apache POI.
 */
package localbackend;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class OfficeWriter {

    /** One document page per entry, each page a list of text lines with boxes. */
    public static byte[] docx(List<List<TextRecognizer.Line>> pages) throws IOException {
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int p = 0; p < pages.size(); p++) {
                for (List<TextRecognizer.Line> row : TextRecognizer.rows(pages.get(p))) {
                    StringBuilder text = new StringBuilder();
                    for (TextRecognizer.Line line : row) {
                        text.append(text.length() == 0 ? "" : "\t").append(line.text);
                    }
                    document.createParagraph().createRun().setText(text.toString());
                }
                if (p < pages.size() - 1) {
                    XWPFRun run = document.createParagraph().createRun();
                    run.addBreak(BreakType.PAGE);
                }
            }
            document.write(out);
            return out.toByteArray();
        }
    }

    /** One sheet per page; lines on the same row go to cells left to right. "xls" gives the old format. */
    public static byte[] excel(List<List<TextRecognizer.Line>> pages, String extension) throws IOException {
        try (Workbook workbook = "xls".equalsIgnoreCase(extension) ? new HSSFWorkbook() : new XSSFWorkbook();
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (List<TextRecognizer.Line> page : pages) {
                Sheet sheet = workbook.createSheet();
                List<List<TextRecognizer.Line>> rows = TextRecognizer.rows(page);
                for (int r = 0; r < rows.size(); r++) {
                    Row row = sheet.createRow(r);
                    for (int c = 0; c < rows.get(r).size(); c++) {
                        row.createCell(c).setCellValue(rows.get(r).get(c).text);
                    }
                }
            }
            if (pages.isEmpty()) {
                workbook.createSheet();
            }
            workbook.write(out);
            return out.toByteArray();
        }
    }
}
