// Stand-in for the Mapbox Maps SDK v10: how a camera flight runs (kept; flights here land at once).
package com.mapbox.maps.plugin.animation

import android.animation.Animator

class MapAnimationOptions private constructor(
    val duration: Long?,
    val animatorListener: Animator.AnimatorListener?,
) {
    class Builder {
        private var duration: Long? = null
        private var animatorListener: Animator.AnimatorListener? = null

        fun duration(duration: Long): Builder = apply { this.duration = duration }

        fun animatorListener(animatorListener: Animator.AnimatorListener): Builder =
            apply { this.animatorListener = animatorListener }

        fun build() = MapAnimationOptions(duration, animatorListener)
    }
}
