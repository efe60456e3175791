/*
 * Key strings for extras passed between screens. The sending and receiving sides must use the same
 * constant, and it is the stored text, not the constant's name, that is matched. Changing a value
 * means extras written under the old text are no longer found.
 */
package com.norletia.base.constant;

public interface ExtraKeys {

    String EXTRA_SESSION_ID = "sessionId";

    // 传 title
    String EXTRA_TITLE = "title";

    String EXTRA_OCR_TYPE = "ocrType";

    String EXTRA_URL = "URL";

    String EXTRA_PHOTO_URL = "PHOTO_URL";

    /**
     * Holds the same text as EXTRA_URL, so both constants read and write one extra.
     */
    String EXTRA_WEB_URL = "URL";

    String EXTRA_FILE_NAME = "FILE_NAME";

    String EXTRA_PATH = "PATH";

    String EXTRA_EXPORT_MODEL = "EXPORT_MODEL";

    String EXTRA_DOCUMENT = "DOCUEMNT";

    String EXTRA_BIND_TYPE = "BIND_TYPE";

    String EXTRA_DATA = "Data";

    String EXTRA_IS_CONVERT = "IS_CONVERT";

    String EXTRA_SHARE_DATA = "SHARE_DATA";

    String EXTRA_IS_PRIVATE = "IS_PRIVATE";

    String EXTRA_SETTING_TYPE = "SETTING_TYPE";
    // 是否自动切边
    String EXTRA_RESULT_AUTO_CROP = "EXTRA_RESULT_AUTO_CROP";
    String EXTRA_PIC = "pic";

    String EXTRA_POSITION = "POSITION";

    String EXTRA_DOCUMENT_TYPE = "DOCUMENT_TYPE";

    // 菜单类型
    String EXTRA_MENU_TYPE = "MENU_TYPE";

    String EXTRA_PIC_CROP_QUAD = "PIC_CROP_QUAD";

    String EXTRA_ROTATION = "ROTATION";

    String EXTRA_LABEL_SELECT = "LABEL_SELECT";

    // 是否重新添加
    String EXTRA_RE_ADD = "re_add";


    String EXTRA_IS_ALI_PAY = "isAliPay";
    String EXTRA_IMG_LIST = "img_list";
    String EXTRA_DOCUMENT_ID = "document_id";

    String EXTRA_SELECT_POSITION = "select_position";
}
