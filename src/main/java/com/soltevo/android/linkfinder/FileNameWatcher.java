/*
 * Watches the name field of a rename dialog and checks the typed name after each edit. When the
 * new name differs from the original and a file with that name already exists in the same folder,
 * the dialog title becomes an overwrite question and the text turns red. Otherwise the title goes
 * back to the rename text and the text turns black.
 */
package com.soltevo.android.linkfinder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.resources.StringResources;

class FileNameWatcher implements TextWatcher {
	final FileBrowser activity;
	private final String origName;
	private final EditText input;
	private final String path;
	private final AlertDialog renameDialog;

	FileNameWatcher(FileBrowser activity, String origName, EditText input, String path, AlertDialog renameDialog) {
		this.activity = activity;
		this.origName = origName;
		this.input = input;
		this.path = path;
		this.renameDialog = renameDialog;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		try {
			refreshTitle();
		} catch (Exception e) {
			UiHelper.logError("SearchFileManager", "Error: " + e.getMessage());
		}
	}

	/**
	 * Only the text after an edit matters, so this callback and onTextChanged do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	private void refreshTitle() {
		// Keeping the original name is no clash, since that is the file being renamed; the
		// candidate is path + "/" + the typed name, so "/sdcard/docs" and "a.txt" give
		// "/sdcard/docs/a.txt".
		if (!(origName.equals(input.getText() + "")) && (FileUtils.fileExists((Context) activity.activity, path + "/" + input.getText()))) {
			renameDialog.setTitle(activity.activity.getResources().getString(StringResources.fileExistsOverwrite_q));
			input.setTextColor(Color.RED);
		} else {
			renameDialog.setTitle(activity.activity.getResources().getString(StringResources.renameFile));
			input.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
