package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Base of the RecyclerView adapters: holds the context and the item list.
 */
public abstract class RecycleViewBaseApdater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List list;

    public RecycleViewBaseApdater(Context context, List list) {
        this.context = context;
        this.list = list;
    }
}
