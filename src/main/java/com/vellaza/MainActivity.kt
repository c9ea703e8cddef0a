/*
 * Runs the main wallpaper browser: a ViewPager2 of previews for the new, top or favorites page,
 * with a page counter, arrow buttons, a three-button page menu and an action row that slides out.
 * Each time updateChanges receives a server config, it rebuilds the pager adapter and sets up the
 * ads and action buttons. Download, share, set-as, favorite and lock/home-screen actions first
 * check that config and server are loaded and that storage permission is granted. They may then
 * show a full-screen ad through showAd, and finally run a task held in lastNetworkCall. LiveData
 * events from downloadViewModel drive the loading overlay, the confirmation animations and the
 * chooser intents. The action row's positions come from iconSize, a seventh of the screen width,
 * and from the actionIcons count that refreshActionIcons sets.
 */
package com.vellaza

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.CompoundButton
import android.widget.Toast
import android.widget.ToggleButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.vellaza.databinding.ActivityMainBinding
import com.vellaza.models.EasyServer
import com.elradex.wallpapersbase.AdBlockerStack
import com.elradex.wallpapersbase.BackendActivity
import com.elradex.wallpapersbase.Config
import com.elradex.wallpapersbase.Constants
import com.elradex.wallpapersbase.FavoriteManager
import com.elradex.wallpapersbase.Page
import com.elradex.wallpapersbase.Preferences
import com.elradex.wallpapersbase.core.extensions.animateViewVisibility
import com.elradex.wallpapersbase.core.extensions.hide
import com.elradex.wallpapersbase.core.extensions.setVisibility
import com.elradex.wallpapersbase.core.extensions.show
import com.elradex.wallpapersbase.dialogs.LabelDialogFragment
import com.elradex.wallpapersbase.dialogs.RecommendationsExitDialog
import com.elradex.wallpapersbase.longToast
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.android.ext.android.inject
import timber.log.Timber

class MainActivity : BackendActivity<EasyServer>() {
    companion object {
        /**
         * Bundle key for the page's number (page.page), written in onSaveInstanceState and read
         * back through Page.getPageFromNumber.
         */
        const val PAGE_ID = "page_id"
        /**
         * Bundle key for the pager position, restored into lastIndex.
         */
        const val PAGE_INDEX = "page_index"
        /**
         * Both permissions are requested together, but haveStoragePermission and
         * onRequestPermissionsResult look only at READ_EXTERNAL_STORAGE.
         */
        private val PERMISSIONS_STORAGE = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun hideAdFullscreenPreloadContainer() {
        binding.adFullscreenPreloadContainer.hide()
    }

    override fun showAdFullscreenPreloadContainer() {
        binding.adFullscreenPreloadContainer.show()
    }

    /**
     * Null until updateItems sets the first PreviewViewsAdapter, so every caller falls back to a
     * count of 0 or an empty id.
     */
    private val adapter: PreviewViewsAdapter?
        get() = binding.viewPager.adapter as PreviewViewsAdapter?

    val currentId: String
        get() = adapter?.getId(binding.viewPager.currentItem) ?: ""

    /**
     * The number of visible action buttons, from 3 to 6, set by refreshActionIcons; showActions
     * uses it to place the row. It stays 0 until a config arrives.
     */
    private var actionIcons = 0
    /**
     * The full-size bitmap load now in flight for a lock/home-screen set. A newer onSetScreenClick
     * cancels it with StaleRequestCancellation.
     */
    private var loading: Deferred<Bitmap>? = null
    /**
     * Filled only as a side effect of the first read of iconSize. Any code reading screenWidth
     * earlier gets 0.
     */
    private var screenWidth = 0
    private val isReconfiguration = false
    /**
     * The restored pager position. updateItems applies it only to the first adapter it builds.
     */
    private var lastIndex = 0
    private var page = Page.NEW
    /**
     * Holds the news, top and favorites buttons in that order, matching the positions 0, 1 and 2
     * that onToggleMenu passes to Page.getPageFromNumber.
     */
    private val toggleButtonList: MutableList<ToggleButton> = mutableListOf()
    /**
     * One seventh of the screen width, rounded up, with screenWidth stored along the way. For
     * example, a width of 1080 gives 154.29, so the size is 155.
     */
    private val iconSize: Int by lazy {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        screenWidth = size.x
        ceil(screenWidth / 7.0).toInt()
    }
    /**
     * Counts page selections since the activity was created;
     * tryToShowFullScreenAdWhileSwipingPages tests it modulo the ad frequency.
     */
    internal var previewCounter = 0
    /**
     * True until the first adapter is built, so the restored lastIndex is applied only once.
     */
    private var firstInit = true
    /**
     * Supplied by Koin on first use.
     */
    private val favoriteManager by inject<FavoriteManager>()

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This callback runs after onCreate, so a restored page set here replaces the one chosen
        // in onCreate. It is also the only place lastIndex is restored.
        page = Page.getPageFromNumber(savedInstanceState.getInt(PAGE_ID))
        lastIndex = savedInstanceState.getInt(PAGE_INDEX)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies before any view is inflated.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // On the very first launch the app always opens on NEW and clears the flag, so every later
        // launch takes one of the other branches.
        if (Preferences.firstTime) {
            page = Page.NEW
            Preferences.firstTime = false
        } else if (savedInstanceState != null) {
            page = Page.getPageFromNumber(savedInstanceState.getInt(PAGE_ID))
        } else {
            page = Page.NEW
        }
        // setListeners must run before resetActions: it reads iconSize, which fills screenWidth,
        // and hideActions needs that width to place the action row.
        setListeners()
        setBackground()
        setBottomMargin()
        setupListeners()
        resetActions()

        binding.ivFavoritePrompter.setOnClickListener {
            onFavoritePrompterClick()
        }
    }

    /**
     * Puts the action row into its collapsed position without visible animation: showActions snaps
     * the arrows to transparent, then hideActions moves the row to the right edge over 1 ms and
     * fades the arrows back in.
     */
    private fun resetActions() {
        showActions(false)
        hideActions(false)
    }

    var favoritePrompterClickCount = 10
    private fun onFavoritePrompterClick() {
        // Ten taps show the stats, with the current server marked by "[Selected]". The count then resets
        // to 10 whether or not the stats were loaded.
        favoritePrompterClickCount--
        if (favoritePrompterClickCount <= 0) {
            val server = serverDataViewModel.server.value
            val stats = serverDataViewModel.serverStats.value
            if (server != null && stats != null) {
                longToast(stats.joinToString("\n", transform = FavoritePromptLabel(server)))
            }
            favoritePrompterClickCount = 10
        }
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: ActivityMainBinding

    /**
     * Sets up observers and button listeners.
     */
    private fun setListeners() {
        // A non-null progress value shows the loading overlay, and null hides it.
        downloadViewModel.progress.observe(this) { progress ->
            if (progress != null) {
                binding.layoutLoadingView.show()
            } else {
                binding.layoutLoadingView.hide()
            }
        }

        downloadViewModel.fireDownloadCompleteAnimation.observe(this) {
            showWallpaperDownloadConfirmation()
            val config = serverDataViewModel.config.value
            // The && chain stops early, so AdBlockerStack.consume runs only when a config exists
            // and POST is listed for downloads.
            if (config != null && Constants.POST in config.fullAdAfterDownload && AdBlockerStack.consume(config)) {
                showAd(config)
            }
        }

        downloadViewModel.fireSetAsCompleteAnimation.observe(this) { uri ->
            val config = serverDataViewModel.config.value
            // ACTION_ATTACH_DATA makes the chooser list apps that can take the image, for example
            // as a wallpaper; the MIME type comes from the content resolver.
            val intent = Intent(Intent.ACTION_ATTACH_DATA)
            intent.setType(contentResolver.getType(uri))
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // On N and later, each app that can handle the intent is also granted URI access
            // explicitly, in addition to the flags on the intent, because the chooser wraps the
            // intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    grantUriPermission(
                        resolveInfo.activityInfo.packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
            }
            // Request code 200 here and REQUEST_SHARE for share tell the two chooser results apart.
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200)
            // The set-as ad follows the fullAdAfterMore setting; it opens after the chooser has
            // been started.
            if (config != null && Constants.POST in config.fullAdAfterMore && AdBlockerStack.consume(config)) {
                showAd(config)
            }
        }

        // The event carries a pair; only the URI is used.
        downloadViewModel.fireShareCompleteAnimation.observe(this) { (uri, _) ->
            val config = serverDataViewModel.config.value
            Timber.d("fireShareCompleteAnimation")
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType(contentResolver.getType(uri))
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    grantUriPermission(
                        resolveInfo.activityInfo.packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
            }
            // REQUEST_SHARE is inherited, and it keeps this chooser's result apart from the set-as
            // chooser's code 200.
            startActivityForResult(Intent.createChooser(intent, "Share Image"), REQUEST_SHARE)
            if (config != null && Constants.POST in config.fullAdAfterShare && AdBlockerStack.consume(config)) {
                showAd(config)
            }
        }

        binding.tvPageCounter.setOnClickListener { view -> onPageCounterClick(view) }
        // The three menu buttons pass positions 0, 1 and 2; onToggleMenu turns these into pages.
        binding.btnNews.setOnClickListener { onToggleMenu(0) }
        binding.btnTop.setOnClickListener { onToggleMenu(1) }
        binding.btnFavor.setOnClickListener { onToggleMenu(2) }
        // Every place that sets toggleMenu.isChecked = false goes through this listener, so the
        // page menu hides as well.
        binding.toggleMenu.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) showMenu() else hideMenu()
        }
        toggleButtonList.add(binding.btnNews)
        toggleButtonList.add(binding.btnTop)
        toggleButtonList.add(binding.btnFavor)

        // The same listener instance is shared by all three buttons, so it can keep exactly one of
        // them checked.
        toggleButtonList.forEach {
            it.setOnCheckedChangeListener(toggleListener)
        }

        // Closes the menu and collapses the actions before moving. With an empty adapter the bound
        // is -1, so the pager never advances.
        binding.btnRight.setOnClickListener {
            hideMenu()
            toggleActions(false)
            if (binding.viewPager.currentItem < (adapter?.itemCount ?: 0) - 1) binding.viewPager.setCurrentItem(
                binding.viewPager.currentItem + 1, true
            )
        }
        binding.btnLeft.setOnClickListener {
            hideMenu()
            toggleActions(false)
            // The pager moves back only from position 1 or later; smooth scrolling then fires
            // onPageSelected.
            if (binding.viewPager.currentItem > 0) binding.viewPager.setCurrentItem(
                binding.viewPager.currentItem - 1, true
            )
        }

        binding.btnToggleActions.setOnClickListener { toggleActions(true) }
        binding.tglFavorite.setOnCheckedChangeListener { _, isChecked -> onFavoriteCheckChanged(isChecked) }
        binding.btnDownload.setOnClickListener { onDownloadClick() }
        binding.btnShare.setOnClickListener { onShareClick() }
        binding.btnCancel.setOnClickListener { toggleActions(false) }
        binding.btnMore.setOnClickListener { setWallpaperAs() }

        // onSetScreenClick suspends while the full-size image loads, so it runs in the activity's
        // lifecycle scope. FLAG_LOCK targets the lock screen.
        binding.btnInstantLockScreen.setOnClickListener {
            lifecycleScope.launch { onSetScreenClick(it, WallpaperManager.FLAG_LOCK) }
        }

        binding.btnSetInstantWallpaper.setOnClickListener {
            // FLAG_SYSTEM targets the home-screen wallpaper.
            lifecycleScope.launch { onSetScreenClick(it, WallpaperManager.FLAG_SYSTEM) }
        }

        //give every action view the computed icon size
        val views = arrayOf(
            binding.btnToggleActions,
            binding.tglFavorite,
            binding.btnCancel,
            binding.btnShare,
            binding.btnDownload,
            binding.btnMore,
            binding.btnMore,
            binding.btnInstantLockScreen,
            binding.btnSetInstantWallpaper
        )

        // The first iconSize read in onCreate happens here, which also sets screenWidth for the
        // later position math.
        for (view in views) {
            view.layoutParams.width = iconSize
            view.layoutParams.height = iconSize
        }
    }

    private fun setBackground() {
        // The bgrepeat bitmap is tiled in both directions over the whole root view.
        val bm = BitmapFactory.decodeResource(resources, R.drawable.bgrepeat)
        val bd = BitmapDrawable(resources, bm)
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        binding.root.background = bd
    }

    /**
     * Sets the bottom margin of the middle container to the difference between the real and the usable display height.
     */
    private fun setBottomMargin() {
        // Subtracts the usable display height from the real height. For example, a real height of
        // 2400 and a usable height of 2274 give a bottom margin of 126. Before JELLY_BEAN_MR1 both
        // readings come from getMetrics, so the margin is 0.
        val realMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.defaultDisplay.getRealMetrics(realMetrics)
        } else {
            windowManager.defaultDisplay.getMetrics(realMetrics)
        }
        val realHeight = realMetrics.heightPixels
        // The same metrics object is reused here, which is why the real height was copied out
        // first.
        windowManager.defaultDisplay.getMetrics(realMetrics)
        val visibleHeight = realMetrics.heightPixels
        val adMarginBottom = realHeight - visibleHeight
        val params = binding.middleContainer.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, adMarginBottom)
        binding.middleContainer.layoutParams = params
    }

    /**
     * Shows the items of the current page taken from the given config.
     *
     * @param config
     */
    override fun updateChanges(config: Config<EasyServer>) {
        // Picks the ids for the current page. Favorites come from the local favoriteManager rather
        // than from the config.
        val items = when (page) {
            Page.TOP -> if (config.listTop.isNotEmpty()) config.listTop else emptyList()
            Page.NEW -> if (config.listNew.isNotEmpty()) config.listNew else emptyList()
            Page.FAVORITES -> favoriteManager.all.asList()
        }
        // Each call builds a new adapter, then loads the ads and refreshes the action buttons and
        // the favorite toggle.
        updateItems(items)
        setupAds(config)
        setupActionButtons(config)
    }

    private fun updateItems(items: List<String>) {
        // A fresh adapter resets the pager. The first build jumps to the restored lastIndex, and
        // every later build starts at 0; for example, a page switch or removing a favorite while
        // on the favorites page shows the first item.
        binding.viewPager.adapter = PreviewViewsAdapter(items, serverDataViewModel)
        if (firstInit) {
            binding.viewPager.setCurrentItem(lastIndex)
            firstInit = false
        } else {
            binding.viewPager.setCurrentItem(0)
        }
        updateCounter()
        updateUiConfiguration()
        // The set-wallpaper footer is shown only when the page has items.
        binding.setWallpaperFooter.setVisibility(items.isNotEmpty())
        updateArrows()
    }


    private fun setupActionButtons(config: Config<EasyServer>) {
        refreshActionIcons(config)
        // Runs after updateItems has set the adapter and position, so the toggle matches the item
        // now shown.
        updateFavoriteToggle(binding.viewPager.currentItem)
    }

    fun updateFavoriteToggle(position: Int) {
        // Without an adapter the id is "", and the toggle shows whatever
        // favoriteManager.isFavorite reports for that id.
        val id = adapter?.getId(position) ?: ""
        val isFavorite = favoriteManager.isFavorite(id)
        // Set without the listener, so only the user's taps report a like and change favorites.
        binding.tglFavorite.setOnCheckedChangeListener(null)
        binding.tglFavorite.isChecked = isFavorite
        binding.tglFavorite.setOnCheckedChangeListener { _, isChecked -> onFavoriteCheckChanged(isChecked) }
    }

    private fun updateUiConfiguration() {
        // The "no favorites" placeholder appears only on the favorites page when it has no items;
        // other empty pages leave it hidden.
        binding.layoutNoFavorites.setVisibility(page == Page.FAVORITES && (adapter?.itemCount ?: 0) == 0)
    }

    private fun setupAds(config: Config<EasyServer>) {
        // The bottom wrapper's visibility is touched only when bottom ads are enabled; otherwise
        // it keeps its current state.
        if (config.enableAdsOnBottom) {
            binding.adViewBottom.loadAd(Utils.createAdRequest(this))
            binding.adViewWrapperBottom.setVisibility(config.enableAdsOnBottom)
        }
        if (config.enableAdsOnTopOfActions) {
            // The top ad is loaded here, but its visibility is set in toggleActions when the
            // action row opens.
            binding.adViewTop.loadAd(Utils.createAdRequest(this))
        }
    }

    /**
     * Counts the visible action buttons for showActions and logs each decision. It starts at 6 and
     * subtracts one for each of the three buttons that may be hidden, so the result is 3 to 6. For
     * example, with downloads disabled on API 24 or later, the count is 5.
     */
    private fun refreshActionIcons(config: Config<EasyServer>) {
        val actionSetupMsg = StringBuilder("Action Buttons setup\n")
        var actionButtonsCount = 6 //start with all six and drop the unavailable ones
        binding.btnDownload.visibility = if (config.enableDownloadButton) {
            actionSetupMsg.append("enableDownloadButton: enabled").appendLine()
            View.VISIBLE
        } else {
            actionSetupMsg.append("enableDownloadButton: disabled").appendLine()
            actionButtonsCount--
            View.GONE
        }
        binding.btnInstantLockScreen.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            actionSetupMsg.append("lockScreen: enabled").appendLine()
            View.VISIBLE
        } else {
            actionSetupMsg.append("lockScreen: disabled").appendLine()
            actionButtonsCount--
            View.GONE
        }
        binding.btnSetInstantWallpaper.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionSetupMsg.append("instantWallpaper: enabled").appendLine()
            View.VISIBLE
        } else {
            actionSetupMsg.append("instantWallpaper: disabled").appendLine()
            actionButtonsCount--
            View.GONE
        }
        actionIcons = actionButtonsCount
        actionSetupMsg.append("Total buttons: $actionIcons").appendLine()
        Timber.d(actionSetupMsg.toString())
    }

    private fun onToggleMenu(pos: Int) {
        // Switches the page and rebuilds the list. Unchecking toggleMenu then closes the menu
        // through its own listener.
        page = Page.getPageFromNumber(pos)
        replaceFragment()
        binding.toggleMenu.isChecked = false
    }

    /**
     * viewSwitcherActions shows either the single toggle button or the expanded action row.
     * Expanding acts only when the toggle button is showing, and collapsing acts only when it is
     * not, so repeated calls, such as one on every pager touch, show no extra ads.
     * showActions(true) still runs on every expand request.
     */
    private fun toggleActions(show: Boolean) {
        val config = serverDataViewModel.config.value
        if (show) showActions()
        if (show) {
            if (binding.viewSwitcherActions.currentView.id == R.id.btnToggleActions) {
                binding.viewSwitcherActions.showNext()
                config?.let { binding.adViewTop.setVisibility(it.enableAdsOnTopOfActions) }
                binding.toggleMenu.isChecked = false
                if (config != null && config.enableFullscreenAdOnSet) {
                    // When enableFullscreenAdOnSet is on, an ad is shown both when the row opens
                    // and when it closes.
                    showAd(config, true, config.fullAdPreloadTimeOnAction)
                }
            }
        } else {
            if (binding.viewSwitcherActions.currentView.id != R.id.btnToggleActions) {
                binding.viewSwitcherActions.showPrevious()
                hideActions()
                binding.toggleMenu.isChecked = false
                if (config != null && config.enableFullscreenAdOnSet) {
                    showAd(config, true, config.fullAdPreloadTimeOnAction)
                }
            }
        }
    }

    private fun hideActions(animate: Boolean = true) {
        // Collapsed, the switcher sits in the last slot at screenWidth - iconSize and the favorite
        // toggle one slot to its left. For example, 1080 and 155 give 925 and 770.
        val xActions = ceil((screenWidth - iconSize).toDouble()).toFloat()
        Timber.d("hide actions xActions %f", xActions)
        val actionsAnimatorX = binding.viewSwitcherActions.animate().x(xActions)

        if (animate) {
            actionsAnimatorX.duration = 400L
        } else {
            // The unanimated case still runs through the animator, with a 1 ms duration, rather
            // than setting x directly.
            actionsAnimatorX
                .setDuration(1L)
                .interpolator = AccelerateDecelerateInterpolator()
        }
        actionsAnimatorX.start()
        val xFav = ceil((screenWidth - iconSize * 2).toDouble()).toFloat()
        Timber.d("hide actions xFav %f", xFav)
        val favoriteAnimatorX = binding.tglFavorite.animate().x(xFav)
        if (animate) {
            favoriteAnimatorX.duration = 400L
        } else {
            favoriteAnimatorX
                .setDuration(1L)
                .interpolator = AccelerateDecelerateInterpolator()
        }
        favoriteAnimatorX.start()
        // The arrows are made visible when their fade-in starts, which undoes the hide that
        // showActions applies at the end of its fade-out.
        binding.btnLeft
            .animate()
            .alpha(1.0f)
            .withStartAction { binding.btnLeft.show() }
            .setDuration(if (animate) 400L else 1L)
            .start()
        binding.btnRight
            .animate()
            .alpha(1.0f)
            .withStartAction { binding.btnRight.show() }
            .setDuration(if (animate) 400L else 1L)
            .start()
    }

    private fun showActions(animate: Boolean = true) {
        // The expanded row starts (7 - actionIcons) slots from the left, so its actionIcons slots
        // end at the right edge. For example, 6 icons of 155 px give x = 155, and the favorite
        // toggle then sits at 0.
        val xActions = ceil(((7 - actionIcons) * iconSize).toDouble()).toFloat()

        if (animate) {
            binding.btnLeft
                .animate()
                .alpha(0.0f)
                .setDuration(400L)
                .withEndAction { binding.btnLeft.hide() }
                .start()
            binding.btnRight
                .animate()
                .alpha(0.0f)
                .setDuration(400L)
                .withEndAction { binding.btnRight.hide() }
                .start()
        } else {
            // Without animation the arrows only become transparent; their visibility is left
            // unchanged.
            binding.btnRight.alpha = 0.0f
            binding.btnLeft.alpha = 0.0f
        }
        if (animate) {
            binding.viewSwitcherActions.animate()
                .x(xActions)
                .setDuration(400L)
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
        } else {
            binding.viewSwitcherActions.x = xActions
        }

        val xFav = xActions - iconSize
        if (animate) {
            binding.tglFavorite.animate()
                .x(xFav)
                .setDuration(400L)
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
        } else {
            binding.tglFavorite.x = xFav
        }
        Timber.d(
            "actionIcons: $actionIcons showActions: iconSize: $iconSize xActions: $xActions tglFavoriteX: $xFav"
        )
    }

    /**
     * When PRE is listed in fullAdAfterMore, the ad runs first and proceed is passed to showAd;
     * otherwise the task starts at once. Unlike share and download, this path does not consult
     * AdBlockerStack.consume.
     */
    private fun setWallpaperAs() {
        val config = serverDataViewModel.config.value
        val server = serverDataViewModel.server.value
        if (config == null || server == null) {
            Toast.makeText(this, "Configuration not loaded", Toast.LENGTH_SHORT).show()
            return
        }

        if (!haveStoragePermission()) {
            // After the permission dialog, onRequestPermissionsResult calls this method again with
            // the same request code.
            requestPermissionsFor(REQUEST_SET_WALLPAPER_AS)
        } else {
            val proceed = Runnable {
                // The task is kept in lastNetworkCall before it is invoked.
                lastNetworkCall = SetWallpaperAsTask(this, server)
                lastNetworkCall?.invoke()
            }
            if (config.fullAdAfterMore.contains(Constants.PRE)) {
                showAd(config, proceed, true, config.fullAdPreloadTimeOnAction)
            } else {
                proceed.run()
            }
        }
    }

    private fun onShareClick() {
        val config = serverDataViewModel.config.value
        val server = serverDataViewModel.server.value
        if (config == null || server == null) {
            Toast.makeText(this, "Configuration not loaded", Toast.LENGTH_SHORT).show()
            return
        }
        if (!haveStoragePermission()) {
            requestPermissionsFor(REQUEST_WRITE_FILE_TO_SHARE)
        } else {
            val proceed = Runnable {
                lastNetworkCall = ShareImageTask(this, server)
                lastNetworkCall?.invoke()
            }
            // consume is evaluated only when PRE is listed for shares; if it returns false, the
            // share proceeds with no ad.
            if (config.fullAdAfterShare.contains(Constants.PRE) && AdBlockerStack.consume(config)) {
                showAd(config, proceed)
            } else {
                proceed.run()
            }
        }
    }

    private fun onDownloadClick() {
        val config = serverDataViewModel.config.value
        val server = serverDataViewModel.server.value
        if (config == null || server == null) {
            Toast.makeText(this, "Configuration not loaded", Toast.LENGTH_SHORT).show()
            return
        }
        if (!haveStoragePermission()) {
            requestPermissionsFor(REQUEST_DOWNLOAD_WALLPAPER)
        } else {
            // consume runs on every permitted download, before PRE is checked, so each download
            // uses up an AdBlockerStack entry whether or not an ad could follow.
            val canProceed = AdBlockerStack.consume(config)
            val proceed = Runnable {
                lastNetworkCall = DownloadImageTask(this, server)
                lastNetworkCall?.invoke()
            }
            if (canProceed && config.fullAdAfterDownload.contains(Constants.PRE)) {
                showAd(config, proceed)
            } else {
                proceed.run()
            }
        }
    }

    /**
     * Animate wallpaper download completion.
     */
    private fun showWallpaperDownloadConfirmation() {
        // Fades the indicator in over 1 s after 300 ms, hiding the loading overlay as the fade
        // starts. It then fades out over 1 s after another 500 ms and hides the indicator, about
        // 2.8 s in all.
        binding.layoutActionIndicatorWallpaperDownloaded.animate()
            .alpha(1.0f)
            .setStartDelay(300)
            .setDuration(1000L)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                binding.layoutActionIndicatorWallpaperDownloaded.show()
                binding.layoutLoadingView.hide()
            }
            .withEndAction {
                binding.layoutActionIndicatorWallpaperDownloaded.animate()
                    .alpha(0.0f)
                    .setDuration(1000L)
                    .setStartDelay(500)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction { binding.layoutActionIndicatorWallpaperDownloaded.hide() }
                    .start()
            }
            .start()
    }

    /**
     * Turns Glide's callback into a suspend call. Success resumes with the bitmap, and failure
     * resumes with an IllegalStateException naming the path. Glide.with(this) ties the request to
     * this activity's lifecycle, and DiskCacheStrategy.ALL caches both the source and the decoded
     * result.
     */
    private suspend fun getBitmap(path: Uri): Bitmap = suspendCancellableCoroutine { cont ->
        Glide.with(this)
            .asBitmap()
            .timeout(100000 * 60) // Set the timeout to 100 minutes
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    cont.resume(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    cont.resumeWithException(IllegalStateException("Could not load $path"))
                }

                // Nothing is held that needs releasing: the bitmap has already been handed to the
                // continuation.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

    }

    suspend fun onSetScreenClick(view: View, which: Int) {
        // The tap animation plays before the config check, so a tap still animates even when
        // nothing else happens.
        YoYo.with(Techniques.Tada).duration(200).playOn(view)
        val config = serverDataViewModel.config.value ?: return
        val server = serverDataViewModel.server.value ?: return

        // Cancels any earlier load. The coroutine awaiting it then catches the
        // CancellationException and returns quietly, leaving this request in charge of the
        // overlay.
        loading?.cancel(StaleRequestCancellation())

        // Before N there is no lock-screen flag to use, so a lock-screen request falls back to the
        // set-as chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && which == WallpaperManager.FLAG_LOCK) {
            setWallpaperAs()
            return
        }

        //show progress while the full size image is loading
        binding.layoutLoadingView.show()

        val bitmap = try {
            loading = lifecycleScope.async(Dispatchers.IO) {
                val id = adapter?.getId(binding.viewPager.currentItem) ?: ""
                // The "[ID]" placeholder in server.imagesBig is replaced with the current item's
                // id to form the full-size image URI.
                getBitmap(Uri.parse(server.imagesBig!!.replace("[ID]", id)))
            }
            loading!!.await()
        } catch (t: CancellationException) {
            Timber.d(t)
            return
        } catch (t: Throwable) {
            // Any other failure clears both overlays and reports the error to the user.
            Timber.e(t)
            cancelLoadingWallpaper()
            Toast.makeText(this, "Could not load wallpaper", Toast.LENGTH_LONG).show()
            return
        }

        val proceed = Runnable {
            // setScreenTask runs on the main dispatcher, either at once or after the ad chosen by
            // fullAdAfterSettingWallpaper.
            lifecycleScope.launch(Dispatchers.Main) { setScreenTask(which, config, server, bitmap) }
        }

        if (config.fullAdAfterSettingWallpaper.contains(Constants.PRE)) {
            showAd(config, proceed, true, config.fullAdPreloadTimeOnAction)
        } else {
            proceed.run()
        }
    }

    /**
     * Marks a load replaced by a newer request. It is still a CancellationException, so the
     * awaiting coroutine exits through the quiet branch.
     */
    class StaleRequestCancellation : CancellationException("Stale request")

    /**
     * Clears both the loading overlay and the wallpaper-set indicator.
     */
    fun cancelLoadingWallpaper() {
        binding.layoutLoadingView.hide()
        binding.layoutActionIndicatorWallpaperSet.hide()
    }

    /**
     * Uses the same timing as showWallpaperDownloadConfirmation, but on the wallpaper-set
     * indicator.
     */
    fun animateWallpaperSet() {
        binding.layoutActionIndicatorWallpaperSet.animate()
            .alpha(1.0f)
            .setStartDelay(300)
            .setDuration(1000L)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                binding.layoutActionIndicatorWallpaperSet.show()
                binding.layoutLoadingView.hide()
            }
            .withEndAction {
                binding.layoutActionIndicatorWallpaperSet.animate()
                    .alpha(0.0f)
                    .setDuration(1000L)
                    .setStartDelay(500)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction { binding.layoutActionIndicatorWallpaperSet.hide() }
                    .start()
            }
            .start()
    }

    private fun setupListeners() {
        // Any touch on the pager collapses the actions and closes the menu. The pager's inner
        // RecyclerView sees each touch before the clickable pages take it.
        (binding.viewPager.getChildAt(0) as RecyclerView).addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Returning false leaves every event to the pager and its pages; the listener only
            // reacts to ACTION_DOWN.
            override fun onInterceptTouchEvent(rv: RecyclerView, motionEvent: MotionEvent): Boolean {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    toggleActions(false)
                    binding.toggleMenu.isChecked = false
                }
                return false
            }
        })
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Arrows and the favorite toggle follow the new position. The counter is
                // incremented before the ad check, so the first swipe counts as 1.
                updateArrows()
                updateFavoriteToggle(position)
                previewCounter++
                tryToShowFullScreenAdWhileSwipingPages()
                updateCounter()
            }
        })
    }

    private fun updateArrows() {
        if (binding.viewPager.currentItem == 0)
            // 76.5 rounds to 77 of 255, which dims the arrow at either end. With one item both
            // arrows dim.
            binding.btnLeft.drawable.setAlpha(76.5.roundToInt())
        else
            binding.btnLeft.drawable.setAlpha(255)

        // With an empty adapter the last index is -1, so the right arrow stays at full alpha.
        if (binding.viewPager.currentItem == (adapter?.itemCount ?: 0) - 1)
            binding.btnRight.drawable.setAlpha(76.5.roundToInt())
        else
            binding.btnRight.drawable.setAlpha(255)
    }

    private fun tryToShowFullScreenAdWhileSwipingPages() {
        val config = serverDataViewModel.config.value
        // A frequency of 0 turns swipe ads off and also avoids a modulo by zero.
        if (config != null && config.fullAdFrequency != 0) {
            // For example, a frequency of 5 shows an ad on the 5th, 10th and 15th selection.
            if (previewCounter % config.fullAdFrequency == 0) {
                showAd(config, true, config.fullAdPreLoadTimeOnSwipe)
            }
        }
    }

    override fun onIndexChanged(index: Int) {
        // ViewPager2's one-argument setCurrentItem scrolls smoothly and clamps the index into the
        // adapter's range.
        binding.viewPager.setCurrentItem(index)
    }

    override fun onBackPressed() {
        // Back works in steps. It first collapses an open action row, then leaves the favorites
        // page for NEW, then shows the exit dialog if exit messages are loaded, and only then
        // leaves the activity.
        if (binding.viewSwitcherActions.currentView.id != R.id.btnToggleActions) {
            toggleActions(false)
        } else if (page == Page.FAVORITES) {
            page = Page.NEW
            val config = serverDataViewModel.config.value
            if (config != null)
                updateChanges(config)
        } else {
            if (exitMessageViewModel.exitMessages.value != null) {
                exitMessageViewModel.exitMessages.value?.let { exitMessage ->
                    if (recommendationsExitDialog == null) {
                        // The dialog is created once and reused, and its exit messages are
                        // reloaded from the server after each showing.
                        recommendationsExitDialog = RecommendationsExitDialog()
                    }
                    recommendationsExitDialog!!.setExitMessages(exitMessage)
                    recommendationsExitDialog!!.show(supportFragmentManager, "exitDialog")
                    serverDataViewModel.server.value?.let {
                        loadExitMessages(it)
                    }
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Exposes the in-flight full-size load so that it can be read or replaced from outside the
     * activity.
     */
    fun getLoading(): Deferred<Bitmap>? {
        return loading
    }

    fun setLoading(loading: Deferred<Bitmap>?) {
        this.loading = loading
    }


    /**
     * Scales the bitmap to the real display height and keeps its aspect ratio. For example,
     * 3000x4000 on a 2400 px display gives a scale of 1.667 and a size of 1800x2400. The final
     * false turns off filtering.
     */
    fun resizeImageForImageView(imageToScaleBy: Bitmap): Bitmap {
        val realMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.defaultDisplay.getRealMetrics(realMetrics)
        } else {
            windowManager.defaultDisplay.getMetrics(realMetrics)
        }
        val realHeight = realMetrics.heightPixels
        val originalWidth = imageToScaleBy.width
        val originalHeight = imageToScaleBy.height
        val scale = originalHeight / realHeight.toDouble()
        val newWidth = (originalWidth / scale).toInt()
        return Bitmap.createScaledBitmap(imageToScaleBy, newWidth, realHeight, false)
    }

    private val toggleListener =
        object : CompoundButton.OnCheckedChangeListener {
            // Set while this listener changes isChecked on another button. The same listener
            // receives that nested callback, and this flag makes it return at once.
            var avoidRecursions = false
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (avoidRecursions) {
                    return
                }
                avoidRecursions = true
                // Unchecking the active button re-checks it, so at least one page button stays
                // checked.
                if (!isChecked) {
                    buttonView.isChecked = true
                    avoidRecursions = false
                    return
                }
                var i = 0
                while (i < toggleButtonList.size) {
                    val next = toggleButtonList[i]
                    // Checking a button unchecks the first other checked one and stops there,
                    // which keeps at most one checked.
                    if (buttonView !== next && next.isChecked) {
                        next.isChecked = false
                        break
                    }
                    ++i
                }
                avoidRecursions = false
            }
        }


    private fun onFavoriteCheckChanged(isChecked: Boolean) {
        val server = serverDataViewModel.server.value
        val config = serverDataViewModel.config.value
        if (config == null || server == null) {
            Toast.makeText(this, "Configuration not loaded", Toast.LENGTH_SHORT).show()
            return
        }
        // Read now: on the favorites page the list is rebuilt below, before the report runs.
        val id = currentId
        lifecycleScope.launch(Dispatchers.Main) {
            // The like is reported in a coroutine with the id read above.
            responder.onLikeClicked(server, id, isChecked)
        }
        if (isChecked) favoriteManager.add(currentId) else favoriteManager.remove(currentId)
        // Resyncs the toggle from favoriteManager without setting off this handler again.
        updateFavoriteToggle(binding.viewPager.currentItem)
        // On the favorites page the list is rebuilt, so an item that was just unliked drops out
        // and the pager returns to 0.
        if (page == Page.FAVORITES) updateChanges(config)
    }

    private fun showMenu() {
        toggleActions(false)
        var delay = 0
        // The buttons appear one after another, at 0, 100 and 200 ms.
        for (menuButton in toggleButtonList) {
            menuButton.animateViewVisibility(View.VISIBLE, delay)
            delay += 100
        }
    }

    /**
     * Uses the same 100 ms stagger as showMenu, leaving the buttons INVISIBLE so the layout does
     * not shift.
     */
    private fun hideMenu() {
        var delay = 0
        for (menuButton in toggleButtonList) {
            menuButton.animateViewVisibility(View.INVISIBLE, delay)
            delay += 100
        }
    }

    /**
     * No fragment is replaced: this rebuilds the pager for the current page from the loaded
     * config.
     */
    private fun replaceFragment() {
        val config = serverDataViewModel.config.value
        if (config == null) {
            Toast.makeText(this, "Configuration not loaded", Toast.LENGTH_SHORT).show()
            return
        }
        updateChanges(config)
        updateCounter()
    }

    private fun updateCounter() {
        if ((adapter?.itemCount ?: 0) == 0) {
            binding.tvPageCounter.text = ""
        } else {
            // Shows a 1-based position over the total, for example "3/10". The inner zero check
            // never applies here, because the empty case is handled above.
            binding.tvPageCounter.text = String.format(
                Locale.getDefault(),
                "%d/%d",
                if ((adapter?.itemCount ?: 0) == 0) 0 else binding.viewPager.currentItem + 1,
                (adapter?.itemCount ?: 0)
            )
        }
    }

    private fun onPageCounterClick(view: View) {
        // Pending transactions are run first so that a dialog shown just before can be found by
        // its tag and removed instead of being stacked.
        supportFragmentManager.executePendingTransactions()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("index_change_dialog")
        if (prev != null) {
            fragmentTransaction.remove(prev)
        }
        fragmentTransaction.addToBackStack(null)
        // The dialog gets a 1-based position and the item count.
        val labelDialogFragment = LabelDialogFragment.newInstance(binding.viewPager.currentItem + 1, (adapter?.itemCount ?: 0))
        labelDialogFragment.show(fragmentTransaction, "index_change_dialog")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Each request code reruns the action that asked for permission. Only the first result
            // is checked, which is READ_EXTERNAL_STORAGE, the one haveStoragePermission tests.
            REQUEST_DOWNLOAD_WALLPAPER -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onDownloadClick()
            } else {
                Toast.makeText(this, "Can not download wallpaper without this permission", Toast.LENGTH_LONG).show()
            }
            REQUEST_WRITE_FILE_TO_SHARE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onShareClick()
            } else {
                Toast.makeText(this, "Can not share wallpaper, without this permission", Toast.LENGTH_LONG).show()
            }
            REQUEST_SET_WALLPAPER_AS -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperAs()
            } else {
                Toast.makeText(this, "Can not download wallpaper without this permission", Toast.LENGTH_LONG).show()
            }
        }
        // Super runs after the request codes have been handled, and codes not listed here pass
        // through unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun showMessage(string: String) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
    }

    override fun showMessage(id: Int) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The page number and pager position are written before super. onRestoreInstanceState and
        // onCreate read them back.
        outState.putInt(PAGE_ID, page.page)
        outState.putInt(PAGE_INDEX, binding.viewPager.currentItem)
        super.onSaveInstanceState(outState)
    }

    private fun shouldShowRateDialog(): Boolean {
        // True while Preferences.exitDialogCounter is below 2.
        return Preferences.exitDialogCounter < 2
    }

    override fun createNoInternetAlertDialog() {
        // Fills the inherited noInternetConnectionAlertDialog with this app's NoInternetFragment.
        noInternetConnectionAlertDialog = NoInternetFragment()
    }

    /**
     * Checks READ_EXTERNAL_STORAGE only; WRITE is requested alongside it but not tested.
     */
    protected fun haveStoragePermission() = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    protected fun requestPermissionsFor(code: Int) {
        // The code given here comes back to onRequestPermissionsResult, which reruns the matching
        // action.
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, code)
    }
}
