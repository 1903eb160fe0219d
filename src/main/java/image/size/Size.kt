package image.size

/**
 * 尺寸
 * @param width 宽度
 * @param height 高度
 */
data class Size(@JvmField val width: B6.b_2, @JvmField val height: B6.b_2) {

    /**
     * Shared default size, with DefaultDimension for both width and height.
     */
    companion object {
        @JvmField
        val DEFAULT_SIZE = Size(DefaultDimension, DefaultDimension)
    }
}
