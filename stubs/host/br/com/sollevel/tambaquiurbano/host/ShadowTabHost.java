/*
 * Part of the tab host for Robolectric (the app's Android host here): a shadow with no methods,
 * so that the framework's own TabHost code runs instead of Robolectric's stand-in.
 */
package br.com.sollevel.tambaquiurbano.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
