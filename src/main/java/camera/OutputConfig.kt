/*
 * Bundles an output surface with its sharing, mirror, group and range settings; equality compares
 * all five.
 */
package camera

import surface.DynamicRange

data class OutputConfig(
    val surface: DeferrableSurface,
    val sharedSurfaces: List<DeferrableSurface>,
    val mirrorMode: Int,
    val surfaceGroupId: Int,
    val dynamicRange: DynamicRange
)
