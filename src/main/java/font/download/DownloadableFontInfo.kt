package font.download

import typeface.FontStyle

/**
 * 可下载的字体信息。
 */
data class DownloadableFontInfo(
    val url: String,
    val expectedMd5: String,
    val family: String,
    val weight: Int,
    val style: FontStyle
)
