package com.lorsalix.lzmanga;

/**
 * The new code's name for the shared paths and flags of AppUtils: the same static fields.
 */
public class StoragePaths extends AppUtils {
}
