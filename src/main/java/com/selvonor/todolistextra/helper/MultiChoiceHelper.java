/*
 * Keeps the checked positions of a RecyclerView adapter and passes every action-mode callback on
 * to one listener. On each real change it calls the listener and can redraw that row.
 * setMultiChoiceModeListener must be called before the first row is checked, because both the
 * change callback and the action-mode callbacks call the listener directly.
 */
package com.selvonor.todolistextra.helper;

import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row selection for a RecyclerView, in the way of a ListView's multiple-choice modal mode: the
 * first checked row starts the action mode, the last unchecked one ends it, and ending it clears
 * the selection.
 */
public class MultiChoiceHelper {

    public interface MultiChoiceModeListener extends ActionMode.Callback {
        void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
    }

    private final AppCompatActivity activity;
    private final RecyclerView.Adapter adapter;
    /**
     * Holds only checked positions, each mapped to true, because unchecked ones are deleted;
     * size() is therefore the checked count.
     */
    private final SparseBooleanArray checkStates = new SparseBooleanArray();
    private MultiChoiceModeListener listener;
    /**
     * Non-null while the action mode is showing; onDestroyActionMode sets it back to null.
     */
    private ActionMode choiceActionMode;

    public MultiChoiceHelper(AppCompatActivity activity, RecyclerView.Adapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void setMultiChoiceModeListener(MultiChoiceModeListener listener) {
        this.listener = listener;
    }

    public boolean isItemChecked(int position) {
        return checkStates.get(position);
    }

    public int getCheckedItemCount() {
        return checkStates.size();
    }

    public void setItemChecked(int position, boolean value, boolean notifyChanged) {
        // Setting a row to the state it already has does nothing: there is no listener call and no
        // redraw.
        if (isItemChecked(position) == value) {
            return;
        }
        if (value) {
            checkStates.put(position, true);
        } else {
            checkStates.delete(position);
        }
        // Only a check can start the mode; unchecking while no mode is active just updates the
        // array.
        if (value && choiceActionMode == null) {
            choiceActionMode = activity.startSupportActionMode(new ActionModeWrapper());
        }
        if (choiceActionMode != null) {
            listener.onItemCheckedStateChanged(choiceActionMode, position, adapter.getItemId(position), value);
            // Unchecking the last row finishes the mode, and its onDestroyActionMode then clears
            // the array and redraws every row.
            if (getCheckedItemCount() == 0) {
                choiceActionMode.finish();
            }
        }
        if (notifyChanged) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Forwards each callback to the listener. On destroy it also drops the mode and the selection,
     * so the next check starts a fresh mode.
     */
    private class ActionModeWrapper implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return listener.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return listener.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return listener.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            listener.onDestroyActionMode(mode);
            choiceActionMode = null;
            // Runs after the listener's onDestroyActionMode, so the listener can still read which
            // rows were checked.
            checkStates.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
