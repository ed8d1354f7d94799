/*
 * Holds one cache database with its prepared statements and locks as public fields shared by
 * callers. The read-write lock guards database access, while separate locks give a caller
 * exclusive use of the insert, update, delete or reset statement while binding and running it.
 */
package com.lorsalix.lzmanga.helper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CacheDBContext {
    public  ReadWriteLock   rwlock      			= new ReentrantReadWriteLock();
    public  SQLiteDatabase  db			        		;						///< 数据库实例
    public  SQLiteStatement m_stmtInsert			   	;						///< 插入
    public  SQLiteStatement m_stmtUpdate			    ;						///< 更新
    public  SQLiteStatement m_stmtDelete			    ;						///< 删除
    public  SQLiteStatement m_stmtFuzzyDelete		    ;						///< 模糊删除
    public  SQLiteStatement m_stmtResetKeyByKey	    ;	                    ///< 重置键值

    /**
     * A statement keeps its bound arguments between uses, so two threads binding the same one at
     * once would mix their values.
     */
    public  Lock            m_lrStmtInsert      = new ReentrantLock();
    public  Lock            m_lrStmtUpdate      = new ReentrantLock();
    public  Lock            m_lrStmtDelete      = new ReentrantLock();
    public  Lock            m_lrStmtResetKeyByKey    = new ReentrantLock();
}
