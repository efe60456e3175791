/*
 * Stands in for the recognition engine behind the app's webapi/recognition/* routes: runs Debian's
 * tesseract (eng, chi_sim) on a stored image and reads its TSV output into lines of text with boxes.
 */
package localbackend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TextRecognizer {

    /** One recognised line: its text and bounding box in image pixels. */
    public static class Line {
        public String text;
        public int x;
        public int y;
        public int w;
        public int h;
    }

    /**
     * The OCR path names the script: latin* paths read English only, every other path reads
     * simplified Chinese and English.
     */
    public static String languageFor(String ocrPath) {
        return ocrPath != null && ocrPath.startsWith("latin") ? "eng" : "chi_sim+eng";
    }

    public static List<Line> recognize(File image, String lang) throws IOException {
        Process process = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", lang, "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String tsv;
        try (InputStream in = process.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            tsv = out.toString(StandardCharsets.UTF_8.name());
        }
        try {
            if (!process.waitFor(2, TimeUnit.MINUTES) || process.exitValue() != 0) {
                throw new IOException("tesseract failed on " + image.getName());
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException(e);
        }
        return parseTsv(tsv);
    }

    /**
     * Columns: level page block par line word left top width height conf text. Words (level 5)
     * with text are joined into their line, and the line box is the union of its word boxes.
     */
    static List<Line> parseTsv(String tsv) {
        Map<String, Line> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            if (c.length < 12 || !"5".equals(c[0]) || c[11].trim().isEmpty()) {
                continue;
            }
            String key = c[1] + "/" + c[2] + "/" + c[3] + "/" + c[4];
            int left = Integer.parseInt(c[6]), top = Integer.parseInt(c[7]);
            int right = left + Integer.parseInt(c[8]), bottom = top + Integer.parseInt(c[9]);
            String word = c[11].trim();
            Line line = lines.get(key);
            if (line == null) {
                line = new Line();
                line.text = word;
                line.x = left;
                line.y = top;
                line.w = right - left;
                line.h = bottom - top;
                lines.put(key, line);
            } else {
                line.text = join(line.text, word);
                int r = Math.max(line.x + line.w, right), b = Math.max(line.y + line.h, bottom);
                line.x = Math.min(line.x, left);
                line.y = Math.min(line.y, top);
                line.w = r - line.x;
                line.h = b - line.y;
            }
        }
        return new ArrayList<>(lines.values());
    }

    /** Chinese characters are written without spaces between them; other words get one. */
    private static String join(String text, String word) {
        boolean cjk = Character.UnicodeScript.of(text.codePointBefore(text.length())) == Character.UnicodeScript.HAN
                && Character.UnicodeScript.of(word.codePointAt(0)) == Character.UnicodeScript.HAN;
        return cjk ? text + word : text + " " + word;
    }

    /**
     * Groups boxes into table rows: a box whose vertical centre falls inside the current row's
     * band joins it; each row is ordered left to right.
     */
    public static List<List<Line>> rows(List<Line> lines) {
        List<Line> sorted = new ArrayList<>(lines);
        sorted.sort((a, b) -> Integer.compare(a.y + a.h / 2, b.y + b.h / 2));
        List<List<Line>> rows = new ArrayList<>();
        List<Line> row = null;
        int bottom = 0;
        for (Line line : sorted) {
            int centre = line.y + line.h / 2;
            if (row == null || centre > bottom) {
                row = new ArrayList<>();
                rows.add(row);
                bottom = line.y + line.h;
            } else {
                bottom = Math.max(bottom, line.y + line.h);
            }
            row.add(line);
        }
        for (List<Line> r : rows) {
            r.sort((a, b) -> Integer.compare(a.x, b.x));
        }
        return rows;
    }
}
