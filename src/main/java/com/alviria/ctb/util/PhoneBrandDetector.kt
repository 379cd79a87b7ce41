/*
 * Maps the device's reported manufacturer string to a PhoneBrand group, ignoring case, and folds
 * each listed sub-brand into its parent group.
 */
package com.alviria.ctb.util

import android.os.Build

object PhoneBrandDetector {
    fun detectBrand(): PhoneBrand {
        val manufacturer = Build.MANUFACTURER
        // Only whole-string matches count after case folding: "redmi" gives XIAOMI, but a value
        // such as "Xiaomi Inc" falls through to OTHER.
        return when {
            manufacturer.equals("Xiaomi", ignoreCase = true) ||
                    manufacturer.equals("Redmi", ignoreCase = true) -> PhoneBrand.XIAOMI

            manufacturer.equals("OPPO", ignoreCase = true) ||
                    manufacturer.equals("realme", ignoreCase = true) -> PhoneBrand.OPPO

            manufacturer.equals("vivo", ignoreCase = true) ||
                    manufacturer.equals("iQOO", ignoreCase = true) -> PhoneBrand.VIVO

            manufacturer.equals("HUAWEI", ignoreCase = true) ||
                    manufacturer.equals("HONOR", ignoreCase = true) -> PhoneBrand.HUAWEI

            else -> PhoneBrand.OTHER
        }
    }
}
