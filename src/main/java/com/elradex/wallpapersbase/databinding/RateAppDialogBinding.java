/*
 * Wraps the views of the rate-app dialog layout. inflate builds the view tree from
 * R.layout.rate_app_dialog and hands it to bind, which looks up each required child by ID and
 * packs them into one holder. The holder's final fields are set once in the private constructor,
 * so callers can only get an instance through inflate or bind. bind fails with a
 * NullPointerException naming the first ID it cannot find, and it casts the root to
 * ConstraintLayout, so the layout's top-level element must be one.
 */
package com.elradex.wallpapersbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.elradex.wallpapersbase.R;

public final class RateAppDialogBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind makes it the same object as the public
   * root field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout body;

  @NonNull
  public final AppCompatTextView btnCancel;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final AppCompatTextView btnExit;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout rateAppContainer;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout shareAppContainer;

  @NonNull
  public final TextView tvRateView;

  @NonNull
  public final TextView tvShareView;

  @NonNull
  public final TextView tvTitle;

  private RateAppDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout body,
      @NonNull AppCompatTextView btnCancel, @NonNull ImageButton btnClose,
      @NonNull AppCompatTextView btnExit, @NonNull Guideline guideline,
      @NonNull ConstraintLayout rateAppContainer, @NonNull ConstraintLayout root,
      @NonNull ConstraintLayout shareAppContainer, @NonNull TextView tvRateView,
      @NonNull TextView tvShareView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.body = body;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnExit = btnExit;
    this.guideline = guideline;
    this.rateAppContainer = rateAppContainer;
    this.root = root;
    this.shareAppContainer = shareAppContainer;
    this.tvRateView = tvRateView;
    this.tvShareView = tvShareView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout's root gets no parent-derived layout params and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // done below by addView, only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.rate_app_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateAppDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id holding the first
    // missing view's ID for the error path after the block, and later lookups are skipped.
    missingId: {
      id = R.id.body;
      ConstraintLayout body = rootView.findViewById(id);
      if (body == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      AppCompatTextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnExit;
      AppCompatTextView btnExit = rootView.findViewById(id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.rateAppContainer;
      ConstraintLayout rateAppContainer = rootView.findViewById(id);
      if (rateAppContainer == null) {
        break missingId;
      }

      // The root needs no lookup because it is the view passed in; the cast throws
      // ClassCastException if the layout's top element is another type.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.shareAppContainer;
      ConstraintLayout shareAppContainer = rootView.findViewById(id);
      if (shareAppContainer == null) {
        break missingId;
      }

      id = R.id.tvRateView;
      TextView tvRateView = rootView.findViewById(id);
      if (tvRateView == null) {
        break missingId;
      }

      id = R.id.tvShareView;
      TextView tvShareView = rootView.findViewById(id);
      if (tvShareView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RateAppDialogBinding((ConstraintLayout) rootView, body, btnCancel, btnClose,
          btnExit, guideline, rateAppContainer, root, shareAppContainer, tvRateView, tvShareView,
          tvTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. For example, a layout
    // that lacks btnExit fails after body, btnCancel and btnClose were found, and the message
    // names btnExit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
