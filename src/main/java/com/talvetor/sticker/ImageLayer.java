package com.talvetor.sticker;

/**
 * Sticker placed as a movable layer: the gallery image layer, holding the sticker's MediaItem.
 */
public class ImageLayer extends com.talvetor.bgremove.gallery.ImageLayer {
    private MediaItem item;

    public void setItem(MediaItem item) {
        this.item = item;
    }
}
