/*
 * Reads and writes the MIME types an input field accepts for rich content. It uses
 * EditorInfo.contentMimeTypes on API 25 and later, and on older versions a string array under a
 * fixed key in the extras bundle. Both methods pick the storage by the same SDK check, so a value
 * set here is read back from the same place.
 */
package com.ixvenix;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;

public final class EditorInfoCompat {

   private static final String CONTENT_MIME_TYPES_KEY = "android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES";

   private static final String[] EMPTY_MIME_TYPES = new String[0];

   /**
    * Equal to 1 << 31, the sign bit, for OR-ing into imeOptions.
    */
   public static final int IME_FLAG_FORCE_ASCII = -2147483648;

   /**
    * Equal to 1 << 24.
    */
   public static final int IME_FLAG_NO_PERSONALIZED_LEARNING = 16777216;

   @Deprecated
   public EditorInfoCompat() {
   }

   // Before API 25 the MIME types are kept in the extras bundle.
   @NonNull
   public static String[] getContentMimeTypes(EditorInfo editorInfo) {
      if (Build.VERSION.SDK_INT >= 25) {
         String[] mimeTypes = editorInfo.contentMimeTypes;
         // The getter never returns null: a missing array, like missing extras, becomes the shared
         // empty array.
         if (mimeTypes == null) {
            mimeTypes = EMPTY_MIME_TYPES;
         }

         return mimeTypes;
      } else {
         Bundle extras = editorInfo.extras;
         if (extras == null) {
            return EMPTY_MIME_TYPES;
         } else {
            String[] storedTypes = extras.getStringArray("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
            if (storedTypes == null) {
               storedTypes = EMPTY_MIME_TYPES;
            }

            return storedTypes;
         }
      }
   }

   public static void setContentMimeTypes(@NonNull EditorInfo editorInfo, @Nullable String[] contentMimeTypes) {
      if (Build.VERSION.SDK_INT >= 25) {
         editorInfo.contentMimeTypes = contentMimeTypes;
      } else {
         // Older versions may have no extras bundle yet, so one is created before storing; a null
         // array is stored as given.
         if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
         }
         editorInfo.extras.putStringArray(CONTENT_MIME_TYPES_KEY, contentMimeTypes);
      }
   }

}
