/*
 * An empty Fragment with no view or behaviour of its own.
 */
package com.torvelor.administrator.ibuild.ibuild.meet;

import android.support.v4.app.Fragment;

public class MeetsThemeFragment extends Fragment {
}
