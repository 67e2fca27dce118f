/*
 * Dialog preference that adds nothing to DialogPreference's XML construction.
 */
package com.welnerix.paperback.custompreferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class MessagePreference extends DialogPreference
{
  public MessagePreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
