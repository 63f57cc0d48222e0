/*
 * Supplies the navigation actions that leave the home screen. Each companion function wraps one
 * fixed action id from R.id in an ActionOnlyNavDirections, which carries no arguments. The
 * functions hold no state and can be called in any order.
 */
package com.dalrolin.xtips

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The private constructor means the class is used only through its companion functions.
 */
class HomeFragmentDirections private constructor() {
    companion object {
        fun actionHomeFragmentToFreeFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_homeFragment_to_freeFragment)
        }

        fun actionHomeFragmentToPaidFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_homeFragment_to_PaidFragment)
        }

        fun actionHomeFragmentToProfileFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_homeFragment_to_ProfileFragment)
        }

        fun actionHomeFragmentToKuponActivity(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_homeFragment_to_KuponActivity)
        }

        fun actionHomeFragmentSelf(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_homeFragment_self)
        }

        fun actionHomeFragmentToVipFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_homeFragment_to_VipFragment)
        }

        fun actionHomeFragmentToPaidKuponFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_homeFragment_to_PaidKuponFragment)
        }

        /**
         * Built like the other functions, from an action id with no arguments.
         */
        fun winmac(): NavDirections {
            return ActionOnlyNavDirections(R.id.winmac)
        }

        fun winkup(): NavDirections {
            return ActionOnlyNavDirections(R.id.winkup)
        }
    }
}
