// Stand-in for Baidu's push SDK notification style (com.baidu.android.pushservice.CustomPushNotificationBuilder):
// holds the layout, ids and settings it is given; no notification is ever shown, as nothing is pushed.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
	final int layoutId, iconId, titleId, textId;
	int notificationFlags, notificationDefaults, statusbarIcon, layoutDrawable;
	String notificationSound;

	public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		layoutDrawable = drawable;
	}

	public void setNotificationSound(String sound) {
		notificationSound = sound;
	}

	@Override
	public String toString() {
		return "layout=" + layoutId + " icon=" + iconId + " title=" + titleId + " text=" + textId;
	}
}
