// Stand-in for PictureSelector (com.luck.picture.lib.entity): one picture to preview, by file path or URL.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
