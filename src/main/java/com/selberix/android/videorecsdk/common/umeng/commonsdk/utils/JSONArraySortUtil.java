/*
 * Comparator that orders JSONObjects ascending by the long value stored under a key set earlier
 * with setCompareKey. An object that lacks the key, or holds a non-numeric value there, compares
 * as equal, so sorting continues.
 */
package com.selberix.android.videorecsdk.common.umeng.commonsdk.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONArraySortUtil implements Comparator<JSONObject> {
   private String mCompareKey;

   @Override
   public int compare(JSONObject first, JSONObject second) {
      int result = 0;

      try {
         long firstValue = first.getLong(this.mCompareKey);
         long secondValue = second.getLong(this.mCompareKey);
         // For example, values 5 and 9 give a negative result, which puts the first object
         // earlier.
         result = Long.compare(firstValue, secondValue);
      } catch (JSONException e) {
         result = 0;
         ThrowableExtension.printStackTrace(e);
      }

      return result;
   }

   public void setCompareKey(String compareKey) {
      this.mCompareKey = compareKey;
   }
}
