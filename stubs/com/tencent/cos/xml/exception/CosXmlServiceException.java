/*
 * Stands in for the Tencent COS SDK's failure answered by the storage service, which is not served.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(int statusCode, String message) {
        super(statusCode + " " + message);
    }
}
