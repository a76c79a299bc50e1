package images

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Blurs the cover shown behind the player's controls; the argument is the blur radius.
 */
typealias CoverTransformation = BlurTransformation
