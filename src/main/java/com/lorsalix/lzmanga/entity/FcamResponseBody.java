/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.lorsalix.lzmanga.entity;

@SuppressWarnings("all")
public class FcamResponseBody {
}
