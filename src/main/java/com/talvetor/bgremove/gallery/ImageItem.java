package com.talvetor.bgremove.gallery;

/**
 * Gallery entry ordered by name; compareTo expects another ImageItem, and both names must be set.
 */
public class ImageItem implements Comparable {
    private String name;
    private String path;

    @Override
    public int compareTo(Object another) {
        return compareByName((ImageItem) another);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int compareByName(ImageItem other) {
        return this.name.compareTo(other.getName());
    }
}
