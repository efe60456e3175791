package com.zc.core.share;

/**
 * Where a share goes.
 */
public enum ShareType {
    WECHAT, WECHAT_CIRCLE, QQ, DD, COPY_LINK, EMAIL, ALBUM, IMG, LINK, PRIVATE_LINK, MORE, SIGNA
}
