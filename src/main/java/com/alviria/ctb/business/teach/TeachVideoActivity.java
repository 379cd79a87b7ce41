/*
 * Plays a teaching video on its own screen, titled with the name of the teach entry passed in.
 * newIntent puts the entry into the intent as a Serializable extra. onCreate reads it back in
 * loadTeachData, sets up and starts the player, then sets the title from the entry. The player is
 * released when the screen is destroyed.
 */
package com.alviria.ctb.business.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.teach.data.TeachListEntity;
import com.alviria.view.widget.video.CustomVideoView;

public class TeachVideoActivity extends AppBaseActivity {

    public static final String TEACH_DATA_EXTRA = "intent_teach_data";
    private CustomVideoView videoView;

    /**
     * Starts as an empty entry so the title line has an object to read when the launching intent
     * is null.
     */
    private TeachListEntity teachEntity = new TeachListEntity();

    /**
     * Wraps the entry in a Bundle under TEACH_DATA_EXTRA, the same key loadTeachData reads.
     */
    public static Intent newIntent(Context context, TeachListEntity data) {
        Intent intent = new Intent(context, TeachVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TEACH_DATA_EXTRA, data);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar
                .with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarColor(R.color.white)
                .init();

        setContentView(R.layout.activity_teach_video);

        findViewById(R.id.back_image).setOnClickListener(v ->onBackClick(v));

        // Must come before the title line, which reads teachEntity.name.
        loadTeachData();
        initVideo();
        ((TextView)findViewById(R.id.title)).setText(teachEntity.name);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initVideo() {
        videoView = findViewById(R.id.video);
        // The video source is a fixed URL; the passed entry supplies only the screen title.
        videoView.setUp("http://video.example/1616831775992477.mp4", true, "");
        // Shows the player's title, hides its back and fullscreen buttons and calls
        // setIsTouchWiget(false), all before playback starts.
        videoView.getTitleTextView().setVisibility(View.VISIBLE);
        videoView.getBackButton().setVisibility(View.GONE);
        videoView.getFullscreenButton().setVisibility(View.GONE);
        videoView.setIsTouchWiget(false);

        videoView.startPlayLogic();
    }

    private void loadTeachData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        teachEntity = (TeachListEntity)intent.getExtras().getSerializable(TEACH_DATA_EXTRA);
    }

    @Override
    protected void onDestroy() {
        // Released only if initVideo has assigned the player.
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }
}
