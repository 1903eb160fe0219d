package media.extract

import face.downloader.models.Representation

/** Videos before audio; among videos sd before hd, then by the number in the label. */
class RepresentationComparator : Comparator<Representation> {
    override fun compare(a: Representation, b: Representation): Int =
        compareValuesBy(a, b, { it.type.ordinal }, { it.qualityClass != "sd" }, { it.qualityLabel.filter(Char::isDigit).toIntOrNull() ?: 0 })
}
