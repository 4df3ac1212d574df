package com.talvetor.layer;

/**
 * Notified when a layer is selected (null when the selection is cleared), with its position in
 * the layer list.
 */
public interface LayerListener {
    void onLayerAction(Layer layer, int index);
}
