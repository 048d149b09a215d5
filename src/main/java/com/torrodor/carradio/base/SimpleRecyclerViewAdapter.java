package com.torrodor.carradio.base;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrodor.carradio.BR;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter for every list: each row is the layoutId layout, and its binding gets the item under
 * variableId, its position, the callback and the selected colour and drawables. The holder
 * bindings route taps and long presses to the callback.
 */
public class SimpleRecyclerViewAdapter<M, B extends ViewDataBinding> extends RecyclerView.Adapter<SimpleRecyclerViewAdapter.SimpleViewHolder<B>> {
    @LayoutRes
    private final int layoutId;
    private final int variableId;
    private final SimpleCallback<M> callback;
    private List<M> list = new ArrayList<>();
    private int selectedColor;
    private Drawable selectedDrawableBackgroundGradient;
    private Drawable selectedDrawableBackground;
    private Drawable selectedDrawableBorder;
    private Drawable selectedDrawableBorderGradient;

    public SimpleRecyclerViewAdapter(@LayoutRes int layoutId, int selectedColor, Drawable selectedDrawableBackgroundGradient,
                                     Drawable selectedDrawableBackground, Drawable selectedDrawableBorder,
                                     Drawable selectedDrawableBorderGradient, int variableId, SimpleCallback<M> callback) {
        this.layoutId = layoutId;
        this.selectedColor = selectedColor;
        this.selectedDrawableBackgroundGradient = selectedDrawableBackgroundGradient;
        this.selectedDrawableBackground = selectedDrawableBackground;
        this.selectedDrawableBorder = selectedDrawableBorder;
        this.selectedDrawableBorderGradient = selectedDrawableBorderGradient;
        this.variableId = variableId;
        this.callback = callback;
    }

    /**
     * The adapter keeps the list it was given, so changes made through getList() show on the next
     * notify.
     */
    public List<M> getList() {
        return list;
    }

    public void setList(List<M> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only stores the new colours. Rows show them when they are bound again.
     */
    public void changeColors(Drawable selectedDrawableBackgroundGradient, Drawable selectedDrawableBackground,
                             Drawable selectedDrawableBorder, Drawable selectedDrawableBorderGradient, int selectedColor) {
        this.selectedDrawableBackgroundGradient = selectedDrawableBackgroundGradient;
        this.selectedDrawableBackground = selectedDrawableBackground;
        this.selectedDrawableBorder = selectedDrawableBorder;
        this.selectedDrawableBorderGradient = selectedDrawableBorderGradient;
        this.selectedColor = selectedColor;
    }

    @NonNull
    @Override
    public SimpleViewHolder<B> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        B binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new SimpleViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder<B> holder, int position) {
        holder.binding.setVariable(variableId, list.get(position));
        holder.binding.setVariable(BR.position, position);
        holder.binding.setVariable(BR.callback, callback);
        holder.binding.setVariable(BR.selectedColor, selectedColor);
        holder.binding.setVariable(BR.selectedDrawableBackgroundGradient, selectedDrawableBackgroundGradient);
        holder.binding.setVariable(BR.selectedDrawableBackground, selectedDrawableBackground);
        holder.binding.setVariable(BR.selectedDrawableBorder, selectedDrawableBorder);
        holder.binding.setVariable(BR.selectedDrawableBorderGradient, selectedDrawableBorderGradient);
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class SimpleViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
        final B binding;

        SimpleViewHolder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Taps arrive with the position, and go on to the two-argument onClick unless overridden.
     * Long presses are not consumed unless overridden.
     */
    public static abstract class SimpleCallback<M> {
        public abstract void onClick(View v, M item);

        public void onClick(View v, M item, Integer position) {
            onClick(v, item);
        }

        public boolean onLongClick(View v, M item, Integer position) {
            return false;
        }
    }
}
