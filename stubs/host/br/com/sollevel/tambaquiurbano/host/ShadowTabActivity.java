/*
 * Part of the tab host for Robolectric (the app's Android host here): a shadow with no methods,
 * so that the framework's own TabActivity code runs instead of Robolectric's stand-in.
 */
package br.com.sollevel.tambaquiurbano.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}
