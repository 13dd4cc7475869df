/*
 * Wraps the view tree inflated from the activity_main layout in one object whose final fields give
 * typed access to its main views. inflate builds the tree and hands the root to bind. bind looks
 * up each required child by ID in a fixed order, stops at the first one not found and throws with
 * that view's resource name. If every lookup succeeds, the private constructor stores each
 * reference once. Callers then reach views through the public fields and use getRoot for the whole
 * tree.
 */
package com.example.turnomaticserver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.turnomaticserver.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;

/**
 * Instances come only from bind, because the constructor is private, and no field changes after
 * construction.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The same object as rootLayout, since bind passes the root view cast to ConstraintLayout for
     * both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    /**
     * Typed as the Google Mobile Ads AdView, so the view at this ID must be that class or a
     * subclass for the lookup in bind to succeed.
     */
    @NonNull
    public final AdView adView;

    @NonNull
    public final FrameLayout adminContentContainer;

    @NonNull
    public final FrameLayout bgMultimediaContainer;

    @NonNull
    public final ConstraintLayout centralContainer;

    @NonNull
    public final LinearLayout currentTurnLayout;

    @NonNull
    public final LinearLayout dualGroup2Layout;

    @NonNull
    public final LinearLayout historyLayout;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final ImageView ivCarousel;

    @NonNull
    public final ImageView ivCarouselBg;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final ImageView ivWeatherIcon;

    @NonNull
    public final FrameLayout mainPanelContainer;

    @NonNull
    public final FrameLayout multimediaContainer;

    @NonNull
    public final LinearLayout networkInfoLayout;

    /**
     * ExoPlayer view found at its own ID, separate from playerViewBg, so the two can hold
     * different players.
     */
    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final PlayerView playerViewBg;

    /**
     * Not looked up by ID: bind fills it with the root view itself, so it duplicates what getRoot
     * returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView rvHistory;

    @NonNull
    public final TextClock textClock;

    @NonNull
    public final FrameLayout topRightContainer;

    @NonNull
    public final TextView tvAuxPanelTitle;

    @NonNull
    public final TextView tvCityName;

    /**
     * The AppCompatTextView fields require that class at their IDs, while the TextView fields
     * accept any TextView subclass.
     */
    @NonNull
    public final AppCompatTextView tvClientInfo;

    @NonNull
    public final AppCompatTextView tvClientInfo2;

    @NonNull
    public final AppCompatTextView tvCurrentTurn;

    @NonNull
    public final AppCompatTextView tvCurrentTurn2;

    @NonNull
    public final AppCompatTextView tvGroupName;

    @NonNull
    public final AppCompatTextView tvGroupName2;

    @NonNull
    public final TextView tvIpAddress;

    @NonNull
    public final TextView tvMainPanelTitle;

    @NonNull
    public final TextView tvRSS;

    @NonNull
    public final TextView tvSeparator;

    @NonNull
    public final TextView tvWeather;

    @NonNull
    public final LinearLayout weatherContainer;

    /**
     * Stores references without checking them, so it depends on bind having already rejected every
     * null lookup.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContainer,
            @NonNull AdView adView, @NonNull FrameLayout adminContentContainer,
            @NonNull FrameLayout bgMultimediaContainer, @NonNull ConstraintLayout centralContainer,
            @NonNull LinearLayout currentTurnLayout, @NonNull LinearLayout dualGroup2Layout,
            @NonNull LinearLayout historyLayout, @NonNull ImageView ivBackground, @NonNull ImageView ivCarousel,
            @NonNull ImageView ivCarouselBg, @NonNull ImageView ivLogo, @NonNull ImageView ivWeatherIcon,
            @NonNull FrameLayout mainPanelContainer, @NonNull FrameLayout multimediaContainer,
            @NonNull LinearLayout networkInfoLayout, @NonNull PlayerView playerView,
            @NonNull PlayerView playerViewBg, @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rvHistory,
            @NonNull TextClock textClock, @NonNull FrameLayout topRightContainer, @NonNull TextView tvAuxPanelTitle,
            @NonNull TextView tvCityName, @NonNull AppCompatTextView tvClientInfo,
            @NonNull AppCompatTextView tvClientInfo2, @NonNull AppCompatTextView tvCurrentTurn,
            @NonNull AppCompatTextView tvCurrentTurn2, @NonNull AppCompatTextView tvGroupName,
            @NonNull AppCompatTextView tvGroupName2, @NonNull TextView tvIpAddress,
            @NonNull TextView tvMainPanelTitle, @NonNull TextView tvRSS, @NonNull TextView tvSeparator,
            @NonNull TextView tvWeather, @NonNull LinearLayout weatherContainer) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adView = adView;
        this.adminContentContainer = adminContentContainer;
        this.bgMultimediaContainer = bgMultimediaContainer;
        this.centralContainer = centralContainer;
        this.currentTurnLayout = currentTurnLayout;
        this.dualGroup2Layout = dualGroup2Layout;
        this.historyLayout = historyLayout;
        this.ivBackground = ivBackground;
        this.ivCarousel = ivCarousel;
        this.ivCarouselBg = ivCarouselBg;
        this.ivLogo = ivLogo;
        this.ivWeatherIcon = ivWeatherIcon;
        this.mainPanelContainer = mainPanelContainer;
        this.multimediaContainer = multimediaContainer;
        this.networkInfoLayout = networkInfoLayout;
        this.playerView = playerView;
        this.playerViewBg = playerViewBg;
        this.rootLayout = rootLayout;
        this.rvHistory = rvHistory;
        this.textClock = textClock;
        this.topRightContainer = topRightContainer;
        this.tvAuxPanelTitle = tvAuxPanelTitle;
        this.tvCityName = tvCityName;
        this.tvClientInfo = tvClientInfo;
        this.tvClientInfo2 = tvClientInfo2;
        this.tvCurrentTurn = tvCurrentTurn;
        this.tvCurrentTurn2 = tvCurrentTurn2;
        this.tvGroupName = tvGroupName;
        this.tvGroupName2 = tvGroupName2;
        this.tvIpAddress = tvIpAddress;
        this.tvMainPanelTitle = tvMainPanelTitle;
        this.tvRSS = tvRSS;
        this.tvSeparator = tvSeparator;
        this.tvWeather = tvWeather;
        this.weatherContainer = weatherContainer;
    }

    /**
     * Returns the inflated root, which is the same instance as the public rootLayout field.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout parameters from the XML are not resolved against any
     * container, and nothing is attached.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, so the returned View is the layout root rather
        // than the parent. bind needs that root for its lookups, and attaching is done by hand
        // below.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and parent must then be non-null or this call
            // throws before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Expects a view inflated from activity_main; any other tree fails at the first ID it lacks or
     * at a type mismatch.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view ID and is reported if that view is missing.
        int id;
        // Labeled block: each break jumps past the return to the code after the block, so reaching
        // that code always means some lookup returned null.
        missingId: {
            id = R.id.adContainer;
            // The result type is taken from the variable. A view of another class at this ID
            // therefore fails here with ClassCastException rather than returning null.
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.adView;
            // Same pattern for every view below: set id first, then look up, so that on a break id
            // names exactly the view that was missing.
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.adminContentContainer;
            FrameLayout adminContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (adminContentContainer == null) {
                break missingId;
            }

            id = R.id.bgMultimediaContainer;
            FrameLayout bgMultimediaContainer = ViewBindings.findChildViewById(rootView, id);
            if (bgMultimediaContainer == null) {
                break missingId;
            }

            id = R.id.centralContainer;
            ConstraintLayout centralContainer = ViewBindings.findChildViewById(rootView, id);
            if (centralContainer == null) {
                break missingId;
            }

            id = R.id.currentTurnLayout;
            LinearLayout currentTurnLayout = ViewBindings.findChildViewById(rootView, id);
            if (currentTurnLayout == null) {
                break missingId;
            }

            id = R.id.dualGroup2Layout;
            LinearLayout dualGroup2Layout = ViewBindings.findChildViewById(rootView, id);
            if (dualGroup2Layout == null) {
                break missingId;
            }

            id = R.id.historyLayout;
            LinearLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
            if (historyLayout == null) {
                break missingId;
            }

            id = R.id.ivBackground;
            ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivBackground == null) {
                break missingId;
            }

            id = R.id.ivCarousel;
            ImageView ivCarousel = ViewBindings.findChildViewById(rootView, id);
            if (ivCarousel == null) {
                break missingId;
            }

            id = R.id.ivCarouselBg;
            ImageView ivCarouselBg = ViewBindings.findChildViewById(rootView, id);
            if (ivCarouselBg == null) {
                break missingId;
            }

            id = R.id.ivLogo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.ivWeatherIcon;
            ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivWeatherIcon == null) {
                break missingId;
            }

            id = R.id.mainPanelContainer;
            FrameLayout mainPanelContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainPanelContainer == null) {
                break missingId;
            }

            id = R.id.multimediaContainer;
            FrameLayout multimediaContainer = ViewBindings.findChildViewById(rootView, id);
            if (multimediaContainer == null) {
                break missingId;
            }

            id = R.id.networkInfoLayout;
            LinearLayout networkInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (networkInfoLayout == null) {
                break missingId;
            }

            // Two player views are looked up in turn. If playerView is missing, the check stops
            // there and playerViewBg is never searched.
            id = R.id.playerView;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.playerViewBg;
            PlayerView playerViewBg = ViewBindings.findChildViewById(rootView, id);
            if (playerViewBg == null) {
                break missingId;
            }

            // Cast of the root itself, not a lookup. A root that is not a ConstraintLayout throws
            // ClassCastException here after the first eighteen lookups have passed, and no
            // missing-ID message is produced.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            // The remaining seventeen lookups follow, bringing the total to thirty-five checked
            // views.
            id = R.id.rvHistory;
            RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
            if (rvHistory == null) {
                break missingId;
            }

            id = R.id.textClock;
            TextClock textClock = ViewBindings.findChildViewById(rootView, id);
            if (textClock == null) {
                break missingId;
            }

            id = R.id.topRightContainer;
            FrameLayout topRightContainer = ViewBindings.findChildViewById(rootView, id);
            if (topRightContainer == null) {
                break missingId;
            }

            id = R.id.tvAuxPanelTitle;
            TextView tvAuxPanelTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAuxPanelTitle == null) {
                break missingId;
            }

            id = R.id.tvCityName;
            TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
            if (tvCityName == null) {
                break missingId;
            }

            id = R.id.tvClientInfo;
            AppCompatTextView tvClientInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvClientInfo == null) {
                break missingId;
            }

            id = R.id.tvClientInfo2;
            AppCompatTextView tvClientInfo2 = ViewBindings.findChildViewById(rootView, id);
            if (tvClientInfo2 == null) {
                break missingId;
            }

            id = R.id.tvCurrentTurn;
            AppCompatTextView tvCurrentTurn = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentTurn == null) {
                break missingId;
            }

            id = R.id.tvCurrentTurn2;
            AppCompatTextView tvCurrentTurn2 = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentTurn2 == null) {
                break missingId;
            }

            id = R.id.tvGroupName;
            AppCompatTextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupName == null) {
                break missingId;
            }

            id = R.id.tvGroupName2;
            AppCompatTextView tvGroupName2 = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupName2 == null) {
                break missingId;
            }

            id = R.id.tvIpAddress;
            TextView tvIpAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvIpAddress == null) {
                break missingId;
            }

            id = R.id.tvMainPanelTitle;
            TextView tvMainPanelTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMainPanelTitle == null) {
                break missingId;
            }

            id = R.id.tvRSS;
            TextView tvRSS = ViewBindings.findChildViewById(rootView, id);
            if (tvRSS == null) {
                break missingId;
            }

            id = R.id.tvSeparator;
            TextView tvSeparator = ViewBindings.findChildViewById(rootView, id);
            if (tvSeparator == null) {
                break missingId;
            }

            id = R.id.tvWeather;
            TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
            if (tvWeather == null) {
                break missingId;
            }

            id = R.id.weatherContainer;
            LinearLayout weatherContainer = ViewBindings.findChildViewById(rootView, id);
            if (weatherContainer == null) {
                break missingId;
            }

            // Reached only when all thirty-five lookups found views. The root is passed twice,
            // once as rootView and once as rootLayout, filling all thirty-seven constructor
            // parameters.
            return new ActivityMainBinding((ConstraintLayout) rootView, adContainer, adView,
                    adminContentContainer, bgMultimediaContainer, centralContainer, currentTurnLayout,
                    dualGroup2Layout, historyLayout, ivBackground, ivCarousel, ivCarouselBg, ivLogo,
                    ivWeatherIcon, mainPanelContainer, multimediaContainer, networkInfoLayout,
                    playerView, playerViewBg, rootLayout, rvHistory, textClock, topRightContainer,
                    tvAuxPanelTitle, tvCityName, tvClientInfo, tvClientInfo2, tvCurrentTurn,
                    tvCurrentTurn2, tvGroupName, tvGroupName2, tvIpAddress, tvMainPanelTitle, tvRSS,
                    tvSeparator, tvWeather, weatherContainer);
        }
        // id still holds the failing lookup's ID. For example, if tvWeather is absent, id equals
        // R.id.tvWeather and the name resolves to the package-qualified form ending in
        // id/tvWeather.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is reported, even if several are absent, because the lookups
        // stop at the first null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
