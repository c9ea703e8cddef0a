/*
 * Downloads wallpaper images over HTTP to save them to the gallery, share them or set them as
 * wallpaper, and reports each outcome through LiveData for a UI to observe. Each public action
 * launches in viewModelScope and picks a destination: an app-private file, a MediaStore entry on Q
 * and later, or a file under Constants.SAVE_WALLPAPERS_DIRECTORY before Q. It then streams the
 * bytes through the shared download helpers, which post percentage progress. On success, progress
 * is cleared, a completion event carries a Uri, and, for saving and setting, the responder is
 * notified; failures post a Failure.DownloadError. A save on Q or later that hits a
 * RecoverableSecurityException keeps its id, so downloadPendingImage can retry once the UI has
 * resolved the posted IntentSender.
 */
package com.elradex.wallpapersbase.features.download

import android.app.Application
import android.app.RecoverableSecurityException
import android.content.ContentValues
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elradex.wallpapersbase.Constants
import com.elradex.wallpapersbase.Responder
import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.models.Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.URL

/**
 * The responder receives the server and wallpaper id after a successful save or set-as action.
 */
class DownloadViewModel<ServerModel : Server>(
        application: Application,
        val responder: Responder<ServerModel>
) : AndroidViewModel(application) {

    /**
     * Set only in downloadImage's RecoverableSecurityException branch, and read and cleared only
     * by downloadPendingImage.
     */
    private var pendingDownloadImage: String? = null

    private val _permissionNeededForDelete = MutableLiveData<IntentSender>()
    /**
     * Carries the IntentSender from a RecoverableSecurityException; after the UI has launched it,
     * downloadPendingImage retries the interrupted save.
     */
    val permissionNeededForDelete: LiveData<IntentSender> = _permissionNeededForDelete

    private val _progress = MutableLiveData<Int?>()
    /**
     * Holds 0 to 100 during a transfer, and null once a transfer ends or an action finishes.
     */
    val progress: LiveData<Int?> = _progress

    private val _fireDownloadCompleteAnimation = MutableLiveData<Pair<Uri, String>>()
    val fireDownloadCompleteAnimation: LiveData<Pair<Uri, String>> = _fireDownloadCompleteAnimation

    private val _fireSetAsCompleteAnimation = MutableLiveData<Uri>()
    val fireSetAsCompleteAnimation: LiveData<Uri> = _fireSetAsCompleteAnimation

    private val _fireShareCompleteAnimation = MutableLiveData<Pair<Uri, String>>()
    val fireShareCompleteAnimation: LiveData<Pair<Uri, String>> = _fireShareCompleteAnimation

    private val _failedDownload = MutableLiveData<Failure>()
    var failedDownload: LiveData<Failure> = _failedDownload


    /**
     * The field is cleared before retrying, so a repeated call does nothing and a new recoverable
     * failure can store the id again. Does nothing when no save is pending.
     */
    fun downloadPendingImage(server: ServerModel) {
        pendingDownloadImage?.let {
            pendingDownloadImage = null
            downloadImage(server, it)
        }
    }

    fun shareImage(server: ServerModel, wallpaperId: String) = viewModelScope.launch {
        try {
            // The file is named by wallpaper id, so sharing the same wallpaper again overwrites
            // it. The Uri is built before the download; on N and later it uses the FileProvider
            // authority packageName + ".provider".
            val cacheFile = File(getApplication<Application>().filesDir, "$wallpaperId.jpg")
            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                        getApplication(),
                        getApplication<Application>().packageName + ".provider",
                        cacheFile
                )
            } else {
                Uri.fromFile(cacheFile)
            }
            // A null imageShare throws here and is caught below like any download error.
            download(server.imageShare!!, wallpaperId, cacheFile)
            updateProgress(null)
            _fireShareCompleteAnimation.postValue(uri to wallpaperId)
        } catch (e: Exception) {
            Timber.e(e)
            // Unlike setAsImage, the exception message is passed on with the failure.
            _failedDownload.postValue(Failure.DownloadError(e.message))
        }
    }

    fun setAsImage(server: ServerModel, wallpaperId: String) = viewModelScope.launch {
        try {
            val cacheFile = File(getApplication<Application>().filesDir, "$wallpaperId.jpg")
            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                        getApplication(),
                        getApplication<Application>().packageName + ".provider",
                        cacheFile
                )
            } else {
                Uri.fromFile(cacheFile)
            }
            download(server.imagesSetWallpaper!!, wallpaperId, cacheFile)
            updateProgress(null)
            _fireSetAsCompleteAnimation.postValue(uri)
            // The responder is called only after the bytes are written and the event is posted.
            responder.setAsWallpaper(server, wallpaperId)
        } catch (e: Exception) {
            Timber.e(e)
            _failedDownload.postValue(Failure.DownloadError())
        }
    }

    fun downloadImage(server: ServerModel, wallpaperId: String) = viewModelScope.launch {
        // The whole body runs on IO because it inserts into the content resolver and writes files.
        withContext(Dispatchers.IO) {
            try {
                val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q and later the image goes through MediaStore into
                    // Pictures/WallpapersOneClick, with no direct file path; a null insert result
                    // throws through the !!.
                    val contentUri = Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    val contentValues = ContentValues().apply {
                        put(Media.DISPLAY_NAME, "$wallpaperId.jpg")
                        put(Media.MIME_TYPE, "image/jpeg")
                        put(
                                Media.RELATIVE_PATH,
                                Environment.DIRECTORY_PICTURES + File.separator + "WallpapersOneClick"
                        )
                    }
                    val imageUri = getApplication<Application>().contentResolver.insert(contentUri, contentValues)!!
                    // This stream is closed by the use block in download, whether the transfer
                    // succeeds or fails.
                    val outputStream = getApplication<Application>().contentResolver.openOutputStream(imageUri)!!
                    download(server.imagesDownload!!, wallpaperId, outputStream)
                    imageUri
                } else {
                    // Before Q the file is written straight into the shared directory and then
                    // announced to the media scanner.
                    val pictureFile = File(Constants.SAVE_WALLPAPERS_DIRECTORY, "$wallpaperId.jpg")
                    val fileUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                                getApplication(),
                                getApplication<Application>().packageName + ".provider",
                                pictureFile
                        )
                    } else {
                        Uri.fromFile(pictureFile)
                    }
                    download(server.imagesDownload!!, wallpaperId, pictureFile)
                    // addPicToGallery rebuilds this same path from wallpaperId.
                    addPicToGallery(wallpaperId)
                    fileUri
                }
                updateProgress(null)
                _fireDownloadCompleteAnimation.postValue(uri to wallpaperId)
                responder.downloadComplete(server, wallpaperId)
            } catch (e: SecurityException) {
                // RecoverableSecurityException exists only from Q on. A rethrown SecurityException
                // is not caught by the Exception clause below and leaves the launched coroutine.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                        e is RecoverableSecurityException) {
                    pendingDownloadImage = wallpaperId
                    _permissionNeededForDelete.postValue(e.userAction.actionIntent.intentSender)
                } else {
                    throw e
                }

            } catch (e: Exception) {
                Timber.e(e)
                // A Toast has to be shown on the main thread, so this switches away from IO just
                // for it.
                withContext(Dispatchers.Main) {
                    Toast.makeText(getApplication(), e.message, Toast.LENGTH_SHORT).show()
                }
                _failedDownload.postValue(Failure.DownloadError())
            }
        }
    }

    /**
     * Opens the file for writing, which replaces any earlier content, and hands the stream to the
     * overload below.
     */
    private suspend fun download(downloadUrl: String, wallpaperId: String, file: File): Unit = withContext(Dispatchers.IO) {
        download(downloadUrl, wallpaperId, FileOutputStream(file))
    }

    private suspend fun download(downloadUrl: String, wallpaperId: String, out: OutputStream): Unit = withContext(Dispatchers.IO) {
        // Both streams are closed on success or failure, including a MediaStore output stream
        // passed in by the caller, and one whose connection fails before any byte is read.
        out.use { output ->
            // The download URL is a template with an [ID] placeholder for the wallpaper id
            val url = URL(downloadUrl.replace("[ID]", wallpaperId))
            // This connection is used only to read contentLength, and identity encoding asks for
            // the length of the uncompressed body. The bytes themselves are read from a separate
            // stream opened by url.openStream.
            val connection = url.openConnection().apply {
                setRequestProperty("Accept-Encoding", "identity")
                connect()
            }
            // contentLength is -1 when the server sends no length.
            val fileSize = connection.contentLength

            BufferedInputStream(url.openStream()).use { input ->
                val dataBuffer = ByteArray(1024 * 8)
                var fileProgress: Long = 0
                var readBytes: Int = input.read(dataBuffer)
                while (readBytes != -1) {
                    fileProgress += readBytes
                    // Long arithmetic keeps fileProgress * 100 from overflowing an Int on large
                    // files. For example, 4096 of 16384 bytes gives 25. An unknown size (-1) gives 0.
                    val progress = if (fileSize > 0) fileProgress * 100 / fileSize else 0
                    // Each chunk posts progress through a switch to Main before it is written out.
                    updateProgress(progress.toInt())
                    output.write(dataBuffer, 0, readBytes)
                    readBytes = input.read(dataBuffer)
                }
                // Progress is reset here, and the callers post null again after download returns.
                updateProgress(null)
            }
        }
    }

    /**
     * The value is posted from the Main dispatcher; null tells observers that no transfer is
     * running.
     */
    private suspend fun updateProgress(progress: Int?) = withContext(Dispatchers.Main) {
        _progress.postValue(progress)
    }


    /**
     * Sends a media-scan broadcast for the saved file so the gallery can list it; it is used only
     * on the path before Q.
     */
    private fun addPicToGallery(wallpaperId: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(Constants.SAVE_WALLPAPERS_DIRECTORY, "$wallpaperId.jpg")
        mediaScanIntent.data = Uri.fromFile(f)
        getApplication<Application>().sendBroadcast(mediaScanIntent)
    }
}
