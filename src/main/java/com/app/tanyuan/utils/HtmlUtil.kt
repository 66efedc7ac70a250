package com.app.tanyuan.utils

object HtmlUtil {

    /** Wraps a server HTML fragment in a page sized to the device, with images kept to its width. */
    fun getHtmlContent(body: String?): String =
            "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">" +
                    "<style>img{max-width:100%;height:auto;}body{margin:0;padding:0;word-wrap:break-word;}</style>" +
                    "</head><body>${body ?: ""}</body></html>"
}
