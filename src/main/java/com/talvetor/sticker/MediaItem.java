package com.talvetor.sticker;

/**
 * One sticker: its file name, its label (the category it is shown under), its path (a file, or
 * the file name inside the bundled category for type "bundle"), its type and, for a recent, when
 * it was picked (milliseconds as text).
 */
public class MediaItem {
    private long id;
    private String name;
    private String label;
    private String path;
    private String type;
    private String created;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
