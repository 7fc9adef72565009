/*
 * Application class that adds nothing to BaseApplication; all behavior is inherited.
 */
package com.talletec.download.Fille.hd;

import com.soltevo.android.base.BaseApplication;

public class TDApplication extends BaseApplication {
}
