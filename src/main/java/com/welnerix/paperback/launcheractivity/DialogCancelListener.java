/*
 * Closes the dialog whose button it listens to by cancelling it; the stored activity is not used
 * by onClick.
 */
package com.welnerix.paperback.launcheractivity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{
    final BaseLauncherActivity activity;

    DialogCancelListener(BaseLauncherActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

}
