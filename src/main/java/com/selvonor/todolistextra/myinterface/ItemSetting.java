package com.selvonor.todolistextra.myinterface;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A row of the settings list, which makes its own view.
 */
public interface ItemSetting {

    /** A SettingArrayAdapter.RowType ordinal: rows of one type recycle each other's views. */
    int getViewType();

    View getView(LayoutInflater inflater, View convertView);
}
