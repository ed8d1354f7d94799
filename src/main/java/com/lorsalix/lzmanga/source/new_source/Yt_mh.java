/*
 * Declares the empty class Yt_mh, which has no members.
 */
package com.lorsalix.lzmanga.source.new_source;

public class Yt_mh
{
}
