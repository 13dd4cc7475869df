/*
 * Wraps one item_history row: a root LinearLayout plus three AppCompatTextView children for
 * client, group and turn. It follows the same inflate and bind flow as the activity binding. The
 * root doubles as historyItemLayout, and only the three text views are looked up by ID.
 */
package com.example.turnomaticserver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.turnomaticserver.R;

/**
 * Immutable holder built only through bind, because its constructor is private.
 */
public final class ItemHistoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout historyItemLayout;

    @NonNull
    public final AppCompatTextView tvHistClient;

    @NonNull
    public final AppCompatTextView tvHistGroup;

    @NonNull
    public final AppCompatTextView tvHistTurn;

    private ItemHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout historyItemLayout,
            @NonNull AppCompatTextView tvHistClient, @NonNull AppCompatTextView tvHistGroup,
            @NonNull AppCompatTextView tvHistTurn) {
        this.rootView = rootView;
        this.historyItemLayout = historyItemLayout;
        this.tvHistClient = tvHistClient;
        this.tvHistGroup = tvHistGroup;
        this.tvHistTurn = tvHistTurn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so that bind receives the row's root. It adds the root to
        // parent only when asked, and parent must then be non-null.
        View root = inflater.inflate(R.layout.item_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHistoryBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view ID and is reported if that view is missing.
        int id;
        missingId: {
            // Cast of the root, not a lookup. A root that is not a LinearLayout throws
            // ClassCastException before any ID is checked.
            LinearLayout historyItemLayout = (LinearLayout) rootView;

            id = R.id.tvHistClient;
            AppCompatTextView tvHistClient = ViewBindings.findChildViewById(rootView, id);
            if (tvHistClient == null) {
                break missingId;
            }

            id = R.id.tvHistGroup;
            AppCompatTextView tvHistGroup = ViewBindings.findChildViewById(rootView, id);
            if (tvHistGroup == null) {
                break missingId;
            }

            id = R.id.tvHistTurn;
            AppCompatTextView tvHistTurn = ViewBindings.findChildViewById(rootView, id);
            if (tvHistTurn == null) {
                break missingId;
            }

            // The root fills both rootView and historyItemLayout, so the two fields refer to the
            // same view.
            return new ItemHistoryBinding((LinearLayout) rootView, historyItemLayout, tvHistClient,
                    tvHistGroup, tvHistTurn);
        }
        // Names the first missing text view. For example, a missing tvHistGroup yields a message
        // ending in id/tvHistGroup, and tvHistTurn is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
