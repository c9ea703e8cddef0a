/*
 * Gives typed references to the views of the no_internet_dialog layout, following the same
 * inflate-then-bind path: inflate builds the tree and optionally attaches it, and bind finds each
 * child by id, throwing a NullPointerException that names the first missing id.
 */
package com.vellaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellaza.R;

public final class NoInternetDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnTryAgain;

  @NonNull
  public final Button btnTurnOnWifi;

  @NonNull
  public final LinearLayout exitDialogButtons;

  /**
   * Not a child lookup: bind fills it with the RelativeLayout root, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout relativeBack;

  private NoInternetDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnTryAgain,
      @NonNull Button btnTurnOnWifi, @NonNull LinearLayout exitDialogButtons,
      @NonNull RelativeLayout relativeBack) {
    this.rootView = rootView;
    this.btnTryAgain = btnTryAgain;
    this.btnTurnOnWifi = btnTurnOnWifi;
    this.exitDialogButtons = exitDialogButtons;
    this.relativeBack = relativeBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoInternetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoInternetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the new root, not the parent; attaching, when
    // asked for, happens through addView.
    View root = inflater.inflate(R.layout.no_internet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoInternetDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnTryAgain;
      Button btnTryAgain = rootView.findViewById(id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.btnTurnOnWifi;
      Button btnTurnOnWifi = rootView.findViewById(id);
      if (btnTurnOnWifi == null) {
        break missingId;
      }

      id = R.id.exitDialogButtons;
      LinearLayout exitDialogButtons = rootView.findViewById(id);
      if (exitDialogButtons == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other class throws ClassCastException here once the
      // three lookups have passed.
      RelativeLayout relativeBack = (RelativeLayout) rootView;

      return new NoInternetDialogBinding((RelativeLayout) rootView, btnTryAgain, btnTurnOnWifi,
          exitDialogButtons, relativeBack);
    }
    // Reached only after a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
