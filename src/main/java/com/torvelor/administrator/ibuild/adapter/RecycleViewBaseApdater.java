/*
 * Shared parent of the RecyclerView adapters here. It fixes the holder type to the base
 * RecyclerView.ViewHolder, so subclasses cast to their own holder in onBindViewHolder.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Base of the RecyclerView adapters; each subclass keeps the context and the item list it uses.
 */
public abstract class RecycleViewBaseApdater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecycleViewBaseApdater(Context context, List list) {
    }
}
