package com.talvetor.layer;

/**
 * Notified when an action, given as an int code, is applied to a layer.
 */
public interface LayerListener {
    void onLayerAction(Layer layer, int action);
}
