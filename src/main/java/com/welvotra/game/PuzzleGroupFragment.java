/*
 * Builds one page of a year-by-year month grid. The three-argument constructor stores the
 * activity, latest year and first-page offset in static fields. Pages made by newInstance carry
 * only an index and read those statics when their view is created. initGrid turns the index into a
 * year, applies the offset to the first page only, and installs a new grid adapter.
 */
package com.welvotra.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PuzzleGroupFragment extends Fragment {
    /**
     * These statics are shared by every page, so view, index and adapter hold whichever page last
     * ran onCreateView.
     */
    static View view;
    public static int index;
    private RecyclerView gridView;
    private static int latestYear;
    private static int firstPageOffset;
    static BaseActivity activity;
    public static PuzzleGridAdapter adapter;
    private GridLayoutManager layoutManager;

    public PuzzleGroupFragment() {
    }

    public PuzzleGroupFragment(BaseActivity baseActivity, int latestYear, int firstPageOffset){
        activity = baseActivity;
        this.latestYear = latestYear;
        this.firstPageOffset = firstPageOffset;
    }

    public static Fragment newInstance(int index) {
        PuzzleGroupFragment fragment = new PuzzleGroupFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.puzzle_group_grid_page, container, false);
        initGrid();
        return view;
    }

    public void initGrid(){
        try {
            index = getArguments().getInt("index", 0);
            int offset = 0;
            if (index == 0) offset = firstPageOffset;
            // The adapter takes this as its year, so page i shows year latestYear - i. For example,
            // latestYear 2020 and index 2 give 2018.
            int year = latestYear - index;
            gridView = (RecyclerView) view.findViewById(R.id.rvPuzzleGrid);
            // Two columns, so months show in pairs.
            layoutManager = new GridLayoutManager(activity,2);
            gridView.setLayoutManager(layoutManager);
            adapter = new PuzzleGridAdapter(activity, offset, year);
            gridView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
