package com.selvonor.todolistextra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.selvonor.todolistextra.myinterface.ItemSetting;

import java.util.List;

/**
 * Shows ItemSetting rows, each of which makes its own view.
 */
public class SettingArrayAdapter extends ArrayAdapter<ItemSetting> {

    public enum RowType {
        LIST_ITEM_2
    }

    private final LayoutInflater inflater;

    public SettingArrayAdapter(Context context, List<ItemSetting> items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getItem(position).getView(inflater, convertView);
    }
}
