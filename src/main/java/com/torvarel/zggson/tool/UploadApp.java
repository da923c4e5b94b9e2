/*
 * Shows a new-version dialog whose update button hands the apk URL to the system through
 * ACTION_VIEW. When force is true, the dialog cannot be cancelled and has no later button.
 */
package com.torvarel.zggson.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新提示：确认后交给系统下载新版apk
 */
public class UploadApp {
	public void dialog(final Context context, String notes, final String apkUrl,
			boolean force) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage(notes);
		builder.setCancelable(!force);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
				// NEW_TASK lets the intent start even when the context is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		if (!force) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}
}
