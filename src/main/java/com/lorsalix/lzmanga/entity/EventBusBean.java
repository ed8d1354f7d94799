package com.lorsalix.lzmanga.entity;

/**
 * eventbus通用类
 */

public class EventBusBean {
}
