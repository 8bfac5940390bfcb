// Stands for the RevMob SDK's fullscreen ad activity (com.revmob.FullscreenActivity).
package com.revmob;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.Ad;
import unnamed.AdSettings;

/**
 * Shows the registered ad whose unique ID is the intent's "ad_id" extra, with its close button.
 */
public class FullscreenActivity extends Activity {

    public ImageView a;
    public ImageView c;
    public Ad e;
    public AdSettings g;
    public ViewGroup o;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e = Ad.find(getIntent().getStringExtra("ad_id"));
        g = e.config;
        o = new FrameLayout(this);
        a = new ImageView(this);
        // Ad numbers its orientations 2 for portrait and 1 for landscape
        a.setImageBitmap(e.getImage(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 1));
        o.addView(a);
        c = new ImageView(this);
        c.setImageBitmap(e.closeImage);
        c.setVisibility(View.GONE);
        o.addView(c);
        setContentView(o);
    }

    // a close has started: the close button goes
    public void c() {
        c.setVisibility(View.GONE);
    }

    // the ad is ready: the close button shows
    public void d() {
        c.setVisibility(View.VISIBLE);
    }
}
