/* Stand-in for HMS Core base's ApiException (com.huawei.hms.common), which no registry serves: an HMS call's failure. */
package com.huawei.hms.common;

public class ApiException extends Exception {
}
