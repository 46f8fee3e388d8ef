/*
 * Callbacks from SongsDialog that carry the selected song index on cancel or buy.
 */
package com.vs2.music906.componenets;

public interface SongsPickerListener {
    public void onCancel(int position);

    public void onBuy(int position);
}
