package com.ixnezo.view.popmenu;

/**
 * Told the text of the popup menu item that was clicked.
 */
public interface PopMenuItemClickListener {
    void onItemClick(String title);
}
