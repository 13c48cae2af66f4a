/*
 * Shows the instructions layout under a white-titled "Instructions" toolbar whose navigation icon
 * acts as a back button.
 */
package com.evlatra.quickcapture.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlatra.quickcapture.R;

public class SuportActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suport);
        toolbar = (Toolbar) findViewById(R.id.screen_tolbar);
        toolbar.setTitle("Instructions");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.priview_btn);
        // The toolbar's navigation icon runs the same back handling as the system Back key, which
        // closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
