/*
 * Empty abstract class that implements TopParser and leaves every method to subclasses.
 */
package com.lorsalix.lzmanga.parsetest;

public abstract class MangaTopParser implements TopParser {

}
