/*
 * Shows the end-of-publishing screen; tapping post starts MainActivity and finishes this activity.
 */
package com.syverio.getpad.FinishUpload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syverio.getpad.MainActivity;
import com.syverio.getpad.R;

/**
 * The "published" screen after the last page of the blog flow; post leads back to MainActivity.
 */
public class BlogFinishActivity extends AppCompatActivity {

    TextView post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_finish);

        post = findViewById(R.id.post);
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BlogFinishActivity.this, MainActivity.class));
                // Finishing here keeps back navigation from MainActivity from returning to this
                // screen.
                finish();
            }
        });
    }
}
