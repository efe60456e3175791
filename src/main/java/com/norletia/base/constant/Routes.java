/*
 * Route path strings for ARouter navigation, grouped in nested interfaces by screen area. Each
 * path's first segment matches its group, such as /img for ImgRoutes. Callers pass a constant to
 * ARouter's build method, as DocumentSessionManager.finishToMain does with APP_MAIN_PATH.
 */
package com.norletia.base.constant;

public class Routes {


    public interface AppRoutes {
        /**
         * The target of finishToMain, which opens it with FLAG_ACTIVITY_CLEAR_TOP so that screens
         * above the main one are closed.
         */
        String APP_MAIN_PATH = "/app/main";
        String APP_LABEL_SELECT_PATH = "/app/label_select";
        String APP_SETTING_PATH = "/app/setting";
       String APP_SELECT_FOLDERS_PATH = "/app/select_folders";
        String APP_RN_PUZZLE_PATH = "/app/rn_puzzle";
    }

    public interface ImgRoutes {
        String IMG_MARK_PATH = "/img/mark";
        String IMG_CROP_PATH = "/img/crop";
        String IMG_IDCARD_PATH = "/img/idcard";
        String IMG_PHOTOLIST_PATH = "/img/photolist";
        String IMG_PHOTO_DETAIL_PATH = "/img/photo_detail";
        String IMG_OCR_RESULT_PATH = "/img/ocr_result";
        String IMG_OCR_TYPE_PATH = "/img/ocr_type";
    }

    public interface CameraRoutes {
        String CAMERA_OPEN_PATH = "/camera/open";
        String CAMERA_PREVIEW_CROP_PATH = "/camera/preview_crop";
    }

    public interface WebRoutes {
        String WEB_USER_PATH = "/web/user";
        String WEB_COMMON_PATH = "/web/common_web";
    }

    public interface ShareRoutes {
        String SHARE_LINK_PATH = "/share/link";
    }

    public interface PdfRoutes {
        String PDF_EDIT_PATH = "/pdf/edit";
        String PDF_SAVE_PATH = "/pdf/save";
        String PDF_SIZE_PATH = "/pdf/pdf_size";
    }
}
