/*
 * Binds the wallpaper-page layout, whose only view is its root SimpleDraweeView. inflate builds
 * R.layout.wallpaper_page_fragment, and bind wraps that root, exposing it both through getRoot and
 * as imageViewWallpaperPreview.
 */
package com.vellaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellaza.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class WallpaperPageFragmentBinding implements ViewBinding {
  @NonNull
  private final SimpleDraweeView rootView;

  @NonNull
  public final SimpleDraweeView imageViewWallpaperPreview;

  private WallpaperPageFragmentBinding(@NonNull SimpleDraweeView rootView,
      @NonNull SimpleDraweeView imageViewWallpaperPreview) {
    this.rootView = rootView;
    this.imageViewWallpaperPreview = imageViewWallpaperPreview;
  }

  @Override
  @NonNull
  public SimpleDraweeView getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperPageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wallpaper_page_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperPageFragmentBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit check is the only way bind rejects a
    // null root, and the message gives the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The preview image is the root itself, so no findViewById is needed; the cast throws
    // ClassCastException if the layout's top element is not a SimpleDraweeView.
    SimpleDraweeView imageViewWallpaperPreview = (SimpleDraweeView) rootView;

    return new WallpaperPageFragmentBinding((SimpleDraweeView) rootView,
        imageViewWallpaperPreview);
  }
}
