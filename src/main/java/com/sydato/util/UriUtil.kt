package com.sydato.util

import android.net.Uri
import android.text.TextUtils

class UriUtil {
  companion object {

      /**
       * Determines whether or not a URI refers to a pdf resource.
       * The logic here determines whether or not the URI is a pdf based on the
       * URI path. Ultimately, we have no way of knowing what type of
       * document it is because we don't hit the URI. This will have to do.
       *
       * @param   uri A String representation of the URI.
       * @return  A boolean indicating whether or not the URI is/is not a reference to a PDF.
       */
      @JvmStatic
      fun isPDF(uri: String?): Boolean {

          // If null or empty, just return false.
          if (TextUtils.isEmpty(uri)) return false

          // Parse the URI.
          val parsedUri = Uri.parse(uri)
          // Only the path is checked, so a query string or fragment after ".pdf" still counts, and
          // the match is case-sensitive, so ".PDF" is rejected.
          val path = parsedUri.path

          // If path is null or empty, or if it doesn't end in a dot pdf, this is not a PDF.
          return !(path.isNullOrEmpty() || !path.endsWith(".pdf"))
      }
  }
}
