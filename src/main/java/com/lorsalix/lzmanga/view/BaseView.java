/*
 * Empty marker interface that the view callback interfaces here extend.
 */
package com.lorsalix.lzmanga.view;

public interface BaseView
{
}
