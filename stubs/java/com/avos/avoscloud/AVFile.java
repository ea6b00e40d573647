// Stands in for the LeanCloud SDK's AVFile: the bytes are stored in leancloud-files/ beside the
// store's data file; the URL is an http URL on the stand-in server's files host, which serves them.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileOutputStream;

public class AVFile {
    private final String name;
    private final byte[] data;
    private String url;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    // No thumbnails here: the URL of the whole file (null before it is saved).
    public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
        return url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Saves on the calling thread, unlike the SDK's background save; only the callback is posted.
     */
    public void saveInBackground(final SaveCallback callback) {
        AVException err = null;
        try {
            File dir = new File(Store.file().getAbsoluteFile().getParentFile(), "leancloud-files");
            dir.mkdirs();
            File f = new File(dir, Store.newId() + "-" + name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(data);
            }
            url = "http://files.example/leancloud-files/" + f.getName();
        } catch (Exception e) {
            err = new AVException(1, e.toString());
        }
        final AVException e = err;
        if (callback != null) AVOSCloud.post(() -> callback.done(e));
    }
}
