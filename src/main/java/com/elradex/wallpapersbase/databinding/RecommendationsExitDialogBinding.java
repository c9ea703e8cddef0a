/*
 * Wraps the views of an exit dialog that shows three recommended-app images. inflate builds
 * R.layout.recommendations_exit_dialog and passes the tree to bind, which resolves every required
 * child by ID and stores them in final fields through the private constructor. Lookups run in a
 * fixed order, and the first missing ID aborts binding with a NullPointerException that names it.
 * The root is cast to ConstraintLayout, and the public root field and getRoot return that same
 * view.
 */
package com.elradex.wallpapersbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.elradex.wallpapersbase.R;

public final class RecommendationsExitDialogBinding implements ViewBinding {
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
  public final ConstraintLayout exitContainer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivRecommendedAppOne;

  @NonNull
  public final ImageView ivRecommendedAppThree;

  @NonNull
  public final ImageView ivRecommendedAppTwo;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvTitle;

  private RecommendationsExitDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout body, @NonNull AppCompatTextView btnCancel,
      @NonNull ImageButton btnClose, @NonNull AppCompatTextView btnExit,
      @NonNull ConstraintLayout exitContainer, @NonNull Guideline guideline,
      @NonNull ImageView ivRecommendedAppOne, @NonNull ImageView ivRecommendedAppThree,
      @NonNull ImageView ivRecommendedAppTwo, @NonNull ConstraintLayout root,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.body = body;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnExit = btnExit;
    this.exitContainer = exitContainer;
    this.guideline = guideline;
    this.ivRecommendedAppOne = ivRecommendedAppOne;
    this.ivRecommendedAppThree = ivRecommendedAppThree;
    this.ivRecommendedAppTwo = ivRecommendedAppTwo;
    this.root = root;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendationsExitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root view gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendationsExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root the parent's layout
    // params without adding it; addView below attaches only on request, and parent must be
    // non-null then.
    View root = inflater.inflate(R.layout.recommendations_exit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendationsExitDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path, carrying
    // that view's ID in id.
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

      id = R.id.exitContainer;
      ConstraintLayout exitContainer = rootView.findViewById(id);
      if (exitContainer == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ivRecommendedAppOne;
      ImageView ivRecommendedAppOne = rootView.findViewById(id);
      if (ivRecommendedAppOne == null) {
        break missingId;
      }

      // Images are looked up in the order One, Three, Two; that order only decides which ID is
      // reported when several are missing. For example, with Two and Three both absent, the error
      // names ivRecommendedAppThree.
      id = R.id.ivRecommendedAppThree;
      ImageView ivRecommendedAppThree = rootView.findViewById(id);
      if (ivRecommendedAppThree == null) {
        break missingId;
      }

      id = R.id.ivRecommendedAppTwo;
      ImageView ivRecommendedAppTwo = rootView.findViewById(id);
      if (ivRecommendedAppTwo == null) {
        break missingId;
      }

      // No lookup is done for root: it is the passed view itself, so it cannot be missing, only of
      // the wrong type, in which case the cast throws ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RecommendationsExitDialogBinding((ConstraintLayout) rootView, body, btnCancel,
          btnClose, btnExit, exitContainer, guideline, ivRecommendedAppOne, ivRecommendedAppThree,
          ivRecommendedAppTwo, root, tvTitle);
    }
    // Reached only by a break; getResourceName turns the stored ID into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
