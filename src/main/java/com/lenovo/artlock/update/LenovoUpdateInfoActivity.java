/*
 * Shows the stored update result as a dialog in an activity with a transparent theme, with a
 * download button and, unless the update is forced, a cancel button. onCreate and onNewIntent both
 * run initState and then showUpdateDialog, so a new intent reloads the package name and the last
 * stored UpdateInfo before the dialog is shown again. The dialog is built once per activity
 * instance and then reused, and fillDialogViews rewrites its summary, icon and description on
 * every show. Any exception while building, filling or showing the dialog finishes the activity.
 */
package com.lenovo.artlock.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.artlock.Debug;
import com.lenovo.artlock.R;

public class LenovoUpdateInfoActivity extends Activity {

	/**
	 * The package whose update the dialog shows; NotificationHelper puts it on the new-version
	 * notification's intent.
	 */
	public static final String EXTRA_PACKAGE_NAME = "package_name";

	/**
	 * Built by the first createDialog call and kept for later intents, so its title and buttons
	 * come from the update info seen at that first build.
	 */
	Dialog dialog;
	ImageView iconView;

	LockAppInfo appInfo;
	UpdateInfo updateInfo;

	UpdatePrefHelper prefHelper;
	TextView summaryView;
	TextView descView;
	CheckBox checkBox;
	UpdateManager updateManager;
	NetworkHelper networkHelper;
	String packageName;
			
	/**
	 * Given to the builder only for forced updates, which have no cancel button.
	 */
	public DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

	private void initState() {
		// Falls back to this app's own package when the extra is missing or empty. The intent from
		// LockUpdate.showDialog carries no extra, so it takes this path.
		packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
		if (TextUtils.isEmpty(packageName)) {
			packageName = getPackageName();
		}
		// LockAppInfo always describes this app, so the title, icon and app name come from this
		// app whatever packageName holds.
		appInfo = new LockAppInfo(this);
		prefHelper = new UpdatePrefHelper(this);
		updateManager = new UpdateManager(this, packageName);
		// Reads what UpdatePrefHelper last stored; LockUpdate.handleUpdateInfo stores each query
		// result through setLastUpdateInfo. A null here makes the next step throw, and
		// showUpdateDialog's catch then finishes the activity.
		updateInfo = prefHelper.getLastUpdateInfo();
	}

	private void showUpdateDialog() {
		Debug.saveLog("LenovoUpdateInfoActivityLenovoUpdateinfoActivity showDialog ");
		// fillDialogViews writes into the views that createDialog looked up, so these steps cannot
		// be reordered.
		try {
			createDialog();        // new出来dialog
			Debug.saveLog("LenovoUpdateInfoActivityLenovoUpdateinfoActivity showDialog-------1---------- ");
			fillDialogViews();     // dialog的layout填入view
			Debug.saveLog("LenovoUpdateInfoActivityLenovoUpdateinfoActivity showDialog-------2---------- ");
			setDismissListener();  // 设置dismiss监听
			Debug.saveLog("LenovoUpdateInfoActivityLenovoUpdateinfoActivity showDialog -------3----------");
			
			dialog.show();         // 显示dialog
			
		} catch (Exception e) {
			e.printStackTrace();
			// Without a dialog the activity has nothing to show, so it is finished.
			finish();
		}
	}

	private void createDialog() {
		Debug.saveLog("LenovoUpdateInfoActivitycreateDialog mDialog : "  + dialog);
		// Only the first call builds anything; later calls keep the existing dialog and its views.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			/**
			 * 	-------------------------------设置 标题-------------------------------------
			 */
			builder.setTitle(appInfo.mAppName + " "
					+ getString(R.string.update_new_version_title));

			/**
			 * 	-------------------------------设置 按钮-------------------------------------
			 */
			Debug.saveLog("LenovoUpdateInfoActivitycreateDialog ForceUpdate : " + updateInfo.ForceUpdate);
			// A forced update has no cancel button and cannot be cancelled; the back key goes to
			// keyListener instead.
			if(updateInfo.ForceUpdate.equals("Yes")){
				builder.setOnKeyListener(keyListener).setCancelable(false);
			}else{
				builder.setNegativeButton(android.R.string.cancel,null);
			}
			// The download button is added in both cases, and its listener receives this activity.
			builder.setPositiveButton(R.string.download,
					new DownloadConfirmListener(this));
			/**
			 *  	--------------------------------------layout -------------------------------
			 */
			View container = LayoutInflater.from(this).inflate(
					R.layout.update_confirm_layout, null);
			/**
			 * 		-------------    update_new_content  ------------
			 */
			summaryView = container.findViewById(R.id.update_new_content);
			/**
			 * 		-------------    update_pkg_desc  ------------
			 */
			descView = container.findViewById(R.id.update_pkg_desc);
			/**
			 * 		-------------     update_confirm     ------
			 */
			checkBox = container.findViewById(R.id.update_confirm);
			/**
			 * 		-------------    update_pkg_icon  ------------
			 */
			iconView = container.findViewById(R.id.update_pkg_icon);
			builder.setView(container);

			dialog = builder.create();
		}
	}

	private void setDismissListener() {
		dialog.setOnDismissListener(new DismissFinishListener(this));
	}

	private void fillDialogViews() {
		// Formats newFullPKGSize, the full package size, as readable text for the summary.
		String sizeFormatted = Formatter.formatFileSize(this,
				updateInfo.query_result.newFullPKGSize);
		String content = getString(R.string.ver_name_to_upgrade)+ ":   "
				+ appInfo.mAppName + "\n" + getString(R.string.ver_name)
				+ ":   " + updateInfo.getVersionName() + "\n"
				+ getString(R.string.ver_size) ;

		// With patch updates enabled, the full size is shown struck through and the real download
		// size follows on a new line; otherwise only the full size follows content.
		if (updateInfo.query_result.bPatchUpdateEnableFlag) {
			String realSizeFormatted = Formatter.formatFileSize(this, updateInfo.query_result.downloadPKGRealSize);
			SpannableString summary = new SpannableString(content + sizeFormatted
					+ " \n" + getString(R.string.downloaded_size) + ": "
					+ realSizeFormatted);
			StrikethroughSpan strike = new StrikethroughSpan();
			// The span covers exactly sizeFormatted, which sits right after content. For example,
			// with a content length of 40 and "12.34 MB", the span is 40..48.
			int start = content.length();
			int end = content.length() + sizeFormatted.length();
			summary.setSpan(strike, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			summaryView.setText(summary);
		} else {
			summaryView.setText(content + sizeFormatted);
		}
		iconView.setImageDrawable(appInfo.loadIcon());		
		iconView.setContentDescription(appInfo.mAppName);
		descView.setText(updateInfo.UpdateDesc);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.TransparentActivity);
		networkHelper = new NetworkHelper(this);
		Debug.saveLog("LenovoUpdateInfoActivity.onCreate : " + "");
		initState();
		showUpdateDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Debug.saveLog("LenovoUpdateInfoActivity.onNewIntent : " + "");
		// setIntent must come before initState, which reads the package extra through getIntent().
		setIntent(intent);
		initState();
		showUpdateDialog();
	}
}
