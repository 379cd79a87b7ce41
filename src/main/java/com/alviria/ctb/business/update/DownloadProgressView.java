/*
 * Shows download progress as a ring plus a percent label, both inflated from a layout into this
 * frame. Callers use setProgress, which posts the work to the UI thread; the posted task writes
 * the label and passes the same value to the ring bar, which clamps it to its own range.
 */
package com.alviria.ctb.business.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alviria.ctb.R;

public class DownloadProgressView extends FrameLayout {

    private View rootView;
    private RoundProgressBar progressBar;
    private TextView percentText;

    public DownloadProgressView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void showPercent(int progress) {
        percentText.setText(progress + "%");
        applyProgress(progress);
    }

    private void applyProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void initViews(Context context) {

        // With attachToRoot true the layout's children are added under this view, so findViewById
        // on the result searches this view's own tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_download, this, true);

        progressBar = (RoundProgressBar) rootView.findViewById(R.id.download_progress_bar);
        percentText = (TextView) rootView.findViewById(R.id.download_percent_content);
    }

    public void setProgress(int progress) {
        // Posting lets callers that are not on the UI thread update the label and ring, since view
        // changes must run on the UI thread.
        post(() -> {
            showPercent(progress);
        });
    }

    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
