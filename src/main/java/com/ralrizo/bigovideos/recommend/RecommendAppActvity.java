/*
 * Hosts the recommended-apps screen. It sets up a toolbar with back navigation, rate and exit
 * buttons, and a banner ad placed in its own container. It adds the list fragment to frame_content
 * only when the activity is first created, not when it is restored.
 */
package com.ralrizo.bigovideos.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrizo.hot18.sex.video.bigolive.R;
import com.sdk.core.ads.BannerAdView;
import com.sdk.core.util.AppUtils;

public class RecommendAppActvity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recommend_app);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar has just been called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("Hot Apps(Ads)");
        findViewById(R.id.tv_exit).setOnClickListener(this);
        findViewById(R.id.tv_rate).setOnClickListener(this);
        // Init ad
        adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        // Needs adContainer to be assigned first, since the banner is added straight into it.
        setupAdBanner();

        // After a recreation the fragment manager restores the list fragment itself.
        if (bundle == null) {
            RecommendAppFragment recommendFragment = new RecommendAppFragment();
            getSupportFragmentManager().beginTransaction().
                add(R.id.frame_content, recommendFragment).commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rate:
                AppUtils.rate(this);
                break;
            case R.id.tv_exit:
                // Exit finishes with RESULT_OK; back and up call finish without a result, so a
                // caller that started this screen for a result can tell them apart.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    // ad
    private BannerAdView adView;
    private LinearLayout adContainer;

    public void setupAdBanner() {
        // The banner is created in code, given full width and wrapped height, then asked to load.
        adView = new BannerAdView(this, null);
        adContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.loadAd();
    }
}
