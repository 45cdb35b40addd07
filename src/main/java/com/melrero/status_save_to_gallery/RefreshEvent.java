package com.melrero.status_save_to_gallery;

/**
 * Immutable size pair. The constructor takes width before height.
 */
public class RefreshEvent {
    public final int height;
    public final int width;

    public RefreshEvent(int width,int height){
        this.height = height;
        this.width =width;
    }
}
