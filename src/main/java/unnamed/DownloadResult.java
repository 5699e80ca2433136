/*
 * Holder of the details of a download: the file, name, raw headers, MIME type, speed, and whether
 * it was cached or is resumable, exposed through public fields and getters.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.Map;

public class DownloadResult {
    /**
     * Not set by the constructor, so it stays null unless a caller assigns the public field
     * directly.
     */
    public BufferedInputStream stream;
    public String name;
    /**
     * Raw Map, so key and value types are not checked by the compiler.
     */
    public Map headers;
    public boolean cached;
    public float speed;
    public boolean resumable;
    public File file;

    public File getFile() {
        return file;
    }

    public Map getHeaders() {
        return headers;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String mimeType;

    public float getSpeed() {
        return speed;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores each argument in its field as passed; nothing is copied or validated.
     */
    public DownloadResult(String name, Map headers, boolean cached, float speed, boolean resumable, File file, String mimeType) {
        this.name = name;
        this.headers = headers;
        this.cached = cached;
        this.speed = speed;
        this.resumable = resumable;
        this.file = file;
        this.mimeType = mimeType;
    }

    public BufferedInputStream getStream() {
        return stream;
    }

    public boolean isResumable() {
        return resumable;
    }

    public boolean isCached() {
        return cached;
    }
}
