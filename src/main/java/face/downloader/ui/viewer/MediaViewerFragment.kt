/*
 * Shows one FileItem from the navigation args full screen. Images load into imageView through
 * Coil; other types play in a lazily built ExoPlayer bound to playerView. updateSystemUi is the
 * single place that toggles systemBars, fullscreen, status bar and the main toolbar, called from
 * controller visibility changes, image taps, onStart/onStop and the delayed hideRunnable. The
 * viewDestroyed flag, together with isViewDestroyed, stops those calls from touching binding after
 * the view is gone. onDestroyView detaches and stops the player, and onDestroy releases it.
 */
package face.downloader.ui.viewer

import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.navArgs
import app.callbacks.MenuActionCallback
import fragments.binding.BindingFragment
import coil.load
import databinding.FragmentMediaViewerBinding
import extensions.applyWindowInsets
import extensions.isViewerActive
import extensions.setFullscreen
import extensions.setNavigationBackPressed
import extensions.setStatusBarHidden
import extensions.setToolbarVisible
import extensions.setVisible
import face.downloader.R
import face.downloader.ui.main.MainActivity
import face.downloader.utils.downloader.FileType

class MediaViewerFragment : BindingFragment<FragmentMediaViewerBinding>() {
    val args: MediaViewerFragmentArgs by navArgs()
    /**
     * Showing the controls shows the status bar and toolbar, and hiding them hides both;
     * immersiveMode keeps whatever visibility systemBars already has.
     */
    val controllerVisibilityListener = PlayerView.ControllerVisibilityListener {visibility ->
            updateSystemUi(
                statusBar = visibility == View.VISIBLE,
                    immersiveMode = binding.systemBars.isVisible
            )
    }
    override fun inflateBinding(inflater: LayoutInflater): FragmentMediaViewerBinding {
        return FragmentMediaViewerBinding.inflate(inflater)
    }
    /**
     * Set true in onDestroyView and reset in onResume; updateSystemUi, onStart and onStop check it
     * before touching binding.
     */
    var viewDestroyed = false
    override fun onViewReady() {
        // The viewer menu is inflated only for downloaded items.
        if (args.item.isDownloaded){
            binding.toolbar.apply {
                inflateMenu(R.menu.viewer_menu)
                setOnMenuItemClickListener(this@MediaViewerFragment::onMenuItemSelected)
            }
        }

        binding.toolbar.setNavigationBackPressed {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.root.applyWindowInsets { }


        // If the player could not be built, it is null, so a non-image item is never bound to
        // playerView and never plays.
        if (args.item.type != FileType.IMAGE) {
            val exoPlayer = player
            if (exoPlayer != null) {


                binding.playerView.apply {
                    player = exoPlayer
                    setVisible(true)
                    setControllerVisibilityListener(controllerVisibilityListener)
                }

                val mediaItem = MediaItem.fromUri(args.item.uri)
                exoPlayer.apply {
                    setMediaItem(mediaItem)
                    prepare()
                    play()
                    // Five seconds after playback starts, hideRunnable hides the status bar and
                    // toolbar, unless updateSystemUi(statusBar = false) has already removed it.
                    handler.postDelayed(hideRunnable, 5000)

                }
            }

        }

        if (args.item.type == FileType.IMAGE) {
            binding.imageView.apply {
                setVisible(true)
                load(args.item.path) {
                    placeholder(R.drawable.placeholder)
                }
                // Each tap flips the chrome: with the toolbar visible, statusBar is false, so both
                // the status bar and the toolbar are hidden; the next tap shows them again.
                setOnClickListener {
                    updateSystemUi(
                        statusBar = binding.toolbar.isVisible.not(),
                            immersiveMode = binding.systemBars.isVisible
                    )
                }
            }
        }
        // The screen stays on while the viewer's view exists; onDestroyView clears the flag.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view stops the player; the fragment's end releases it.
        player?.release()
    }

    /**
     * If ExoPlayer.Builder throws, runCatching turns the failure into null; the first read of this
     * property builds the player.
     */
    val player: ExoPlayer? by lazy {
        runCatching { ExoPlayer.Builder(requireContext()).build() }.getOrNull()
    }
    val handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * lazy keeps one Runnable instance, so the removeCallbacks call in updateSystemUi matches the
     * one that was posted.
     */
    val hideRunnable by lazy {
        Runnable {
            updateSystemUi(
                statusBar = false,
                immersiveMode = true
            )
        }
    }
    val toolbar by lazy {
        (activity as? MainActivity)?.binding?.toolbar
    }

    override fun onDestroyView() {
        viewDestroyed = true
        // Each runCatching block isolates its failure, so a throw while detaching does not skip
        // pausing, clearing flags or super.onDestroyView.
        runCatching {
            handler.removeCallbacksAndMessages(null)
            binding.playerView.setControllerVisibilityListener(null as PlayerView.ControllerVisibilityListener?)
            binding.playerView.player = null
        }
        runCatching {
            player?.pause()
            player?.stop()
        }
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setFullscreen(false)
        setStatusBarHidden(false)
        if (!isViewDestroyed) {
            binding.systemBars.setVisible(true)
        }
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Rotation is locked to portrait while paused, and onResume unlocks it again.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onResume() {
        super.onResume()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        viewDestroyed = false
        // Marked active only between onResume and onStop.
        isViewerActive = true
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        // The callback result is cast to Boolean, so any non-Boolean return throws
        // ClassCastException.
        return MenuActionCallback(7, this).invoke(item) as Boolean
    }

    override fun onStart() {
        super.onStart()
        // Coming to the foreground shows the status bar and toolbar with immersive mode on; onStop
        // hides them again.
        if (!isViewDestroyed && !viewDestroyed)
        {
            updateSystemUi(
                statusBar = true,
                    immersiveMode = true
            )
        }
    }

    override fun onStop() {
        isViewerActive = false
        if (!isViewDestroyed && !viewDestroyed)
        {
            updateSystemUi(
                statusBar = false,
                immersiveMode = true
            )
        }
        player?.stop()
        super.onStop()
    }

    fun updateSystemUi(
        statusBar: Boolean?,
        immersiveMode: Boolean
    ) {
        // Once the view is gone, nothing below runs, so binding is never read after onDestroyView.
        if (isViewDestroyed || viewDestroyed)
            return
        if (!isViewDestroyed)
            binding.systemBars.setVisible(immersiveMode)
        setFullscreen(immersiveMode)
        // A null statusBar changes only the bars and fullscreen. False hides the status bar and
        // toolbar and cancels a pending hideRunnable, since there is nothing left to hide. True
        // shows them and leaves a pending hide in place.
        statusBar?.let {
            setStatusBarHidden(!it)
            val toolbar = (activity as? MainActivity)?.binding?.toolbar
            toolbar?.setToolbarVisible(it)
            if (!it) {
                handler.removeCallbacks(hideRunnable)
            }
        }
    }
}
