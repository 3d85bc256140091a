package com.selvonor.todolistextra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvonor.todolistextra.R;
import com.selvonor.todolistextra.adapter.TaskAdapter;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.DatabaseHelper;
import com.selvonor.todolistextra.helper.MultiChoiceHelper;
import com.selvonor.todolistextra.model.BaseModel;
import com.selvonor.todolistextra.model.DateModel;
import com.selvonor.todolistextra.model.Task;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The task list: "Late" (not-done tasks dated before today), one header per day in date order,
 * then "No Date", each header followed by its tasks.
 */
public class ListTasksFragment extends Fragment {

    public RecyclerView recyclerView;
    private TaskAdapter adapter;
    private DatabaseHelper db;
    /** Header keys of the previous reload; null before the first one. */
    private Set<String> previousHeaders;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_tasks, container, false);
        db = new DatabaseHelper(requireContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskAdapter(requireActivity(), new ArrayList<BaseModel>(), db, new MultiChoiceHelper.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                mode.setTitle(adapter.getMultiChoiceHelper().getCheckedItemCount() + " selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        recyclerView.setAdapter(adapter);
        // MainActivity.onResume fills the list
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        db.closeDB();
    }

    /**
     * Rebuilds the rows from the database and hands them to the adapter; the caller notifies it.
     */
    public void reloadObjects() {
        String today = Constant.dateFormat.format(new Date());
        List<Task> late = new ArrayList<>();
        List<Task> noDate = new ArrayList<>();
        // "yyyy-MM-dd" keys sort in date order
        Map<String, List<Task>> days = new TreeMap<>();
        for (Task task : db.getAllTasks()) {
            if (task.getDate() == null) {
                noDate.add(task);
                continue;
            }
            String day = Constant.dateFormat.format(task.getDate());
            if (task.getStatus() == 0 && day.compareTo(today) < 0) {
                late.add(task);
            } else {
                if (!days.containsKey(day)) days.put(day, new ArrayList<Task>());
                days.get(day).add(task);
            }
        }

        ArrayList<BaseModel> objects = new ArrayList<>();
        Set<String> headers = new HashSet<>();
        addGroup(objects, headers, "Late", new DateModel("Late", null, late.size(), false, true), late);
        for (Map.Entry<String, List<Task>> day : days.entrySet()) {
            try {
                DateModel header = new DateModel(day.getKey(), Constant.dateFormat.parse(day.getKey()), day.getValue().size(), false, false);
                addGroup(objects, headers, day.getKey(), header, day.getValue());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        addGroup(objects, headers, "No Date", new DateModel("No Date", null, noDate.size(), true, false), noDate);
        previousHeaders = headers;
        adapter.setObjects(objects);
    }

    private void addGroup(ArrayList<BaseModel> objects, Set<String> headers, String key, DateModel header, List<Task> tasks) {
        if (tasks.isEmpty()) return;
        header.isBlinking = previousHeaders != null && !previousHeaders.contains(key);
        headers.add(key);
        objects.add(header);
        objects.addAll(tasks);
    }
}
