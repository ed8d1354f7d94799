package com.lorsalix.lzmanga;

/**
 * The banner pager's depth animation, the same as the banner library's.
 */
public class DepthPageTransformer extends com.youth.banner.transformer.DepthPageTransformer {
}
