/*
 * Names the three media kinds a downloaded item can be.
 */
package face.downloader.utils.downloader

enum class FileType {
    IMAGE,
    VIDEO,
    AUDIO;
}
