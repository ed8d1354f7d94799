/*
 * Callback for a list item tap, given its position and view.
 */
package com.lorsalix.lzmanga.model;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
