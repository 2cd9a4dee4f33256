/*
 * Holds an account's id, name and files; the file count is set from outside, not derived from the
 * list.
 */
package io.streamloan.streamloan.data.models;

import java.util.List;

public class TaskAccount {
    private String id;
    private String name;
    private int fileCount;
    private List<FileInfo> files;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public List<FileInfo> files() {
        return files;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
