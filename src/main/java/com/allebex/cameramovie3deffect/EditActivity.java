/*
 * The ImageView is made in code instead of from a layout, so it is the content view's only child.
 * Glide loads the picture after onCreate returns, so the view starts out empty.
 */
package com.allebex.cameramovie3deffect;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * This shows the picture whose Uri arrives, as text, in the extra STRING_I_NEED.
 */
public class EditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        setContentView(picture);
        Glide.with(this).load(Uri.parse(getIntent().getStringExtra("STRING_I_NEED"))).into(picture);
    }
}
