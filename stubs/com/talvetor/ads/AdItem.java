package com.talvetor.ads;

/**
 * Stand-in for one house ad of the maker's ad service: an app shown by its title.
 */
public class AdItem {

    private final String title;

    public AdItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
