/*
 * Plain holder for a folder's path, its name and the file entries inside it. files starts as an
 * empty list, so getFiles returns non-null until setFiles replaces it.
 */
package com.zc.core.chooser;

import java.util.ArrayList;
import java.util.List;

public class FolderInfo {
    private List<FileInfo> files = new ArrayList<>();
    private String path;
    private String name;

    public List<FileInfo> getFiles() {
        return files;
    }

    public void setFiles(List<FileInfo> files) {
        this.files = files;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
