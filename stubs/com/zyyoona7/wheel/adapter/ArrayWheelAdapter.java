// Stand-in for WheelView's item list (com.zyyoona7.wheel.adapter.ArrayWheelAdapter).
package com.zyyoona7.wheel.adapter;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> {

    private final List<T> data = new ArrayList<>();

    public ArrayWheelAdapter(List<T> data) {
        setData(data);
    }

    public void setData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }
}
