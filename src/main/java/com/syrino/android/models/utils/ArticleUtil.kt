package com.syrino.android.models.utils

import com.syrino.android.extensions.toHexString

object ArticleUtil {
    @JvmStatic
    fun wrapArticleHtml(css: String, linkColor: Int, html: String): String {
        // Clicks on an "a.mighty-video" link, or on an element directly inside one, go to
        // MBAndroid.openVideo as JSON and are cancelled. Overlay links are only cancelled. Without
        // MBAndroid the click proceeds.
        val script = """<script>document.onclick=function(e){var t=(e=e||window.event).target||e.srcElement;if("A"!=t.tagName&&(t=t.parentElement),"A"==t.tagName&&t.classList.contains("mighty-video")){if(t.classList.contains("mighty-video-overlay"))return!1;var i,n=t.children[0];if(n&&(i=n.src),data={video_id:t.dataset.videoId,external_asset_id:t.dataset.externalAssetId,url:t.href,type:t.type,cover_image_url:i},"undefined"!=typeof MBAndroid)return MBAndroid.openVideo(JSON.stringify(data)),!1}};</script>"""
        // The first %s takes the caller's CSS and the second takes the link colour as #RRGGBB (no
        // alpha, which CSS would read as the last pair).
        val style = """<style type="text/css">@font-face {font-family: Lato-Regular; src: url("file:///android_asset/fonts/Lato-Regular.ttf")} html, body { overflow-x: hidden; } body { position: relative; } %s a { color: %s; }</style>"""
            .format(css, linkColor.toHexString(includeAlpha = false))
        return "<html><head>$script$style</head><body>$html</body></html>"
    }
}
