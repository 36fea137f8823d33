package com.calrato.wps.application.entity;

/**
 * 基础参数对象
 */
public class BaseDTO {
}
