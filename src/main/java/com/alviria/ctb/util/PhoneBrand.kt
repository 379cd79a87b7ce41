/*
 * Brand groups that manufacturer detection sorts devices into; OTHER catches the rest.
 */
package com.alviria.ctb.util

enum class PhoneBrand {
    XIAOMI, OPPO, VIVO, HUAWEI, OTHER
}
