/*
 * Handler that MainActivity gives to the release notes. A message whose message_type is 10 shows a
 * short top toast with the see-settings string on MainActivity.currentActivity. This handler
 * ignores all other messages.
 */
package com.soltevo.android.td.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.StringIds;

class SettingsMessageHandler extends Handler
{
    @Override
    public void handleMessage(Message msg)
    {
        Bundle data = msg.getData();
        Integer messageType = (Integer)data.get("message_type");
        if ((messageType != null) && (messageType.intValue() == 10))
        {
            UiHelper.showTopShortToast(MainActivity.currentActivity, MainActivity.currentActivity.getResources().getString(StringIds.seeSettings));
        }
    }
}
