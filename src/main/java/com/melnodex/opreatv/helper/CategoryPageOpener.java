/*
 * Shows a newly instantiated CategoryFrg, created with no arguments, as the main fragment through
 * NavigationUtils, passing "PureWebViewFrg" as the second argument.
 */
package com.melnodex.opreatv.helper;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.melnodex.opreatv.ui.frg.CategoryFrg;
import com.melnodex.opreatv.utils.NavigationUtils;

public class CategoryPageOpener {
	
	public static void openCategory(Context context) {
		NavigationUtils.showMainFragment(Fragment.instantiate(context,
				CategoryFrg.class.getName(), null), "PureWebViewFrg");
	}
}
