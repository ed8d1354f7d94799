/*
 * Callbacks reporting a parse test's finish or error for a chapter at a list position.
 */
package com.lorsalix.lzmanga.view;

import com.lorsalix.lzmanga.entity.Chapter;

public interface ParseTestView extends BaseView
{
    void onTestError(Chapter chapter, String msg, int position);
    void onTestFinish(  Chapter chapter, String msg, int position);
}
