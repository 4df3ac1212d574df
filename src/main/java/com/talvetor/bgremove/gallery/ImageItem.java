/*
 * Holds a gallery image's name and file path; the natural ordering compares names with
 * String.compareTo, so a null name on either side throws a NullPointerException.
 */
package com.talvetor.bgremove.gallery;

/**
 * Gallery entry ordered by name; both names must be set.
 */
public class ImageItem implements Comparable<ImageItem> {
    private String name;
    private String path;

    @Override
    public int compareTo(ImageItem another) {
        return compareByName(another);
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
