/*
 * Stands in for the Tencent COS SDK's upload result, which is not served: the URL the storage
 * answered for the object.
 */
package com.tencent.cos.xml.model.object;

public class PutObjectResult {

    public String accessUrl;
}
