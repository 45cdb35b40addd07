package com.melrero.status_save_to_gallery;

/**
 * Immutable refresh message for the tabs. The constructor takes token before count.
 */
public class RefreshEvent {
    public final int count;
    public final int token;

    public RefreshEvent(int token,int count){
        this.count = count;
        this.token =token;
    }
}
