/*
 * Holds a shared string constant naming the document picture type.
 */
package com.norletia.img.process;

public class DocumentConstants {

    //图片类型 文档
    public static final String DOCUMENT_TYPE = "DOCUMENT";
}
