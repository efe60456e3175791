/*
 * Defines how a PDFModel is turned into a PDF file and how an existing PDF file is
 * password-protected.
 */
package com.zc.core.repository.pdf;

import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public interface PdfExporter {
    File generatePdf(PDFModel model) throws ExecutionException, InterruptedException;

    File protectPdf(File file, String pwd) throws IOException, DocumentException;
}
