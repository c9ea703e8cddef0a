/*
 * Gives typed, final references to the views of the activity_main layout. Inflation goes through
 * inflate, which builds the view tree, optionally attaches it to a parent, and hands the tree's
 * root to bind. bind looks up each required child by resource id in a fixed order and passes the
 * results to the private constructor. The root itself is cast to FrameLayout rather than looked
 * up, and is held twice: as the private rootView returned by getRoot and as the public root field.
 * If any lookup returns null, bind stops and throws a NullPointerException naming that id, so a
 * partly filled binding is never built.
 */
package com.vellaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vellaza.R;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind stores the same object in the public root
   * field too.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view field is final and set once in the constructor, so it keeps pointing at the
   * view found when bind ran, even if the tree changes later.
   */
  @NonNull
  public final LinearLayout actionButtonsContainer;

  @NonNull
  public final FrameLayout adFullscreenPreloadContainer;

  /**
   * Typed as the Google Mobile Ads AdView, so the layout element under this id must be that class
   * or a subclass of it.
   */
  @NonNull
  public final AdView adViewBottom;

  @NonNull
  public final AdView adViewTop;

  @NonNull
  public final FrameLayout adViewWrapperBottom;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnDownload;

  /**
   * A ToggleButton, unlike the ImageButtons around it; btnNews and btnTop are ToggleButtons as
   * well, so code that treats these fields as ImageButton will not compile.
   */
  @NonNull
  public final ToggleButton btnFavor;

  @NonNull
  public final ImageButton btnInstantLockScreen;

  @NonNull
  public final ImageButton btnLeft;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final ToggleButton btnNews;

  @NonNull
  public final ImageButton btnRight;

  @NonNull
  public final ImageButton btnSetInstantWallpaper;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ImageButton btnToggleActions;

  @NonNull
  public final ToggleButton btnTop;

  /**
   * CircleProgress comes from a third-party library, so that library must stay on the classpath
   * for this class to load and for the layout to inflate.
   */
  @NonNull
  public final CircleProgress circleProgressBar;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CoordinatorLayout contentFrame;

  @NonNull
  public final ImageView ivActionIndicatorWallpaperDownloaded;

  @NonNull
  public final ImageView ivActionIndicatorWallpaperSet;

  @NonNull
  public final ImageView ivFavoritePrompter;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final LinearLayout layoutActionIndicatorWallpaperDownloaded;

  @NonNull
  public final LinearLayout layoutActionIndicatorWallpaperSet;

  @NonNull
  public final ConstraintLayout layoutLoadingView;

  @NonNull
  public final LinearLayout layoutNoFavorites;

  /**
   * SpinKitView is another third-party view type, and the same classpath need applies to it.
   */
  @NonNull
  public final SpinKitView loadingView;

  @NonNull
  public final RadioGroup menuButtonsContainer;

  @NonNull
  public final RelativeLayout middleContainer;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not found by id: bind fills this with the tree root itself, so it is the same object as
   * rootView and as the result of getRoot().
   */
  @NonNull
  public final FrameLayout root;

  /**
   * Bound from the id set_wallpaper_footer; the underscores of the id do not appear in this field
   * name.
   */
  @NonNull
  public final ConstraintLayout setWallpaperFooter;

  @NonNull
  public final ToggleButton tglFavorite;

  @NonNull
  public final ToggleButton toggleMenu;

  @NonNull
  public final TextView tvActionIndicatorWallpaperDownloaded;

  @NonNull
  public final TextView tvActionIndicatorWallpaperSet;

  @NonNull
  public final TextView tvAdFullscreenPreloadText;

  @NonNull
  public final TextView tvPageCounter;

  /**
   * AndroidX ViewPager2, not the older ViewPager; the two are unrelated types, so a layout using
   * the older class makes bind fail with a ClassCastException.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Last field in declaration order, matching the last constructor parameter and the last lookup
   * in bind.
   */
  @NonNull
  public final ViewSwitcher viewSwitcherActions;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null.
   * Many parameters share a type, so swapping two arguments in the call at the end of bind would
   * still compile; the order there must match this list.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionButtonsContainer,
      @NonNull FrameLayout adFullscreenPreloadContainer, @NonNull AdView adViewBottom,
      @NonNull AdView adViewTop, @NonNull FrameLayout adViewWrapperBottom,
      @NonNull ImageButton btnCancel, @NonNull ImageButton btnDownload,
      @NonNull ToggleButton btnFavor, @NonNull ImageButton btnInstantLockScreen,
      @NonNull ImageButton btnLeft, @NonNull ImageButton btnMore, @NonNull ToggleButton btnNews,
      @NonNull ImageButton btnRight, @NonNull ImageButton btnSetInstantWallpaper,
      @NonNull ImageButton btnShare, @NonNull ImageButton btnToggleActions,
      @NonNull ToggleButton btnTop, @NonNull CircleProgress circleProgressBar,
      @NonNull ConstraintLayout constraintLayout, @NonNull CoordinatorLayout contentFrame,
      @NonNull ImageView ivActionIndicatorWallpaperDownloaded,
      @NonNull ImageView ivActionIndicatorWallpaperSet, @NonNull ImageView ivFavoritePrompter,
      @NonNull ImageView ivPhone,
      @NonNull LinearLayout layoutActionIndicatorWallpaperDownloaded,
      @NonNull LinearLayout layoutActionIndicatorWallpaperSet,
      @NonNull ConstraintLayout layoutLoadingView, @NonNull LinearLayout layoutNoFavorites,
      @NonNull SpinKitView loadingView, @NonNull RadioGroup menuButtonsContainer,
      @NonNull RelativeLayout middleContainer, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout root, @NonNull ConstraintLayout setWallpaperFooter,
      @NonNull ToggleButton tglFavorite, @NonNull ToggleButton toggleMenu,
      @NonNull TextView tvActionIndicatorWallpaperDownloaded,
      @NonNull TextView tvActionIndicatorWallpaperSet,
      @NonNull TextView tvAdFullscreenPreloadText, @NonNull TextView tvPageCounter,
      @NonNull ViewPager2 viewPager, @NonNull ViewSwitcher viewSwitcherActions) {
    // Plain assignments only: no view is copied, inspected or changed, so construction has no
    // effect on the tree.
    this.rootView = rootView;
    this.actionButtonsContainer = actionButtonsContainer;
    this.adFullscreenPreloadContainer = adFullscreenPreloadContainer;
    this.adViewBottom = adViewBottom;
    this.adViewTop = adViewTop;
    this.adViewWrapperBottom = adViewWrapperBottom;
    this.btnCancel = btnCancel;
    this.btnDownload = btnDownload;
    this.btnFavor = btnFavor;
    this.btnInstantLockScreen = btnInstantLockScreen;
    this.btnLeft = btnLeft;
    this.btnMore = btnMore;
    this.btnNews = btnNews;
    this.btnRight = btnRight;
    this.btnSetInstantWallpaper = btnSetInstantWallpaper;
    this.btnShare = btnShare;
    this.btnToggleActions = btnToggleActions;
    this.btnTop = btnTop;
    this.circleProgressBar = circleProgressBar;
    this.constraintLayout = constraintLayout;
    this.contentFrame = contentFrame;
    this.ivActionIndicatorWallpaperDownloaded = ivActionIndicatorWallpaperDownloaded;
    this.ivActionIndicatorWallpaperSet = ivActionIndicatorWallpaperSet;
    this.ivFavoritePrompter = ivFavoritePrompter;
    this.ivPhone = ivPhone;
    this.layoutActionIndicatorWallpaperDownloaded = layoutActionIndicatorWallpaperDownloaded;
    this.layoutActionIndicatorWallpaperSet = layoutActionIndicatorWallpaperSet;
    this.layoutLoadingView = layoutLoadingView;
    this.layoutNoFavorites = layoutNoFavorites;
    this.loadingView = loadingView;
    this.menuButtonsContainer = menuButtonsContainer;
    this.middleContainer = middleContainer;
    this.progressBar = progressBar;
    // bind passes the same object for root and for rootView.
    this.root = root;
    this.setWallpaperFooter = setWallpaperFooter;
    this.tglFavorite = tglFavorite;
    this.toggleMenu = toggleMenu;
    this.tvActionIndicatorWallpaperDownloaded = tvActionIndicatorWallpaperDownloaded;
    this.tvActionIndicatorWallpaperSet = tvActionIndicatorWallpaperSet;
    this.tvAdFullscreenPreloadText = tvAdFullscreenPreloadText;
    this.tvPageCounter = tvPageCounter;
    this.viewPager = viewPager;
    this.viewSwitcherActions = viewSwitcherActions;
  }

  /**
   * Narrows the View return type of ViewBinding to FrameLayout, which holds because bind casts the
   * root to FrameLayout before it builds this object.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent: the tree is not attached anywhere, and without a
   * parent the root element's layout_ attributes cannot be turned into layout parameters.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, or the addView call throws
   * a NullPointerException.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false: the parent then only supplies layout parameters for
    // the root, and the call returns the new root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Attaching by hand afterwards gives the same result as attachToRoot true while root still
      // points at the inflated view.
      parent.addView(root);
    }
    // All lookups happen in bind, so a missing view is reported the same way whether the tree was
    // inflated here or elsewhere.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the layout's ids; findViewById searches rootView and all
   * its descendants, so ids nested inside child containers are found too. Preconditions: rootView
   * must be a FrameLayout, and every id must be present on a view of a compatible class.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Labeled block: a break skips the return and falls through to the error code below, with id
    // still holding the id that failed. Reaching the end of the block means all lookups succeeded.
    missingId: {
      id = R.id.actionButtonsContainer;
      // findViewById is generic and casts to this variable's type, so a view of an unrelated class
      // under this id throws ClassCastException here instead of reaching the null check.
      LinearLayout actionButtonsContainer = rootView.findViewById(id);
      if (actionButtonsContainer == null) {
        break missingId;
      }

      id = R.id.adFullscreenPreloadContainer;
      FrameLayout adFullscreenPreloadContainer = rootView.findViewById(id);
      if (adFullscreenPreloadContainer == null) {
        break missingId;
      }

      id = R.id.adViewBottom;
      AdView adViewBottom = rootView.findViewById(id);
      if (adViewBottom == null) {
        break missingId;
      }

      id = R.id.adViewTop;
      AdView adViewTop = rootView.findViewById(id);
      if (adViewTop == null) {
        break missingId;
      }

      id = R.id.adViewWrapperBottom;
      FrameLayout adViewWrapperBottom = rootView.findViewById(id);
      if (adViewWrapperBottom == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      ImageButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first null. If btnDownload and ivPhone were
      // both missing, the break happens here with id = R.id.btnDownload, the message names only
      // btnDownload, and ivPhone is never checked.
      id = R.id.btnDownload;
      ImageButton btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnFavor;
      ToggleButton btnFavor = rootView.findViewById(id);
      if (btnFavor == null) {
        break missingId;
      }

      id = R.id.btnInstantLockScreen;
      ImageButton btnInstantLockScreen = rootView.findViewById(id);
      if (btnInstantLockScreen == null) {
        break missingId;
      }

      id = R.id.btnLeft;
      ImageButton btnLeft = rootView.findViewById(id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageButton btnMore = rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnNews;
      ToggleButton btnNews = rootView.findViewById(id);
      if (btnNews == null) {
        break missingId;
      }

      id = R.id.btnRight;
      ImageButton btnRight = rootView.findViewById(id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.btnSetInstantWallpaper;
      ImageButton btnSetInstantWallpaper = rootView.findViewById(id);
      if (btnSetInstantWallpaper == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageButton btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnToggleActions;
      ImageButton btnToggleActions = rootView.findViewById(id);
      if (btnToggleActions == null) {
        break missingId;
      }

      id = R.id.btnTop;
      ToggleButton btnTop = rootView.findViewById(id);
      if (btnTop == null) {
        break missingId;
      }

      // A lookup of a third-party view type works like the others; only the class in the layout
      // has to be compatible with CircleProgress.
      id = R.id.circleProgressBar;
      CircleProgress circleProgressBar = rootView.findViewById(id);
      if (circleProgressBar == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      CoordinatorLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.ivActionIndicatorWallpaperDownloaded;
      ImageView ivActionIndicatorWallpaperDownloaded = rootView.findViewById(id);
      if (ivActionIndicatorWallpaperDownloaded == null) {
        break missingId;
      }

      id = R.id.ivActionIndicatorWallpaperSet;
      ImageView ivActionIndicatorWallpaperSet = rootView.findViewById(id);
      if (ivActionIndicatorWallpaperSet == null) {
        break missingId;
      }

      id = R.id.ivFavoritePrompter;
      ImageView ivFavoritePrompter = rootView.findViewById(id);
      if (ivFavoritePrompter == null) {
        break missingId;
      }

      id = R.id.ivPhone;
      ImageView ivPhone = rootView.findViewById(id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.layoutActionIndicatorWallpaperDownloaded;
      LinearLayout layoutActionIndicatorWallpaperDownloaded = rootView.findViewById(id);
      if (layoutActionIndicatorWallpaperDownloaded == null) {
        break missingId;
      }

      id = R.id.layoutActionIndicatorWallpaperSet;
      LinearLayout layoutActionIndicatorWallpaperSet = rootView.findViewById(id);
      if (layoutActionIndicatorWallpaperSet == null) {
        break missingId;
      }

      id = R.id.layoutLoadingView;
      ConstraintLayout layoutLoadingView = rootView.findViewById(id);
      if (layoutLoadingView == null) {
        break missingId;
      }

      id = R.id.layoutNoFavorites;
      LinearLayout layoutNoFavorites = rootView.findViewById(id);
      if (layoutNoFavorites == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SpinKitView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.menuButtonsContainer;
      RadioGroup menuButtonsContainer = rootView.findViewById(id);
      if (menuButtonsContainer == null) {
        break missingId;
      }

      id = R.id.middleContainer;
      RelativeLayout middleContainer = rootView.findViewById(id);
      if (middleContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast, not looked up, and only after all earlier lookups succeed; a root that
      // is not a FrameLayout throws ClassCastException here, not the missing-view exception.
      FrameLayout root = (FrameLayout) rootView;

      // The id keeps its snake_case name from the layout, so the error for a missing footer names
      // set_wallpaper_footer, not setWallpaperFooter.
      id = R.id.set_wallpaper_footer;
      ConstraintLayout setWallpaperFooter = rootView.findViewById(id);
      if (setWallpaperFooter == null) {
        break missingId;
      }

      id = R.id.tglFavorite;
      ToggleButton tglFavorite = rootView.findViewById(id);
      if (tglFavorite == null) {
        break missingId;
      }

      id = R.id.toggleMenu;
      ToggleButton toggleMenu = rootView.findViewById(id);
      if (toggleMenu == null) {
        break missingId;
      }

      id = R.id.tvActionIndicatorWallpaperDownloaded;
      TextView tvActionIndicatorWallpaperDownloaded = rootView.findViewById(id);
      if (tvActionIndicatorWallpaperDownloaded == null) {
        break missingId;
      }

      id = R.id.tvActionIndicatorWallpaperSet;
      TextView tvActionIndicatorWallpaperSet = rootView.findViewById(id);
      if (tvActionIndicatorWallpaperSet == null) {
        break missingId;
      }

      id = R.id.tvAdFullscreenPreloadText;
      TextView tvAdFullscreenPreloadText = rootView.findViewById(id);
      if (tvAdFullscreenPreloadText == null) {
        break missingId;
      }

      id = R.id.tvPageCounter;
      TextView tvPageCounter = rootView.findViewById(id);
      if (tvPageCounter == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Final lookup; once it passes, every constructor argument is known to be non-null.
      id = R.id.viewSwitcherActions;
      ViewSwitcher viewSwitcherActions = rootView.findViewById(id);
      if (viewSwitcherActions == null) {
        break missingId;
      }

      // rootView is cast again here; the earlier cast into root already proved it is a
      // FrameLayout, so this one cannot fail, and both fields get the same object.
      return new ActivityMainBinding((FrameLayout) rootView, actionButtonsContainer,
          adFullscreenPreloadContainer, adViewBottom, adViewTop, adViewWrapperBottom, btnCancel,
          btnDownload, btnFavor, btnInstantLockScreen, btnLeft, btnMore, btnNews, btnRight,
          btnSetInstantWallpaper, btnShare, btnToggleActions, btnTop, circleProgressBar,
          constraintLayout, contentFrame, ivActionIndicatorWallpaperDownloaded,
          ivActionIndicatorWallpaperSet, ivFavoritePrompter, ivPhone,
          layoutActionIndicatorWallpaperDownloaded, layoutActionIndicatorWallpaperSet,
          layoutLoadingView, layoutNoFavorites, loadingView, menuButtonsContainer, middleContainer,
          progressBar, root, setWallpaperFooter, tglFavorite, toggleMenu,
          tvActionIndicatorWallpaperDownloaded, tvActionIndicatorWallpaperSet,
          tvAdFullscreenPreloadText, tvPageCounter, viewPager, viewSwitcherActions);
    }
    // Reached only through a break. getResourceName turns the numeric id into a
    // "package:type/entry" string, so for R.id.btnCancel the message ends in id/btnCancel.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as an unchecked NullPointerException, so callers of inflate and
    // bind need no throws clause or try block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
