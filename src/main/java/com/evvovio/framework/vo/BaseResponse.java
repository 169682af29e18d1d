/*
 * Empty class declaring no fields or methods of its own.
 */
package com.evvovio.framework.vo;

public class BaseResponse {
}
