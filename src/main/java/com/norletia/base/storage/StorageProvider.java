package com.norletia.base.storage;

import com.norletia.base.task.RxTask;

/**
 * A cloud store that OSManager uploads through; each task returns the uploaded file's URL.
 */
public interface StorageProvider {

    /**
     * Builds the client; called when the provider is installed.
     */
    void init();

    RxTask<String> uploadTaskByPath(String path);

    /**
     * Uploads a file named by a UUID under the user's log folder.
     */
    RxTask<String> uploadTaskByUuid(String path);
}
