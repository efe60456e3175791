package com.itextpdf.text;

/**
 * Stand-in for iText's DocumentException (iText is AGPL and not added): the checked exception
 * PdfExporter.protectPdf declares. The PDF work itself is done with pdfbox-android.
 */
public class DocumentException extends Exception {
}
