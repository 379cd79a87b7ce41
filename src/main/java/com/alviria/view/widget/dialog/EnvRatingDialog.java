/*
 * Collects a 1 to 5 rating through a horizontal RecyclerView of five entries and reports it
 * through RatingListener on confirm. Clicking an entry stores its value in rating, marks that
 * entry and every one before it as selected, and pushes the list back to the adapter. onCreate
 * binds the views first and calls setupRatings last, because setupRatings needs recyclerView.
 * Cancel closes without reporting, and the back key and outside touches cannot close the dialog.
 */
package com.alviria.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alviria.view.R;

import java.util.ArrayList;
import java.util.List;

public class EnvRatingDialog extends Dialog {
    private TextView sureButton, cancelButton;
    private RecyclerView recyclerView;
    private EnvAdapter adapter;
    private RatingListener listener;
    /**
     * Stays 0 until an entry is clicked, so confirming without a choice reports 0.
     */
    private float rating;

    public EnvRatingDialog(Context context, RatingListener listener) {
        super(context, R.style.customDialog);
        this.listener = listener;
    }

    private void setupRatings() {
        // Final so the click callback can change and re-submit this same list.
        final List<EnvAdapter.EnvEntity> entries = new ArrayList<>();
        entries.add(new EnvAdapter.EnvEntity(1f, "很糟糕", false));
        entries.add(new EnvAdapter.EnvEntity(2f, "比较差", false));
        entries.add(new EnvAdapter.EnvEntity(3f, "一般般", false));
        entries.add(new EnvAdapter.EnvEntity(4f, "很不错", false));
        entries.add(new EnvAdapter.EnvEntity(5f, "很满意", false));

        adapter = new EnvAdapter(recyclerView, new EnvAdapter.ItemListener() {
            @Override
            public void onItemClick(EnvAdapter.EnvEntity entity) {
                rating = entity.start;
                // For a clicked value of 3, indices 0, 1 and 2 become selected and indices 3 and 4
                // are cleared, so earlier picks never linger.
                for (int i = 0; i < entries.size(); i++) {
                    if (i < entity.start) {
                        entries.get(i).isSelected = true;
                    } else {
                        entries.get(i).isSelected = false;
                    }
                }
                // adapter is read at click time, after the assignment around this callback has
                // finished, so it is not null here.
                adapter.setEntries(entries);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // Orientation is set on the manager that is already attached, before the adapter and its
        // data are supplied.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setAdapter(adapter);
        adapter.setEntries(entries);
    }

    /**
     * Delegates to Dialog unchanged, as do the isShowing and show overrides below.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.env_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        sureButton = (TextView) findViewById(R.id.dialog_bottom_sure);
        cancelButton = (TextView) findViewById(R.id.dialog_bottom_cancel);
        recyclerView = findViewById(R.id.env_recycler_view);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the most recently clicked value, or 0 if nothing was clicked.
                    listener.onRated(rating);
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupRatings();
    }

    @Override
    public void show() {
        super.show();
    }


    public interface RatingListener {
        /**
         * 返回0-5之间的评分
         */
        public void onRated(float rate);
    }
}
