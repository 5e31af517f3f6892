/*
 * Callback receiving a view, its item and an int action code.
 */
package com.zallefen.android.adapter;

import android.view.View;

public interface OnItemActionListener {

    public void onItemAction(View view, Object item, int action);
}
