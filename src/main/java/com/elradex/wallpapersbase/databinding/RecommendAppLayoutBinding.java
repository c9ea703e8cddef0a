/*
 * Holds the single required view of the recommended-app layout. inflate builds
 * R.layout.recommend_app_layout and passes it to bind, which finds ivRecommendedApp by ID and
 * wraps it together with the root. Instances come only from inflate or bind, since the constructor
 * is private.
 */
package com.elradex.wallpapersbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elradex.wallpapersbase.R;

public final class RecommendAppLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivRecommendedApp;

  private RecommendAppLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivRecommendedApp) {
    this.rootView = rootView;
    this.ivRecommendedApp = ivRecommendedApp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendAppLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendAppLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below via addView when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.recommend_app_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendAppLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivRecommendedApp;
      ImageView ivRecommendedApp = rootView.findViewById(id);
      if (ivRecommendedApp == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's top element must be one or the cast
      // throws ClassCastException.
      return new RecommendAppLayoutBinding((ConstraintLayout) rootView, ivRecommendedApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
