package com.zalnero.app.costa.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.protocol.request.LatestVersion;
import com.zalnero.app.costa.protocol.role.VersionInfo;

/**
 * Asks the API for the latest version off the UI thread and, when it is newer than the app's
 * versionName, offers its description and download link in a dialog.
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
		new CheckVersionTask().execute();
	}

	/**
	 * Compares dotted version numbers part by part: "2.10" is newer than "2.9", and a missing part
	 * counts as 0. A part that is not a number makes the whole version not newer.
	 */
	static boolean isNewer(String latest, String current) {
		if (latest == null || current == null) {
			return false;
		}
		String[] l = latest.trim().split("\\.");
		String[] c = current.trim().split("\\.");
		try {
			for (int i = 0; i < Math.max(l.length, c.length); i++) {
				int a = i < l.length ? Integer.parseInt(l[i]) : 0;
				int b = i < c.length ? Integer.parseInt(c[i]) : 0;
				if (a != b) {
					return a > b;
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return false;
	}

	private class CheckVersionTask extends AsyncTask<Void, Void, VersionInfo> {

		@Override
		protected VersionInfo doInBackground(Void... params) {
			return LatestVersion.getVersion();
		}

		@Override
		protected void onPostExecute(VersionInfo info) {
			String current = null;
			try {
				current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (info != null && isNewer(info.version, current)) {
				showUpdateDialog(info);
			}
		}
	}

	private void showUpdateDialog(final VersionInfo info) {
		new AlertDialog.Builder(mContext)
			.setTitle("发现新版本 " + info.version)
			.setMessage(info.description)
			.setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
				}
			})
			.setNegativeButton(R.string.app_upgrade_cancel, null)
			.create().show();
	}
}
