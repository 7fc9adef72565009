/*
 * Click listener on the underlined instructions line of the dialog from
 * UiHelper.showLicenseDialog. It hides the intro and the instructions, then inserts the scrollable
 * licence text into the RelativeLayout.
 */
package com.soltevo.android.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

class LicenseToggleClickListener implements View.OnClickListener {
	private final TextView tvPreAgree;
	/**
	 * The same params object that showLicenseDialog created; it is handed to addView and then
	 * given rules here, so the scroll view keeps a reference to it.
	 */
	private final RelativeLayout.LayoutParams tv_alertLicenseDialogLayoutParams;
	private final RelativeLayout rl;
	private final ScrollView swv3;
	private final TextView tvInstructions;

	LicenseToggleClickListener(TextView tvPreAgree, RelativeLayout rl, ScrollView swv3,
			RelativeLayout.LayoutParams tv_alertLicenseDialogLayoutParams,
			TextView tvInstructions)
	{
		this.tvPreAgree = tvPreAgree;
		this.rl = rl;
		this.swv3 = swv3;
		this.tv_alertLicenseDialogLayoutParams = tv_alertLicenseDialogLayoutParams;
		this.tvInstructions = tvInstructions;
	}

	@Override
	public void onClick(View v) {
		tvPreAgree.setVisibility(View.GONE);
		rl.addView(swv3, tv_alertLicenseDialogLayoutParams);
		// The rules anchor on the ids that showLicenseDialog set on tvPreAgree and tvInstructions,
		// so those ids must stay distinct within rl.
		tv_alertLicenseDialogLayoutParams.addRule(RelativeLayout.BELOW, tvPreAgree.getId());
		tv_alertLicenseDialogLayoutParams.addRule(RelativeLayout.ABOVE, tvInstructions.getId());
		tvInstructions.setVisibility(View.GONE);
	}
}
