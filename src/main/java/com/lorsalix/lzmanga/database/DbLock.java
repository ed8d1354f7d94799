package com.lorsalix.lzmanga.database;

/**
 * Class whose monitor guards the one-time creation of the greenDAO master and session.
 */
public class DbLock {
}
