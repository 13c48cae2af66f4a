/*
 * Full-size viewer for one saved screenshot. It reads the path list held statically by
 * CreateFolderActivity, so that list must already be filled when this activity starts. It decodes
 * the file without scaling into the layout's ImageView.
 */
package com.evlatra.quickcapture.activitys;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlatra.quickcapture.R;

/**
 * Shows the screenshot at extra "position" of CreateFolderActivity.screenshotPaths; the toolbar
 * icon goes back.
 */
public class DisplayImgviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_imgview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_tolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.priview_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same route as the system back key, so the viewer finishes.
                onBackPressed();
            }
        });
        // Without a "position" extra the index defaults to 0, which is the first and newest path
        // in the list.
        String path = CreateFolderActivity.screenshotPaths.get(getIntent().getIntExtra("position", 0));
        ImageView imageView = (ImageView) findViewById(R.id.display_img);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
