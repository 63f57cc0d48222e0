/*
 * Holds this screen's navigation directions: one action, with no arguments, that leads to the home
 * screen.
 */
package com.dalrolin.xtips.pages

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dalrolin.xtips.R

class FreeFragmentDirections private constructor() {
  companion object {
    fun actionFreeFragmentToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_freeFragment_to_homeFragment)
  }
}
