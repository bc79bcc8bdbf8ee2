/*
 * Part of the tab host for Robolectric (the app's Android host here). Robolectric starts no
 * activity inside a tab; this shadow does what a device's LocalActivityManager does for the tabs:
 * it starts each tab's activity once, keeps it by its tab's id, pauses the tab left and resumes
 * the tab shown, and follows the host activity's own pause and resume.
 */
package br.com.sollevel.tambaquiurbano.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
	private String current;
	private boolean resumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = activities.get(id);
		if (!id.equals(current)) dispatchPause(false);
		current = id;
		if (controller == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			controller = Robolectric.buildActivity(type, intent).create().start().resume();
			// an activity inside a tab has no action bar of its own
			if (controller.get().getActionBar() != null) controller.get().getActionBar().hide();
			activities.put(id, controller);
			resumed = true;
		} else {
			dispatchResume();
		}
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = activities.get(id);
		return controller == null ? null : controller.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : getActivity(current);
	}

	@Implementation
	protected void dispatchResume() {
		if (current != null && !resumed) activities.get(current).resume();
		resumed = true;
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (current != null && resumed) activities.get(current).pause();
		resumed = false;
	}
}
