/*
 * Callback that receives the clicked view and the item bound to it.
 */
package com.zallefen.android.adapter;

import android.view.View;

public interface OnItemClickListener {

    public void onItemClick(View view, Object item);
}
